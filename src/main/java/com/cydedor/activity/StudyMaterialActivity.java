/*
 * Shows the study-material items of one folder in a grid and opens the item the user taps.
 * onCreate reads the folder id and name from the launching Intent and binds the views. It then
 * either posts a JSON request for the folder's contents or, when offline, shows an alert that
 * closes the screen. The request callback fills contentList and attaches the adapter, or shows a
 * coming-soon image and closes after 2.5 seconds. A tap opens PDFs in an external viewer and any
 * other item in ContentLoaderActivity, while alertType, shared between the code that raises an
 * alert and the dialog's OK button, decides whether OK also finishes the activity.
 */
package com.cydedor.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import com.cydedor.adapter.StudyMaterialContentAdapter;
import com.cydedor.model.StudyMaterialResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.cydedor.webservices.StudyMaterialAsync;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class StudyMaterialActivity extends AppCompatActivity implements View.OnClickListener {
    private String folderId,folderName;
    private GridView videoGridView;
    private ArrayList<HashMap<String, String>> contentList;
    private StudyMaterialContentAdapter contentAdapter;
    /**
     * Holds "finish" before an alert that should close the screen when OK is pressed, or "close"
     * for one that should only dismiss; showDialog's OK handler compares it case-insensitively.
     */
    private String alertType = "close";
    ImageView ivCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the window
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*set Flag not screen capture*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_study_material);
        // Folder_Id goes into the request body; Folder_Name must be present, because findIds
        // upper-cases it without a null check.
        if (getIntent() != null){
            folderId= getIntent().getStringExtra("Folder_Id");
            folderName= getIntent().getStringExtra("Folder_Name");
        }
        // findIds must run before setListeners, which registers the click on the ivCancel view
        // that findIds assigns.
        findIds();
        setListeners();

        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetStudyMaterialApi();
        } else {
            // Pressing OK on this alert closes the screen, because no request was made and the
            // grid would stay empty.
            alertType = "finish";
            if (!isFinishing())
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
        }

        // The success callback appends to this list, so it must be assigned before that callback
        // runs.
        contentList = new ArrayList<>();

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is built on this same list, so a grid position indexes directly into
                // contentList.
                String contentUrl = contentList.get(position).get("content_url");

                // Matches ".pdf" anywhere in the value: "unit 1.pdf" opens a viewer on the
                // topic-content base plus "unit%201.pdf", while "intro.mp4" goes to
                // ContentLoaderActivity as base plus "intro.mp4", with its spaces left as they
                // are.
                if (contentUrl.contains(".pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse(("http://admin.example/images/topiccontent/"+contentUrl).replaceAll(" ", "%20")), "application/pdf");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        alertType = "close";
                        if (!isFinishing()) showDialog("Error Alert", e.getMessage());
                    }
                } else {
                    Intent contentIntent = new Intent(StudyMaterialActivity.this, ContentLoaderActivity.class);
                    contentIntent.putExtra("Content_Name", contentList.get(position).get("content_name"));
                    contentIntent.putExtra("Content_Url","http://admin.example/images/topiccontent/"+ contentUrl);
                    startActivity(contentIntent);
                }

            }
        });
    }

    private void findIds() {

        videoGridView = (GridView) findViewById(R.id.videoGridView);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        TextView tvTopicText = (TextView) findViewById(R.id.txtTopicName);
        tvTopicText.setText(folderName.toUpperCase());

    }
    private void setListeners() {
        ivCancel.setOnClickListener(this);
    }

    /**
     * The body names the folder and asks for the "contents" table; the result arrives through the
     * ServiceStatus callbacks below.
     */
    private void callGetStudyMaterialApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("folder_id", folderId);
        jsonObject.addProperty("table_name", "contents");

        new StudyMaterialAsync(StudyMaterialActivity.this, jsonObject.toString(), "http://api.example/getfolderData.php", RequestURL.POST, true, new ServiceStatus() {
            StudyMaterialResponse servicesResponse;

            @Override
            public void onSuccess(Object result) {
                servicesResponse = (StudyMaterialResponse) result;
                // A null responseCode, or any code other than 200 or 404, leaves the screen as it
                // is, with an empty grid.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        // A 200 with null or empty data shows the coming-soon image and closes.
                        if (servicesResponse.data != null) {
                            contentList.addAll(servicesResponse.data);
                        }
                        if (contentList != null && contentList.size() > 0) {
                            contentAdapter = new StudyMaterialContentAdapter(StudyMaterialActivity.this, contentList);
                            videoGridView.setAdapter(contentAdapter);
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);

                        } else {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // new Handler() posts to the Looper of the thread calling onSuccess;
                            // after 2500 ms the image is hidden and finish plays the slide-down
                            // exit.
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
            public void onFailed(Object result) {
                // If result is null or not a StudyMaterialResponse, the exception is caught and
                // logged, so no alert appears and the screen stays open.
                servicesResponse = (StudyMaterialResponse) result;
                try {
                    alertType = "finish";
                    if (!isFinishing()) showDialog("Error Alert", servicesResponse.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivCancel:
                finish();
                break;

        }
    }

    /**
     * The dialog cannot be cancelled by Back or by an outside touch, so OK is its only way out.
     */
    public void showDialog(String title, String subText) {
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // This sets FLAG_SECURE again on the activity's window, not on the dialog's own window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(subText);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (alertType.equalsIgnoreCase("finish")){
                    finish();
                }

            }
        });
        mDialog.show();

    }

    @Override
    public void finish() {
        // Every exit path (the cancel button, an alert's OK, or the coming-soon timer) passes
        // through here; 0 gives the screen beneath no enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }
}
