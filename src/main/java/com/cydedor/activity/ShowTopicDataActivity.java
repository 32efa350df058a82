/*
 * Shows one topic's content in five grids (videos, sub sections, practice manuals, study
 * materials, quizzes), all filled from a single POST request that sends the topic id read from the
 * launching intent. onCreate reads the extras, binds the views, then either starts the request or,
 * when offline, shows a dialog whose OK button closes the screen. On success, each non-empty
 * server list is appended to its field list, given an adapter, sized so all rows show inside the
 * outer scroll view, and its section made visible. Tapping a grid item opens a detail screen with
 * values read from the list behind that grid. When the server has nothing for the topic or answers
 * 404, a coming-soon image shows for 2.5 seconds and the screen closes.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydedor.adapter.PractiseManualListAdapter;
import com.cydedor.adapter.QuizListAdapter;
import com.cydedor.adapter.StudyMaterialListAdapter;
import com.cydedor.adapter.SubSectionAdapter;
import com.cydedor.adapter.TopicVideoAdapter;
import com.cydedor.model.GetTopicDataResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.GetTopicDataAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowTopicDataActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView videoGridView, subSectionGridView, practiseManualGridView, studyMaterialGridView, quizGridView;
    private TopicVideoAdapter videoDataAdapter;
    private SubSectionAdapter subSectionAdapter;
    private PractiseManualListAdapter practiseManualAdapter;
    private StudyMaterialListAdapter studyMaterialAdapter;
    private QuizListAdapter quizDataAdapter;
    /**
     * Each list is both the adapter's data and the lookup table for its click handler, so a tapped
     * position is used directly as an index into the same list.
     */
    private ArrayList<HashMap<String, String>> videoList, subSectionList, practiseManualList, studyMaterialList, quizList;
    private String topicId, topicName;
    ImageView ivCancel;
    /**
     * Read by the dialog's OK button: "finish" closes the activity after dismissing, while the
     * starting value "close" only dismisses the dialog.
     */
    private String alertType = "close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE blocks screenshots and keeps the window's content out of the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_get_topic_data);
        // Topic_Id is sent to the server and Topic_Name becomes the header text, which findIds
        // sets from this field.
        if (getIntent() != null) {
            this.topicId = getIntent().getStringExtra("Topic_Id");
            topicName = getIntent().getStringExtra("Topic_Name");
        }
        // Must run after the extras are read, because findIds writes topicName into the header.
        findIds();
        setListeners();
        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetTopicDataApi();
        } else {
            // Set before showing the dialog so that its OK button closes this screen rather than
            // leaving an empty page.
            alertType = "finish";
            if (!isFinishing())
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
        }

        // The lists are created here, after the request has been started; the success callback
        // calls addAll on them, so they must exist by the time it runs.
        videoList = new ArrayList<>();
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An item with no video_url is ignored on tap; otherwise the stored file name is
                // appended to a fixed base address to form the player's stream address.
                String videoUrl = videoList.get(position).get("video_url");
                if (videoUrl != null) {
                    Intent intent = new Intent(ShowTopicDataActivity.this, ActivityVideoPlayer.class);
                    intent.putExtra("Video_Name", videoList.get(position).get("video_name"));
                    intent.putExtra("Video_Url", "http://cdn.example/images/topicvideo/" + videoUrl);
                    startActivity(intent);
                }
            }
        });

        subSectionList = new ArrayList<>();
        subSectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sub section, practice manual, study material and quiz taps all pass the item's
                // folder_name and id from their own list; only the target screen differs.
                Intent intent = new Intent(ShowTopicDataActivity.this, SubSectionActivity.class);
                intent.putExtra("Folder_Name", subSectionList.get(position).get("folder_name"));
                intent.putExtra("Folder_Id", subSectionList.get(position).get("id"));

                startActivity(intent);
            }
        });

        practiseManualList = new ArrayList<>();
        practiseManualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowTopicDataActivity.this, PractiseManualActivity.class);
                intent.putExtra("Folder_Name", practiseManualList.get(position).get("folder_name"));
                intent.putExtra("Folder_Id", practiseManualList.get(position).get("id"));

                startActivity(intent);
            }
        });

        studyMaterialList = new ArrayList<>();
        studyMaterialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowTopicDataActivity.this, StudyMaterialActivity.class);
                intent.putExtra("Folder_Name", studyMaterialList.get(position).get("folder_name"));
                intent.putExtra("Folder_Id", studyMaterialList.get(position).get("id"));

                startActivity(intent);
            }
        });

        quizList = new ArrayList<>();
        quizGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowTopicDataActivity.this, QuizActivity.class);
                intent.putExtra("Folder_Id", quizList.get(position).get("id"));
                intent.putExtra("Folder_Name", quizList.get(position).get("folder_name"));
                startActivity(intent);
            }
        });

        // The grid sits inside scrollView1, and without this the outer scroll view would take over
        // vertical drags that start on the video grid.
        videoGridView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                ScrollView mainScrollView = (ScrollView) findViewById(R.id.scrollView1);
                mainScrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the grid still handles item
                // clicks and its own scrolling.
                return false;
            }
        });
    }

    /**
     * Looks up the five grids and the close button, and fills the header with the topic name in
     * upper case.
     */
    private void findIds() {
        videoGridView = (GridView) findViewById(R.id.videoGridView);
        subSectionGridView = (GridView) findViewById(R.id.subSectionGridView);
        practiseManualGridView = (GridView) findViewById(R.id.practiseManualGridView);
        studyMaterialGridView = (GridView) findViewById(R.id.studyMaterialGridView);
        quizGridView = (GridView) findViewById(R.id.quizGridView);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        ((TextView) findViewById(R.id.txtTopicName)).setText(topicName.toUpperCase());
    }

    /**
     * Both the close and home icons go to this activity's onClick, which tells them apart by view
     * id.
     */
    private void setListeners() {
        ivCancel.setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
    }

    private void callGetTopicDataApi() {

        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with a single topic_id field, e.g. {"topic_id":"12"}.
        jsonObject.addProperty("topic_id", topicId);

        new GetTopicDataAsync(ShowTopicDataActivity.this, jsonObject.toString(), "http://api.example/gettopicData.php", RequestURL.POST, true, new ServiceStatus() {
            GetTopicDataResponse servicesResponse;

            @Override
            public void onSuccess(Object response) {
                servicesResponse = (GetTopicDataResponse) response;
                // Only a "200" code, compared without regard to case, fills the grids; "404" goes
                // to the coming-soon branch and any other code leaves the screen unchanged.
                if (servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("200")) {
                    if (servicesResponse.data != null && servicesResponse.data.size() > 0) {

                        // The server marks an empty section with a list whose first map is empty,
                        // so a section is shown only when the key is present and its first entry
                        // has fields.
                        if (servicesResponse.data.get("videos") != null && !servicesResponse.data.get("videos").get(0).isEmpty()) {
                            // addAll appends to the list the grid already shares, so each section
                            // is filled once per request.
                            videoList.addAll(servicesResponse.data.get("videos"));
                            videoDataAdapter = new TopicVideoAdapter(ShowTopicDataActivity.this, videoList);
                            videoGridView.setAdapter(videoDataAdapter);
                            // Videos are laid out in two columns and the other four sections in
                            // three; the column count passed here has to match the grid's layout
                            // for the computed height to fit.
                            setGridViewHeightBasedOnChildren(videoGridView, 2);
                            findViewById(R.id.videoGridLayout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtNoOfVideo)).setText("VIDEOS ( " + videoList.size() + " )");
                        }

                        if (servicesResponse.data.get("videos_folders") != null && !servicesResponse.data.get("videos_folders").get(0).isEmpty()) {
                            subSectionList.addAll(servicesResponse.data.get("videos_folders"));
                            subSectionAdapter = new SubSectionAdapter(ShowTopicDataActivity.this, subSectionList);
                            subSectionGridView.setAdapter(subSectionAdapter);
                            setGridViewHeightBasedOnChildren(subSectionGridView, 3);
                            findViewById(R.id.subSectionGridLayout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtNoOfSubSection)).setText("SUB SECTION ( " + subSectionList.size() + " )");
                        }

                        if (servicesResponse.data.get("practice_manual_folders") != null && !servicesResponse.data.get("practice_manual_folders").get(0).isEmpty()) {
                            practiseManualList.addAll(servicesResponse.data.get("practice_manual_folders"));
                            practiseManualAdapter = new PractiseManualListAdapter(ShowTopicDataActivity.this, practiseManualList);
                            practiseManualGridView.setAdapter(practiseManualAdapter);
                            setGridViewHeightBasedOnChildren(practiseManualGridView, 3);
                            findViewById(R.id.practiseManualGridLayout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtNoOfPractiseManual)).setText("PRACTICE MANUAL ( " + practiseManualList.size() + " )");
                        }

                        if (servicesResponse.data.get("study_material_Folder") != null && !servicesResponse.data.get("study_material_Folder").get(0).isEmpty()) {
                            studyMaterialList.addAll(servicesResponse.data.get("study_material_Folder"));
                            studyMaterialAdapter = new StudyMaterialListAdapter(ShowTopicDataActivity.this, studyMaterialList);
                            studyMaterialGridView.setAdapter(studyMaterialAdapter);
                            setGridViewHeightBasedOnChildren(studyMaterialGridView, 3);
                            findViewById(R.id.studyMaterialGridLayout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtNoOfStudyMaterial)).setText("STUDY MATERIAL ( " + studyMaterialList.size() + " )");
                        }

                        if (servicesResponse.data.get("quizs_folders") != null && !servicesResponse.data.get("quizs_folders").get(0).isEmpty()) {
                            quizList.addAll(servicesResponse.data.get("quizs_folders"));
                            quizDataAdapter = new QuizListAdapter(ShowTopicDataActivity.this, quizList);
                            quizGridView.setAdapter(quizDataAdapter);
                            setGridViewHeightBasedOnChildren(quizGridView, 3);
                            findViewById(R.id.quizGridLayout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtNoOfQuiz)).setText("MCQ ( " + servicesResponse.data.get("quizs_folders").size() + " )");
                        }

                        // Coming soon is shown only when every section's first entry is empty;
                        // practice manuals are the one section also accepted as missing from the
                        // response.
                        if (servicesResponse.data.get("videos_folders").get(0).isEmpty() && servicesResponse.data.get("videos").get(0).isEmpty() &&
                                (servicesResponse.data.get("practice_manual_folders") == null || servicesResponse.data.get("practice_manual_folders").get(0).isEmpty()) &&
                                servicesResponse.data.get("study_material_Folder").get(0).isEmpty() && servicesResponse.data.get("quizs_folders").get(0).isEmpty()) {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                            // The image stays up for 2500 ms, then is hidden and the activity
                            // finishes, which also runs the slide-down exit animation.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                    finish();
                                }
                            }, 2500L);
                        } else {
                            // The scroll view and topic title are revealed only once at least one
                            // section has content.
                            findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtTopicName).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("404")) {

                    // A 404 takes the same 2.5-second coming-soon path, without looking at the
                    // data.
                    findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                            finish();
                        }
                    }, 2500L);
                }
            }

            @Override
            public void onFailed(Object response) {
                // The failure object is cast to the same response type and its message shown; an
                // exception from the cast or the dialog is printed and the screen simply stays
                // open.
                servicesResponse = (GetTopicDataResponse) response;
                try {
                    // Set to "finish" so that dismissing the error dialog also closes this screen.
                    alertType = "finish";
                    if (!isFinishing())
                        showDialog("Error Alert", servicesResponse.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // Close simply finishes; home also finishes this screen after starting the home activity.
        switch (v.getId()) {
            case R.id.ivCancel:
                finish();
                break;
            case R.id.ivHome:
                Intent intent = new Intent(ShowTopicDataActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity to the front and
                // removes every activity above it from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Builds a centred, translucent, title-less dialog that dims the screen behind it by 75
     * percent and shows the given title and message with a single OK button.
     */
    public void showDialog(String title, String message) {
        final Dialog mDialog = new Dialog(ShowTopicDataActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both flags together mean neither a touch outside nor the back key can dismiss it, so OK
        // is the only way out and its alertType check always runs.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Applied again to the activity's window, not the dialog's, so the activity keeps the
        // secure flag while the dialog is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mDialog.setContentView(R.layout.dialog);

        final TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        final TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        final TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Reads alertType when OK is pressed, not when the dialog is built, so the value
                // set just before showDialog decides whether the activity closes.
                if (alertType.equalsIgnoreCase("finish"))
                    finish();
            }
        });
        mDialog.show();
    }

    /**
     * Sets the grid's height to cover all of its rows so it does not scroll on its own inside the
     * outer scroll view; only the first item is measured, so it assumes every item has that item's
     * height.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        // Lets the sample item be as wide as the grid at most while its height stays free, giving
        // the item's natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                gridView.getWidth(), View.MeasureSpec.AT_MOST);
        // A fresh view is built for position 0 only to read its measured height; it is not placed
        // in the grid.
        View view = listAdapter.getView(0, null, gridView);
        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
        int height = 0;

        // The loop runs once per row, rounding up: 7 items in 3 columns step i through 0, 3 and 6,
        // so three rows are counted.
        for (int i = 0; i < listAdapter.getCount(); i += columns) {
            height += view.getMeasuredHeight() + gridView.getVerticalSpacing();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // One vertical spacing is added per row, which covers the gaps between rows. For example,
        // 3 rows of 200 px with 10 px spacing give 630 px.
        params.height = height;

        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    /**
     * Overridden so that every way this screen closes, including the dialog, the close and home
     * icons and the coming-soon timer, leaves with the slide-down animation.
     */
    @Override
    public void finish() {
        // overridePendingTransition applies to the transition started by this finish call, so it
        // must come right after it; 0 means no animation for the screen that appears.
        super.finish();
        // Slide the screen down on exit
        overridePendingTransition(0, R.anim.slide_down);
    }
}
