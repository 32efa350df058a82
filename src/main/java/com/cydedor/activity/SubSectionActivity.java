/*
 * Lists the videos of one folder in a grid and starts a player for the video the user taps.
 * onCreate reads the folder id and name from the launching Intent and binds the views. It then
 * posts a JSON request for the folder's videos or, when offline, shows an alert that closes the
 * screen. The request callback fills videoList and attaches the adapter, or shows a coming-soon
 * image and finishes after 2.5 seconds. alertType is shared between whoever raises an alert and
 * the OK button in showDialog, which finishes the activity only when it holds "finish".
 */
package com.cydedor.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.SubSectionDataAdapter;
import com.cydedor.model.SubSectionVideoResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.cydedor.webservices.SubSectionAsync;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SubSectionActivity extends AppCompatActivity implements View.OnClickListener {
    private String folderId,folderName;
    private GridView videoGridView;
    private ArrayList<HashMap<String, String>> videoList;
    private SubSectionDataAdapter videoDataAdapter;
    /**
     * Holds "finish" for alerts whose OK should also close the screen, and "close" for ones that
     * should only dismiss; compared case-insensitively.
     */
    private String alertType = "close";
    ImageView ivCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*set Flag not screen capture*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_practise_manual);
        // Folder_Id is sent in the request; Folder_Name must be present, since findIds upper-cases
        // it.
        if (getIntent() != null){
            folderId= getIntent().getStringExtra("Folder_Id");
            folderName= getIntent().getStringExtra("Folder_Name");
        }
        // setListeners relies on the ivCancel view that findIds assigns, so this order is
        // required.
        findIds();
        setListeners();

        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetSubSectionVideosApi();
        } else {
            alertType = "finish";
            if (!isFinishing())
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
        }

        // The success callback appends to this list, so it must exist before that callback runs.
        videoList = new ArrayList<>();

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions match videoList indexes because the adapter wraps this same list.
                String contentUrl = videoList.get(position).get("video_url");
                // Logs the full address built for the tapped video at error level.
                Log.e("video_url", ">>"+"http://admin.example/images/topicvideo/"+contentUrl);

                // An item without "video_url" does nothing when tapped; otherwise, for example,
                // "lesson1.mp4" is passed to ActivityVideoPlayer as the topic-video base plus
                // "lesson1.mp4".
                if (contentUrl != null) {
                    Intent videoPlayIntent = new Intent(SubSectionActivity.this, ActivityVideoPlayer.class);
                    videoPlayIntent.putExtra("Video_Name", videoList.get(position).get("video_name"));
                    videoPlayIntent.putExtra("Video_Url","http://admin.example/images/topicvideo/"+ contentUrl);
                    startActivity(videoPlayIntent);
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
     * Asks for the "videos" table of the folder; the response comes back through onSuccess or
     * onFailed.
     */
    private void callGetSubSectionVideosApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("folder_id", folderId);
        jsonObject.addProperty("table_name", "videos");

        new SubSectionAsync(SubSectionActivity.this, jsonObject.toString(), "http://api.example/getfolderData.php", RequestURL.POST, true, new ServiceStatus() {
            SubSectionVideoResponse servicesResponse;

            @Override
            public void onSuccess(Object result) {
                servicesResponse = (SubSectionVideoResponse) result;
                // A null responseCode, or any code other than 200 or 404, leaves the grid empty
                // and the screen open.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        // A 200 with null or empty data shows the coming-soon image and closes.
                        if (servicesResponse.data != null) {
                            videoList.addAll(servicesResponse.data);
                        }
                        if (videoList != null && videoList.size() > 0) {
                            videoDataAdapter = new SubSectionDataAdapter(SubSectionActivity.this, videoList);
                            videoGridView.setAdapter(videoDataAdapter);
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);

                        } else {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // The posted task runs on the Looper of the thread calling onSuccess;
                            // after 2500 ms it hides the image and calls finish, which adds the
                            // slide-down exit.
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
                // A null or wrongly typed result throws inside this block; the exception is only
                // logged, so no alert is shown and the activity stays open.
                servicesResponse = (SubSectionVideoResponse) result;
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
     * Builds a non-cancellable, centred dialog over a 75% dim; only OK closes it.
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
        // This applies FLAG_SECURE to the activity's window again, not to the dialog's.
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
        // Every route out (cancel, an alert's OK, or the coming-soon timer) goes through this
        // override and so gets the slide-down exit.
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }
}
