/*
 * Full-screen, screenshot-blocked screen that lists the quizzes of one folder in a grid. onCreate
 * reads the folder id and name from the launching Intent and binds the views. If the device is
 * online it then posts the folder id to the folder-data service; otherwise it shows a network
 * alert. The service callback fills quizList and attaches a QuizAdapter, or shows a "coming soon"
 * image for 2.5 seconds and closes the screen when no quizzes come back. Tapping a grid cell opens
 * ShowQuizActivity for that quiz, and the alertType field decides whether dismissing an alert also
 * finishes the activity.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.QuizAdapter;
import com.cydedor.model.QuizResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.QuizAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Quiz rows as string maps; the item click handler reads the "id" and "quiz_name" keys by grid
     * position, so the adapter and this list must stay in the same order.
     */
    private ArrayList<HashMap<String,String>> quizList;
    private QuizAdapter quizAdapter;
    private GridView videoGridView;
    private String folderId;
    private String folderName;
    private ImageView ivCancel;
    /**
     * Decides what the alert's OK button does: "finish" closes this activity, and any other value
     * only dismisses the alert.
     */
    private String alertType = "close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the platform throws; FLAG_SECURE
        // keeps the window out of screenshots and non-secure displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_quiz);

        if (getIntent() != null){
            folderId = getIntent().getStringExtra("Folder_Id");
            folderName = getIntent().getStringExtra("Folder_Name");
        }

        // findIds must run before setListeners, which attaches the click listener to the ivCancel
        // view found there; findIds also uses folderName read just above.
        findIds();
        setListeners();
        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetQuizzesApi();
        } else {
            // With no connection there is nothing to show, so acknowledging the alert closes the
            // screen.
            alertType = "finish";
            if (!QuizActivity.this.isFinishing()) {
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
            }
        }

        // The API callback appends to this list, which is then handed to QuizAdapter and indexed
        // by the click handler.
        quizList = new ArrayList<>();

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String quizId = quizList.get(position).get("id");
                Intent showQuizIntent = new Intent(QuizActivity.this, ShowQuizActivity.class);
                showQuizIntent.putExtra("Quiz_Name", quizList.get(position).get("quiz_name"));
                showQuizIntent.putExtra("Quiz_Id", quizId);
                startActivity(showQuizIntent);
            }
        });
    }

    /**
     * Looks up the grid and the close button, and shows the folder name in upper case as the
     * title.
     */
    private void findIds() {
        videoGridView = (GridView) findViewById(R.id.videoGridView);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        TextView txtTopicName = (TextView) findViewById(R.id.txtTopicName);
        txtTopicName.setText(folderName.toUpperCase());
    }

    private void setListeners() {
        ivCancel.setOnClickListener(this);
    }

    /**
     * Sends {"folder_id": folderId, "table_name": "quizs"} as a POST body to the folder-data
     * endpoint through QuizAsync; the outcome arrives through the ServiceStatus callbacks below.
     */
    private void callGetQuizzesApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("folder_id", folderId);
        jsonObject.addProperty("table_name", "quizs");
        new QuizAsync(QuizActivity.this, jsonObject.toString(), "http://api-v1.learning.example/getfolderData.php", RequestURL.POST, true,new ServiceStatus() {

            QuizResponse servicesResponse;
            @Override
            public void onSuccess(Object response) {
                servicesResponse = (QuizResponse) response;
                // A response without a code is ignored and the screen stays as it is; codes other
                // than "200" and "404" are ignored as well.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        if (servicesResponse.data != null) {
                            quizList.addAll(servicesResponse.data);
                        }
                        // A "200" whose data is null or empty falls through to the same
                        // coming-soon path as "404".
                        if (quizList != null && quizList.size() > 0){
                            quizAdapter = new QuizAdapter(QuizActivity.this, quizList);
                            videoGridView.setAdapter(quizAdapter);
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // Shows the coming-soon image for 2500 ms, then hides it and closes
                            // the screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                    finish();
                                }
                            }, 2500);
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")){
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
                servicesResponse = (QuizResponse) response;
                try {
                    // Any failure closes the screen once the user acknowledges the alert; an
                    // exception raised while reading the message, such as one from a null
                    // response, is only logged.
                    alertType = "finish";
                    if (!QuizActivity.this.isFinishing()) {
                        showDialog("Error Alert", servicesResponse.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCancel:
                finish();
                break;
        }
    }

    /**
     * Builds a centred, non-cancellable alert from R.layout.dialog with the background dimmed by
     * 75%, so the OK button is the only way out. OK reads alertType at the moment it is tapped,
     * not when the alert was created.
     */
    public void showDialog(String title, String message) {
        final Dialog mDialog = new Dialog(QuizActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);

        TextView tvAlertTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOkButton = (TextView) mDialog.findViewById(R.id.tvOk);

        tvAlertTitle.setText(title);
        tvMessage.setText(message);
        tvOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (alertType.equalsIgnoreCase("finish")) {
                    QuizActivity.this.finish();
                 }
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
