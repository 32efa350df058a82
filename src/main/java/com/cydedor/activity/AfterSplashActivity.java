/*
 * Shows a three-page tutorial pager after the splash screen, and leads to LoginActivity. The Skip
 * label reads Done on the last page. Tapping it, or swiping past the last page, starts
 * LoginActivity and finishes this activity so that back does not return to the tutorial. The
 * window is marked secure so it cannot be captured.
 */
package com.cydedor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydedor.fragment.TutorialFirstFragment;
import com.atc.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Tutorial screens shown after the splash screen
 */

public class AfterSplashActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private ViewPager pager;
    private TextView tvSkip;
    private CircleIndicator indicator;
    private MyPagerAdapter mPageAdapter;
    /**
     * Set once the swipe-past-end navigation fires, so later scroll callbacks cannot start
     * LoginActivity a second time.
     */
    private boolean isLastPageSwiped;
    /**
     * Counts consecutive scroll callbacks that report page 2 at offset 0.
     */
    private int counterPageScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        setContentView(R.layout.activity_after_splash);
        context = this;
        findIds();
        setListners();

        //init fragment pager
        mPageAdapter =
                new MyPagerAdapter(context, getSupportFragmentManager());
        pager.setAdapter(mPageAdapter);
        indicator.setViewPager(pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of MyPagerAdapter's three pages.
                if (position == 2)
                    tvSkip.setText("Done");
                else
                    tvSkip.setText("Skip");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Detects a swipe beyond the last page. Settling on page 2 gives one callback at
                // offset 0, which only sets the counter to 1. A second consecutive call with page
                // 2 at offset 0, as when the user drags further on the last page, opens login. Any
                // callback for another page or with a non-zero offset resets the counter to 0.
                if (position == 2 && positionOffset == 0 && !isLastPageSwiped) { // Start of third page scroll when user swipe third slide
                    if (counterPageScroll != 0) {
                        isLastPageSwiped = true;
                        startActivity(new Intent(AfterSplashActivity.this, LoginActivity.class));
                        finish();
                    }
                    counterPageScroll++;
                } else {
                    counterPageScroll = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setListners() {
        tvSkip.setOnClickListener(this);
    }

    private void findIds() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        tvSkip = (TextView) findViewById(R.id.tvSkip);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSkip:
                startActivity(new Intent(AfterSplashActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must agree with the cases in getItem. Positions 0 to 2 each get a TutorialFirstFragment
         * built with that index, and any other position yields null.
         */
        private static int NUM_ITEMS = 3;
        private final Context _context;

        public MyPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            _context = context;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for this page be ordered in the slider as per pagenumber
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TutorialFirstFragment.newInstance(0);
                case 1:
                    return TutorialFirstFragment.newInstance(1);
                case 2:
                    return TutorialFirstFragment.newInstance(2);
                default:
                    return null;
            }
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Gives "Page 0", "Page 1" and "Page 2" for the three tutorial pages.
            return "Page " + position;
        }
    }
}
