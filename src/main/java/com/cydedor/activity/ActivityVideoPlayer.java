/*
 * Plays a video from a URL passed in the intent, in a full-screen secure window with standard
 * media controls, and closes when the cancel icon is tapped. The progress bar stays visible until
 * the player reports that it is prepared.
 */
package com.cydedor.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.atc.R;

public class ActivityVideoPlayer extends AppCompatActivity implements View.OnClickListener{

    private VideoView videoView;
    private String videoUrl;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE on the window, together with setSecure(true) on the video surface, keeps the
        // screen and the video out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_player);

        progressBar = (ProgressBar)findViewById(R.id.progrss);
        videoView = (VideoView)findViewById(R.id.vv);
        findViewById(R.id.ivCancel).setOnClickListener(this);
        videoView.setSecure(true);

        if (getIntent() != null) {
            // Spaces become %20 so the string parses as a valid URI; for example, "my clip.mp4"
            // becomes "my%20clip.mp4".
            videoUrl = getIntent().getStringExtra("Video_Url").replaceAll(" ", "%20");
            String videoName = getIntent().getStringExtra("Video_Name");
            ((TextView) findViewById(R.id.txtVideoName)).setText(videoName);
        }

        MediaController m = new MediaController(this);
        videoView.setVideoURI(Uri.parse(videoUrl));
        m.setAnchorView(videoView);
        videoView.setMediaController(m);
        videoView.requestFocus();
        // Calling start before preparation only records that playback is wanted. onPrepared calls
        // start again once the stream is ready and hides the spinner.
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ivCancel){
            finish();
        }
    }
}
