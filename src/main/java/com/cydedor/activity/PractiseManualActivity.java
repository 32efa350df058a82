/*
 * Shows a grid of practice-manual entries for one folder, fetched from a web service, and opens
 * each in the video player screen. onCreate reads the folder id and name from the Intent, binds
 * views, and then either posts a request naming the folder and the "practice_manual" table, or
 * shows an offline dialog that closes the screen. A "200" reply with items fills the shared
 * videoList used by both the adapter and the click listener. An empty list or a "404" shows a
 * coming-soon image and finishes after 2.5 seconds. alertType controls whether the alert's OK
 * button also ends the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedor.adapter.PractiseManualVideoAdapter;
import com.cydedor.model.PractiseManualVideoResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.PractiseManualAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener so the cancel icon's clicks are handled in this class's onClick.
 */
public class PractiseManualActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView videoGridView;
    private PractiseManualVideoAdapter videoDataAdapter;
    /**
     * alertType stays "close" unless the offline or failure path sets it to "finish"; the dialog's
     * OK handler reads it to decide whether to finish.
     */
    private String folderId, folderName, alertType = "close";
    /**
     * Each map is one manual entry keyed by "manual_url" and "manual_name"; the adapter shares
     * this instance, so grid positions match list indices.
     */
    private ArrayList<HashMap<String, String>> videoList;
    ImageView ivCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_practise_manual);

        // The launcher must pass "Folder_Name": findIds upper-cases it without a null check.
        if (getIntent() != null) {
            folderId = getIntent().getStringExtra("Folder_Id");
            folderName = getIntent().getStringExtra("Folder_Name");
        }
        // findIds assigns ivCancel, which setListeners uses, so this order matters.
        findIds();
        setListeners();

        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetPractiseManualApi();
        } else {
            // Set ahead of showDialog so that pressing OK on the network alert closes the screen.
            alertType = "finish";

            if (!isFinishing())
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
        }
        // The success callback appends into this list and the click listener indexes it.
        videoList = new ArrayList<HashMap<String, String>>();

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Entries use manual_* keys, but they are sent to the same player under the
                // Video_Name and Video_Url extras.
                String videoUrl = videoList.get(position).get("manual_url");

                Intent detailIntent = new Intent(PractiseManualActivity.this, ActivityVideoPlayer.class);
                detailIntent.putExtra("Video_Name", videoList.get(position).get("manual_name"));
                // The relative path is appended to a fixed host prefix, as in the motivational
                // screen.
                detailIntent.putExtra("Video_Url", "http://admin.lessons.example/" + videoUrl);
                startActivity(detailIntent);
            }
        });
    }

    private void findIds() {
        videoGridView = (GridView) findViewById(R.id.videoGridView);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        ((TextView) findViewById(R.id.txtTopicName)).setText(folderName.toUpperCase());
    }

    private void setListeners() {
        ivCancel.setOnClickListener(this);
    }

    /**
     * The body names both the folder and the table; folderId "7" yields
     * {"folder_id":"7","table_name":"practice_manual"}.
     */
    private void callGetPractiseManualApi() {

        JsonObject jsonElements = new JsonObject();
        jsonElements.addProperty("folder_id", folderId);
        jsonElements.addProperty("table_name", "practice_manual");

        PractiseManualAsync practiseManualAsync = new PractiseManualAsync(
                PractiseManualActivity.this, jsonElements.toString(),
                "http://api.lessons.example/getfolderData.php", RequestURL.POST, true, new ServiceStatus() {

            PractiseManualVideoResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (PractiseManualVideoResponse) object;

                // A null response code produces no list, no image and no dialog.
                if (null != servicesResponse.responseCode) {

                    // Only the string codes "200" and "404" are handled; other codes leave the
                    // screen unchanged.
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        //now add  data into list
                        if (null != servicesResponse.data) {
                            videoList.addAll(servicesResponse.data);
                        }
                        // The list is still empty when data was null or had no entries, which
                        // sends control to the coming-soon branch.
                        if (videoList != null && videoList.size() > 0) {
                            videoDataAdapter = new PractiseManualVideoAdapter(PractiseManualActivity.this, videoList);
                            videoGridView.setAdapter(videoDataAdapter);
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // After 2500 ms on this thread's looper, the image is hidden and the
                            // activity finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                    finish();
                                }
                            }, 2500);
                        }
                    }  else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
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
            public void onFailed(Object object) {
                // The cast sits outside the try; the catch covers errors while reading the message
                // or showing the dialog.
                servicesResponse = (PractiseManualVideoResponse) object;
                try {
                    // Any failure makes the dialog's OK close the screen.
                    alertType = "finish";
                    if (!isFinishing())
                        showDialog("Error Alert", servicesResponse.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request starts only here, after the callbacks are wired.
        practiseManualAsync.execute();
    }

    @Override
    public void onClick(View v) {

        // Only ivCancel is registered, so its id is the only case.
        switch (v.getId()) {

            case R.id.ivCancel:
                finish();
                break;
        }
    }

    //dialog for alert
    public void showDialog(String title, String message) {

        // The translucent full-screen theme plus the non-cancelable flags leave OK as the single
        // way to close the dialog.
        final Dialog mDialog = new Dialog(PractiseManualActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog's title feature must be requested before its content view is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Sets FLAG_SECURE again on the activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView titleTextView = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView subtextTextView = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView okTextView = (TextView) mDialog.findViewById(R.id.tvOk);

        //set text to dialog views
        titleTextView.setText(title);
        subtextTextView.setText(message);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // alertType is evaluated when OK is pressed, so a later change to it affects an
                // already open dialog.
                if (alertType.equalsIgnoreCase("finish"))
                    finish();
            }
        });

        mDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }
}
