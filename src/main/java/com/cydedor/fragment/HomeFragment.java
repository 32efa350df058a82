/*
 * Builds the home screen: a horizontal strip of banner videos read from a cached response file, a
 * grid of courses fetched from a remote API, and a header that shows either a video or an
 * auto-swiping image slider. onCreateView wires the adapters and click handlers, then starts the
 * course request only when online; its callbacks fill the grid, size it, and choose between the
 * video and slider headers. The fields currentPage and swipeTimer are shared by the slider, the
 * video completion handler and the grid click handler, which all reset the slider to its first
 * page. Every error path sets alertType to "finish" before showDialog, so pressing OK closes the
 * host activity.
 */
package com.cydedor.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cydedor.activity.ActivityOpenBrowser;
import com.cydedor.activity.AppController;
import com.cydedor.activity.GetMotivationalFolderActivity;
import com.cydedor.activity.SelectSubjectActivity;
import com.cydedor.adapter.BannerVideoAdapter;
import com.cydedor.adapter.ImageSliderAdapter;
import com.cydedor.adapter.SelectCourseAdapter;
import com.cydedor.model.CourseListResponse;
import com.cydedor.model.GetBannerVideoResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.SelectCourseAsync;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment {
    private View fragmentView;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Index of the next slider page to show; the slider's timer advances it and several handlers
     * reset it to 0.
     */
    private int currentPage;
    /**
     * Only the timer from the latest initializeAndShowSlider call is kept here, so onDestroyView
     * cancels just that one.
     */
    private Timer swipeTimer;
    private ArrayList<CourseListResponse.CourseList> courseList;
    private SelectCourseAdapter selectCourseAdapter;
    private GridView gridView;
    private RecyclerView bannerRecycleView;
    private List<GetBannerVideoResponse.BannerVideoList> bannerVideoLists;
    /**
     * Read by the dialog's OK button: "finish" makes it close the activity, anything else only
     * dismisses the dialog.
     */
    private String alertType="close";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        findIds();
        // Relies on context already being set, which holds because onAttach runs before
        // onCreateView; the banner list comes from a file saved earlier in internal storage rather
        // than from the network.
        bannerVideoLists = new Gson().fromJson(CommonUtils.readResponseFromInternalMemory("banner_video_response.txt", context), GetBannerVideoResponse.class).data;

        BannerVideoAdapter bannerVideoAdapter = new BannerVideoAdapter(context,bannerVideoLists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        bannerRecycleView.setLayoutManager(linearLayoutManager);
        bannerRecycleView.setAdapter(bannerVideoAdapter);

        // The adapter keeps this same list object, so later updates must change its contents in
        // place rather than replace the field.
        courseList = new ArrayList<>();
        selectCourseAdapter = new SelectCourseAdapter(context, courseList);
        gridView.setAdapter(selectCourseAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String courseName=courseList.get(i).getCourse();
                // Courses whose name matches either spelling, ignoring case, open the motivational
                // folder screen; every other course opens subject selection, with the same two
                // extras.
                if(courseName.equalsIgnoreCase("Motivational Videos")
                        || courseName.equalsIgnoreCase("Motivational Video"))
                {
                    Intent intent1 = new Intent(getContext(), GetMotivationalFolderActivity.class);
                    intent1.putExtra("Course_Id", courseList.get(i).getCourseId());
                    intent1.putExtra("Course_Name", courseList.get(i).getCourse());
                    startActivity(intent1);
                }
                else
                {
                    Intent intent = new Intent(getContext(), SelectSubjectActivity.class);
                    intent.putExtra("Course_Id", courseList.get(i).getCourseId());
                    intent.putExtra("Course_Name", courseList.get(i).getCourse());
                    startActivity(intent);
                }

                // Leaving for another screen switches the header back to the slider and restarts
                // it from page 0, so a playing header video is not shown again on return.
                fragmentView.findViewById(R.id.videoLayout).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.sliderLayout).setVisibility(View.VISIBLE);
                currentPage = 0;
            }
        });


        bannerVideoAdapter.setOnItemClickListener(new BannerVideoAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    String url = bannerVideoLists.get(position).getVideoURL().replaceAll(" ", "%20");
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    Intent intent = new Intent(context, ActivityOpenBrowser.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        if (CommonUtils.isOnline(context)) {
            callSetCoursesApi();
        } else {
            // With no network the course list can never load, so the dialog is set to close the
            // activity; it is shown only while the activity is alive, since a dialog needs a live
            // window.
            alertType="finish";
           if(getActivity()!=null && !getActivity().isFinishing())
           {
               showDialog("Network Error",getString(R.string.please_check_your_internet_connection));
           }

        }
        currentPage = 0;


        return fragmentView;
    }

    private void findIds() {
        gridView = fragmentView.findViewById(R.id.gridview);
        bannerRecycleView = fragmentView.findViewById(R.id.bannerRecycerView);
    }

    private void callSetCoursesApi() {
        new SelectCourseAsync(context,
                "", "http://api.example/getCourses.php",
                RequestURL.GET, true, new ServiceStatus() {
            CourseListResponse servicesResponse;

            @Override
            public void onSuccess(Object obj) {
                servicesResponse = (CourseListResponse) obj;

                // Any response code other than "200" (case ignored) falls through silently: the
                // grid stays empty and no dialog appears.
                if (servicesResponse.responseCode != null
                        && servicesResponse.responseCode.equalsIgnoreCase("200")) {
                    if (servicesResponse.data != null && servicesResponse.data.size() > 0) {
                        // Clearing and refilling keeps the adapter's list reference valid before
                        // notifyDataSetChanged redraws the grid.
                        courseList.clear();
                        courseList.addAll(servicesResponse.data);
                        selectCourseAdapter.notifyDataSetChanged();
                        // Runs only after data was added, which matters because the sizing method
                        // measures item 0 and needs at least one item.
                        setGridViewHeightBasedOnChildren(gridView, 2);
                    } else {
                        alertType="finish";
                        if(getActivity()!=null && !getActivity().isFinishing())
                        {
                            showDialog("Alert","No topic is found.");
                        }
                    }

                    // The header is set up only when slider images are present; a video_url of
                    // "false" (case ignored) or null means the slider is shown instead of the
                    // video.
                    if (servicesResponse.getSliderImages() != null) {
                        ArrayList<String> imageUrls = new ArrayList<>(servicesResponse.getSliderImages());
                        initializeAndShowSlider(imageUrls);
                        if (servicesResponse.video_url != null
                                && !servicesResponse.video_url.equalsIgnoreCase("false")) {
                            fragmentView.findViewById(R.id.videoLayout).setVisibility(View.VISIBLE);
                            playSliderVideo(servicesResponse.video_url);
                        } else {
                            fragmentView.findViewById(R.id.sliderLayout).setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                // The failure payload is cast to the same response type, and its message becomes
                // the dialog text before the activity is closed.
                servicesResponse = (CourseListResponse) obj;
                alertType="finish";
                if(getActivity()!=null && !getActivity().isFinishing())
                {
                    showDialog("Error Alert",servicesResponse.message);
                }
            }
        }).execute();
    }


    private void initializeAndShowSlider(final ArrayList<String> sliderImagesUrlList) {
        final ViewPager mPager = (ViewPager) fragmentView.findViewById(R.id.pager);
        mPager.setAdapter(new ImageSliderAdapter(context, sliderImagesUrlList));
        final CircleIndicator indicator = (CircleIndicator) fragmentView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);


        final Handler handler = new Handler();
        // Wraps around before moving: with 3 images the pager goes to 0, 1, 2, then currentPage
        // reaches 3, is reset, and it shows 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == sliderImagesUrlList.size()) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        // The timer fires on its own background thread every 2500 ms after a 2500 ms delay;
        // posting to the handler, which is bound to the thread that created it, keeps pager
        // changes on that thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    private void playSliderVideo(String videoUrl) {
        progressBar = fragmentView.findViewById(R.id.progrss);
        final VideoView videoView = fragmentView.findViewById(R.id.vv);
        // The relative path from the response is appended to a fixed host, spaces are escaped, and
        // the result is turned into a playable URL by the proxy from AppController before being
        // given to the VideoView.
        String fullVideoUrl = "http://admin.example/" + videoUrl;


        String proxyUrl = AppController.getProxy(context).getProxyUrl(fullVideoUrl.replace(" ", "%20"));
        videoView.setVideoPath(proxyUrl);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When the video ends, the header hands over to the slider starting at page 0.
                fragmentView.findViewById(R.id.videoLayout).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.sliderLayout).setVisibility(View.VISIBLE);
                currentPage = 0;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The progress bar stays visible until the player has buffered enough to start.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for use by adapters, dialogs and utility calls throughout the fragment, all of
        // which run after attachment.
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The slider's timer goes with the view, so it no longer posts to the old pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroyView();
    }

    public void showDialog(String title,
                                  String subtext)
    {
        // The dialog uses a translucent, title-less theme sized to its content and centred, with
        // the screen behind dimmed to 0.75.
        final Dialog mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // FLAG_SECURE stops the dialog window from appearing in screenshots or on non-secure
        // displays.
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor outside touches can close the dialog, so the OK button is the only way
        // out and its finish check always runs.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(subtext);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                mDialog.dismiss();
                // Because alertType is only ever changed to "finish" in this class, once any error
                // dialog has been prepared every later dialog also closes the activity.
                if(alertType.equalsIgnoreCase("finish"))
                {
                    if(getActivity()!=null)
                    {
                        getActivity().finish();
                    }
                }
            }
        });
        mDialog.show();
    }

    // Sizes the grid to fit all rows, taking the first item's height as the row height.
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Each item is measured at most as wide as the grid; if the grid has not been laid out
        // yet, its width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        // Only the first item is measured, so every row is assumed to be as tall as that item.
        View view = listAdapter.getView(0, null, gridView);
        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
        // Stepping by the column count counts rows rounded up: 5 items in 2 columns visit i = 0,
        // 2, 4, giving 3 rows and a height of 3 × (item height + spacing).
        for (int i = 0; i < listAdapter.getCount(); i += columns)
        {
            totalHeight += view.getMeasuredHeight() + gridView.getVerticalSpacing();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Vertical spacing is added once per row, which covers every gap between rows.
        params.height = totalHeight;
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }
}
