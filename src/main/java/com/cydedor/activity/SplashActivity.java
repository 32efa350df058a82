/*
 * Plays a streamed intro video and moves on to AfterSplashActivity when the video ends, when it is
 * touched, or when the surrounding layout is tapped, finishing itself each time. The URL goes
 * through the proxy from AppController before VideoView plays it, and a progress view stays
 * visible until playback is prepared.
 */
package com.cydedor.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.atc.R;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private VideoView videoView;
    private FrameLayout llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash_activtity);
        // Kept as a field so the anonymous listeners can build their Intents.
        context = SplashActivity.this;
        findIds();
        setListeners();
        playMedia();

        // A touch on the video goes forward when the finger lifts and consumes every event, so
        // the next screen starts once and the llMain click below only fires for taps outside the
        // video.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivity(new Intent(context, AfterSplashActivity.class));
                    finish();
                }
                return true;
            }
        });
    }

    private void setListeners() {
        llMain.setOnClickListener(this);
    }

    private void findIds() {
        llMain = findViewById(R.id.llMain);
        videoView = findViewById(R.id.videoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMain:
                startActivity(new Intent(context, AfterSplashActivity.class));
                finish();
                break;
        }
    }

    public void playMedia() {
        // Setup failures are only logged. The listeners below are still attached, so the screen
        // stays open and a tap still moves on.
        try {
            String proxyUrl = AppController.getProxy(getApplicationContext())
                    .getProxyUrl("https://media.example/5c230b4728a1e.mp4");
            videoView.setVideoPath(proxyUrl);
            videoView.requestFocus();
            videoView.start();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The progress view is in the activity layout and is hidden once the media is
                // ready to play.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Reaching the end of the video moves on the same way a tap does.
                startActivity(new Intent(context, AfterSplashActivity.class));
                finish();
            }
        });
    }
}
