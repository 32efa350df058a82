/*
 * Lists the topics of one chapter in a grid, fetched with the course, subject, book and chapter
 * ids passed in by the launching intent, and opens the topic content screen for the tapped topic.
 * onCreate reads six extras, fills the chapter name and price labels, wires the cancel and home
 * icons, then either posts the topic request or shows a network-error dialog that closes the
 * screen. A 200 reply with topics refills the list shared with the grid adapter, reveals the
 * hidden sections and may start an auto-advancing image slider whose Timer is cancelled in
 * onDestroy. A 404 reply shows a coming-soon image and closes after 2.5 seconds, and a failed call
 * shows an alert that closes the screen on OK.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.ImageSliderAdapter;
import com.cydedor.adapter.SelectTopicsAdapter;
import com.cydedor.model.TopicsListResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.SelectTopicsAsync;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class SelectTopicsActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gridView;
    private SelectTopicsAdapter topicAdapter;
    /**
     * Shared with topicAdapter by reference; the request callback clears and refills this
     * instance, then notifies the adapter so the grid redraws.
     */
    private ArrayList<TopicsListResponse.TopicList> topicList;

    ImageView ivCancel;
    /**
     * Set once from the intent extras; the four ids form the request body and are forwarded on
     * item click, while the chapter name and price only fill labels.
     */
    private String courseId, subjectId, bookId, chapterId, chapterName, chapterPrice;
    /**
     * "finish" makes the dialog's OK button close the activity after dismissing; any other value
     * only dismisses. Both dialogs here set it to "finish" first.
     */
    private String alertType = "close";
    /**
     * Next slider page to show, advanced by the slider runnable and wrapped to 0 when it equals
     * the image count.
     */
    private int currentPage;
    /**
     * Exists only once a reply carries slider images, hence the null check in onDestroy.
     */
    private Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_select_topics);

        // The extras must be read before findIds, because findIds writes chapterName and
        // chapterPrice into the title and price labels.
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra("Course_Id");
            subjectId = getIntent().getStringExtra("Subject_Id");
            bookId = getIntent().getStringExtra("Book_Id");
            chapterId = getIntent().getStringExtra("Chapter_Id");
            chapterName = getIntent().getStringExtra("Chapter_Name");
            chapterPrice = getIntent().getStringExtra("Chapter_Price");
        }
        findIds();
        setListeners();
        // When no connection is reported, alertType is set before the network dialog appears so
        // that pressing OK closes the screen.
        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetTopicsApi();
        } else {
            alertType = "finish";
            if (!isFinishing()) {
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
            }
        }
        topicList = new ArrayList<>();
        topicAdapter = new SelectTopicsAdapter(SelectTopicsActivity.this, topicList);
        gridView.setAdapter(topicAdapter);
        // Tapping a cell forwards all four ids plus the chosen topic's id and name to
        // ShowTopicDataActivity; the chapter name and price are not passed on.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(SelectTopicsActivity.this, ShowTopicDataActivity.class);
                i.putExtra("Course_Id", courseId);
                i.putExtra("Subject_Id", subjectId);
                i.putExtra("Book_Id", bookId);
                i.putExtra("Chapter_Id", chapterId);
                i.putExtra("Topic_Id", topicList.get(position).getTopicId());
                i.putExtra("Topic_Name", topicList.get(position).getTopic());
                startActivity(i);

            }
        });

        currentPage = 0;
    }

    /**
     * Besides looking up views, this fills both chapter-name labels with the upper-cased name and
     * the price label in the form "Rs / रु <price>".
     */
    private void findIds() {
        gridView = (GridView) findViewById(R.id.gridview);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);

        ((TextView) findViewById(R.id.txtChapterName)).setText(chapterName.toUpperCase());
        ((TextView) findViewById(R.id.txtChapterName2)).setText(chapterName.toUpperCase());
        ((TextView) findViewById(R.id.txtTotalPrice)).setText(String.format("Rs / रु %s", chapterPrice));
    }


    /**
     * The cancel and home icons both route to this activity's onClick, which tells them apart by
     * view id.
     */
    private void setListeners() {
        ivCancel.setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
    }

    /**
     * Binds the pager and dot indicator to the image URLs and schedules a Timer tick every 2500
     * ms, starting after 2500 ms.
     */
    private void initializeAndShowSlider(final ArrayList<String> sliderImagesUrlList) {

        final ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImageSliderAdapter(SelectTopicsActivity.this, sliderImagesUrlList));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // Auto-advance the slider every 2.5 seconds, wrapping back to the first image
        final Handler handler = new Handler();
        // Runs on the Handler's looper rather than the Timer thread, so it may change the pager
        // page. For 2 images starting at 0 it shows pages 0, 1, then resets at 2 and shows 0; the
        // first tick leaves page 0 in place.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == sliderImagesUrlList.size()) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    /**
     * Posts the four ids as one JSON object; SelectTopicsAsync delivers the reply as a
     * TopicsListResponse to the callback.
     */
    private void callGetTopicsApi() {
        JsonObject json = new JsonObject();
        json.addProperty("course_id", courseId);
        json.addProperty("subject_id", subjectId);
        json.addProperty("book_id", bookId);
        json.addProperty("chapter_id", chapterId);
        new SelectTopicsAsync(SelectTopicsActivity.this, json.toString(), "http://api.example/getTopics.php", RequestURL.POST, true, new ServiceStatus() {
            TopicsListResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (TopicsListResponse) response;

                // Only "200" and "404" (case-insensitive) change the screen; a null code, any
                // other code, or a 200 with no topics leaves it as it is.
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        if (servicesResponse.data != null && !servicesResponse.data.isEmpty()) {
                            topicList.clear();
                            topicList.addAll(servicesResponse.data);
                            topicAdapter.notifyDataSetChanged();
							
							if (servicesResponse.getSliderImages() != null) {
                                ArrayList<String> sliderImagesUrlsList = new ArrayList<>(servicesResponse.getSliderImages());
                                initializeAndShowSlider(sliderImagesUrlsList);
                            }
							
                            // The chapter name, grid and surrounding layout are revealed only once
                            // a non-empty topic list has been loaded.
                            findViewById(R.id.txtChapterName).setVisibility(View.VISIBLE);
                            findViewById(R.id.gridLayout).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout).setVisibility(View.VISIBLE);
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
                        // For 404 the coming-soon image is shown for 2.5 seconds, then hidden
                        // before the activity closes.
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
                servicesResponse = (TopicsListResponse) response;

                // A null response makes reading message throw; that and any exception from
                // showDialog are caught and printed, so no alert is shown.
                try {
                    alertType = "finish";
                    if (!isFinishing()) {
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
        switch (v.getId()) {
            case R.id.ivCancel:
                finish();
                break;
            // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing HomeActivity in the
            // task and brings it forward; this screen then finishes as well.
            case R.id.ivHome:
                Intent intent = new Intent(SelectTopicsActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Shows a centred, non-cancelable dialog over a 75% dim; touches outside are ignored, and only
     * OK dismisses it, closing the activity too when alertType is "finish".
     */
    public void showDialog(String title, String message) {
        final Dialog mDialog = new Dialog(SelectTopicsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // This reapplies FLAG_SECURE to the activity's window, not to the dialog's.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mDialog.setContentView(R.layout.dialog);

        TextView txtTitle = (TextView) mDialog
                .findViewById(R.id.tvTitle);
        TextView txtSubText = (TextView) mDialog
                .findViewById(R.id.tvSubText);
        TextView txtOk = (TextView) mDialog.findViewById(R.id.tvOk);

        txtTitle.setText(title);
        txtSubText.setText(message);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (alertType.equalsIgnoreCase("finish")) {
                    finish();
                }
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The slider's timer goes with the screen, so it no longer posts to its pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every close path, including the cancel and home icons, the coming-soon delay and the dialog,
     * passes through here and uses slide_down as the exit animation with no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }
}
