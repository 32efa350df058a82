/*
 * Decides the first screen after launch by fetching banner-video data from the server. When online
 * it calls the banner endpoint; a success with response code 200 saves the response as JSON in
 * banner_video_response.txt, then opens home for a logged-in user or the video splash otherwise.
 * Being offline or a failed call shows a modal dialog whose OK closes the activity. A success with
 * any other code leaves this screen open with no message.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydedor.model.GetBannerVideoResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.GetBannerVideoAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.Gson;

public class SplashActivityFirst extends AppCompatActivity {

    /**
     * Holds this activity for the dialog and the async callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash_activtity_first);
        context = this;

        if (CommonUtils.isOnline(this)) {
            callGetBannerVideoApi();
        } else {
            if (!isFinishing()) {
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
            }
        }

        Log.e("Splash", "Call");
    }


    private void callGetBannerVideoApi() {
        // execute starts the request, and the outcome arrives in onSuccess or onFailed below.
        new GetBannerVideoAsync(context, "", "http://api.example/banner_video.php", RequestURL.GET, true, new ServiceStatus() {

            // Shared by both callbacks, each of which sets it just before reading it.
            GetBannerVideoResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (GetBannerVideoResponse) response;
                // responseCode is compared as text, ignoring case, so a null code or any code
                // other than "200" drops out with nothing shown.
                if (servicesResponse.responseCode != null &&
                        servicesResponse.responseCode.equalsIgnoreCase("200")) {
                    startNextIntent(servicesResponse);
                }
            }

            @Override
            public void onFailed(Object response) {
                // The failure payload is cast to the same response type, and its message is shown.
                servicesResponse = (GetBannerVideoResponse) response;
                if (!isFinishing()) {
                    showDialog("Error Alert", servicesResponse.message);
                }
            }
        }).execute();
    }

    private void startNextIntent(GetBannerVideoResponse response) {

        // pre_is_logged_in picks the destination. Both branches first save the same response as
        // JSON.
        if (CommonUtils.getPreferencesBoolean(this, "pre_is_logged_in")) {
            CommonUtils.writeResponseToInternalMemory(new Gson().toJson(response), "banner_video_response.txt", this);
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP closes any activities above an existing home screen in this task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            CommonUtils.writeResponseToInternalMemory(new Gson().toJson(response), "banner_video_response.txt", this);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    // CustomDialog
    public void showDialog(String title, String subText) {
        // The same modal box as on the sign-up screen, except that OK also finishes this activity.
        final Dialog mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);

        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(subText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Startup ends here, because the dialog offers no retry.
                finish();
            }
        });

        // Display the Dialog
        mDialog.show();
    }

}
