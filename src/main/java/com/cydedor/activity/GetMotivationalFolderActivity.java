/*
 * Shows a full-screen, screenshot-blocked grid of motivational folders for the course passed in
 * the "Course_Name" extra. onCreate binds the views and, when online, starts
 * GetMotivationalFolderAsync. Its ServiceStatus callback either fills folderList and attaches
 * GetMotivationalFolderAdapter, or shows a coming-soon image and closes after 2.5 seconds. When
 * offline or on a failed call, showDialog shows a message, and alertType, set to "finish" first,
 * makes its OK button close the screen. A tapped cell passes that row's "folder_name" and "id"
 * values to MotivationalFolderContentActivity.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.GetMotivationalFolderAdapter;
import com.cydedor.model.GetMotivationalFolderResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.GetMotivationalFolderAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the motivational folders, headed with the "Course_Name" extra. Tapping a grid
 * cell opens that folder's content screen.
 */
public class GetMotivationalFolderActivity extends AppCompatActivity implements View.OnClickListener {

    private String courseName;
    ImageView ivCancel;
    private GridView videoGridView;
    private ArrayList<HashMap<String, String>> folderList;
    private GetMotivationalFolderAdapter folderAdapter;
    /**
     * Read by the dialog's OK button: "finish" closes the activity after dismissing, and any other
     * value only dismisses. It starts as "close" and is set to "finish" before each dialog this
     * screen shows.
     */
    private String alertType = "close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so the feature and window flags
        // come first. FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_get_motivational_folder);

        // courseName is read before findIds because findIds writes it into the header.
        if (getIntent() != null) {
            this.courseName = getIntent().getStringExtra("Course_Name");
        }

        findIds();

        setListeners();

        if (CommonUtils.isOnline(getApplicationContext())) {
            //Call get motivational folders api
            callGetMotivationalFoldersApi();
        } else {
            // Without the network there is nothing to show, so "finish" is set before the dialog
            // and OK closes the screen. The isFinishing check keeps a dialog from being attached
            // to a window that is going away.
            alertType = "finish";
            if (!this.isFinishing()) {
                showDialog("Network Error", this.getString(R.string.please_check_your_internet_connection));
            }

        }

        // The success callback appends to this list, and the click listener below reads from it by
        // grid position.
        folderList = new ArrayList<>();

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GetMotivationalFolderActivity.this, MotivationalFolderContentActivity.class);
                // The grid position indexes straight into folderList, so the adapter must show
                // rows in list order. For example, tapping the third cell sends the "folder_name"
                // and "id" of folderList.get(2).
                intent.putExtra("Folder_Name", folderList.get(position).get("folder_name"));
                intent.putExtra("Folder_Id", folderList.get(position).get("id"));
                startActivity(intent);
            }
        });
    }

    private void findIds() {
        videoGridView = (GridView) findViewById(R.id.videoGridView);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        TextView txtTopicName = (TextView) findViewById(R.id.txtTopicName);
        txtTopicName.setText(courseName.toUpperCase());
    }

    private void setListeners() {
        ivCancel.setOnClickListener(this);
    }

    //================================get motivational folders api ================================
    private void callGetMotivationalFoldersApi() {

        //Set motivational folders service api
        GetMotivationalFolderAsync motivationalFolderAsync = new GetMotivationalFolderAsync(GetMotivationalFolderActivity.this, "",
                "http://api.example/getMotivationalfolders.php",
                RequestURL.GET, true, new ServiceStatus() {
            // Shared by onSuccess and onFailed, each of which overwrites it with the response it
            // receives.
            GetMotivationalFolderResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (GetMotivationalFolderResponse) response;
                // Only code "200" with non-empty data fills the grid. "404", or "200" with null or
                // empty data, shows the coming-soon image and then closes. Other codes and a null
                // code leave the screen unchanged.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        if (servicesResponse.data != null) {
                            folderList.addAll(servicesResponse.data);
                        }
                        if (folderList != null && folderList.size() > 0) {
                            folderAdapter = new GetMotivationalFolderAdapter(GetMotivationalFolderActivity.this, folderList);
                            videoGridView.setAdapter(folderAdapter);
                            // The header is made visible only when at least one folder is loaded.
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // new Handler() posts to the looper of the calling thread. After 2500
                            // ms the image is hidden and the screen closes, so the coming-soon
                            // image stays up for 2.5 seconds.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                    finish();
                                }
                            }, 2500);
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
                        findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                finish();
                            }
                        }, 2500);
                    }
                }
            }

            @Override
            public void onFailed(Object response) {
                // The response's message becomes the dialog body. With alertType set to "finish",
                // OK closes the screen. Any exception raised while reading the response or
                // building the dialog is caught and logged.
                servicesResponse = (GetMotivationalFolderResponse) response;
                try {
                    alertType = "finish";
                    if (!GetMotivationalFolderActivity.this.isFinishing()) {
                        showDialog("Error Alert", servicesResponse.message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        motivationalFolderAsync.execute();
    }
    //================================================= end ========================================

    @Override
    public void onClick(View v) {
        // Only the cancel icon is registered with this listener. Closing goes through the
        // overridden finish so that the slide-down animation plays.
        if (v.getId() == R.id.ivCancel) {
            finish();
        }
    }

    //==================================custom alert dialog=======================================
    public void showDialog(String title, String message) {
        // The translucent no-title theme, wrap-content size, centring and 0.75 dim give a small
        // modal card. Because the dialog can't be cancelled by back or by touching outside, the OK
        // button is the only way to dismiss it.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // This sets FLAG_SECURE on the activity's window, not on the dialog's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog
                .findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog
                .findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(message);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // alertType is read when OK is tapped, not when the dialog is built, so the value
                // at tap time decides whether the screen closes.
                if (alertType.equalsIgnoreCase("finish")) {
                    GetMotivationalFolderActivity.this.finish();
                }

            }
        });

        mDialog.show();
    }
    //================================================= end ========================================


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses no enter animation for the screen below and
        // slides this screen down.
        overridePendingTransition(0, R.anim.slide_down);
    }
}
