/*
 * Hosts the main screen: a toolbar plus the flMain container, which holds one fragment at a time
 * under the tag "x". The toolbar's left icon opens MenuActivity for a result with request code 1.
 * The chosen position comes back in the "result" extra, and onResultReceive turns it into a
 * fragment replacement and a toolbar state, showing either the logo or a title. On first creation
 * the screen also loads HomeFragment and, when started with the "login" extra, shows a success
 * dialog. Back asks for confirmation and then moves the whole task to the background.
 */
package com.cydedor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.fragment.AboutUsFragment;
import com.cydedor.fragment.ContactUsFragment;
import com.cydedor.fragment.HomeFragment;
import com.cydedor.fragment.MyProfileFragment;
import com.cydedor.fragment.NotificationFragment;
import com.cydedor.fragment.PrivacyPolicyFragment;
import com.cydedor.fragment.PurchaseHistoryFragment;
import com.cydedor.fragment.SettingFragment;
import com.cydedor.fragment.TermsAndConditionFragment;
import com.cydedor.utils.CommonUtils;
import com.atc.R;

/**
 * @desc activity used to update home page
 */

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Each switch begins a new transaction and overwrites this field, so nothing carries over from
     * one switch to the next.
     */
    private FragmentTransaction fragmentTransaction;
    private ImageView ivToolbarLeft;
    private TextView tvToolbarTitle;
    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_home);

        //fetch ID's of views and set initial data
        findIds();

        //set listeners
        setListeners();

        // On recreation the same intent comes back, so its dialog is shown on first creation only.
        if (getIntent() != null && savedInstanceState == null) {
            String isLogin = getIntent().getStringExtra("login");
            if (isLogin != null) {
                // Any non-null "login" value marks the user as logged in, whatever its text. The
                // value then only chooses the message: "login" or "register" each show their own,
                // and other values show none.
                CommonUtils.savePreferencesBoolean(HomeActivity.this, "pre_is_logged_in", true);
                if (isLogin.equalsIgnoreCase("login")) {
                    CommonUtils.showDialog(this, getString(R.string.logged_successfully), "");
                } else if (isLogin.equalsIgnoreCase("register")) {
                    CommonUtils.showDialog(this, getString(R.string.register_successfully), "");
                }
            }
        }

        // After recreation the fragment manager restores the fragment already in flMain, so
        // HomeFragment is added only on first creation to avoid replacing it.
        if (savedInstanceState == null) {
            Fragment fragment = new HomeFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flMain, fragment, "x").commit();
        }
    }

    //=============================================set listeners====================================
    private void setListeners() {
        //set click listeners
        ivToolbarLeft.setOnClickListener(this);
    }

    //===============================================find ID's======================================
    private void findIds() {
        //find ID's
        ivToolbarLeft = (ImageView) findViewById(R.id.ivToolbarLeft);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        // Applies the Bree Serif font to the toolbar title, which the menu positions later fill
        // with text.
        CommonUtils.setBreeSerifFont(this, tvToolbarTitle);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);

    }
    //================================================= end =========================================


    //========================================= on click listeners ==================================
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ivToolbarLeft:
                Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
                // Request code 1 is the code onActivityResult checks. The hold animation keeps
                // this screen still while the menu slides up over it.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
                break;
        }
    }
    //================================================= end ========================================


    //=================================on activity result of call back menu ========================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is acted on only with request code 1, non-null data and RESULT_OK, so a
        // cancelled menu leaves the current fragment in place. The "result" extra must parse as an
        // integer; for example, "4" opens settings.
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    onResultReceive(Integer.parseInt(result));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a menu position to the fragment shown in flMain. Positions 2, 3, 9 and unknown values
     * leave the toolbar logo and title as they were. Position 3 and unknown values load the home
     * fragment.
     */
    void onResultReceive(int position) {

        Fragment fragment;
        Bundle args;

        switch (position) {

            // Home shows the logo and hides the title, reversing the state set by the titled
            // positions. It is the only case that passes an argument bundle, and the bundle is
            // empty.
            case 0:
                //home
                ivLogo.setVisibility(View.VISIBLE);
                tvToolbarTitle.setVisibility(View.GONE);
                args = new Bundle();
                fragment = new HomeFragment();
                fragment.setArguments(args);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // This runs from onActivityResult, which can arrive after the state has been
                // saved. A plain commit would throw IllegalStateException there, while
                // commitAllowingStateLoss goes ahead, and the change can be lost if the activity
                // is then recreated.
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 1:
                //my profile
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(R.string.my_profile);
                fragment = new MyProfileFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 2:
                //notice
                fragment = new NotificationFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 4:
                //setting
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(R.string.setting);
                fragment = new SettingFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 5:
                //purchase history
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(R.string.transaction_history);
                fragment = new PurchaseHistoryFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 6:
                //contactus
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                // A literal string, unlike the other titles, which come from string resources.
                tvToolbarTitle.setText("Contact Us");
                fragment = new ContactUsFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 7:
                //about
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(R.string.about_us_1);
                fragment = new AboutUsFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 8:
                //terms & condition
                ivLogo.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(R.string.terms_condition_1);
                fragment = new TermsAndConditionFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            case 9:
                //privacy policy
                fragment = new PrivacyPolicyFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

            default:
                fragment = new HomeFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.flMain, fragment, "x").commitAllowingStateLoss();
                break;

        }
    }

    //========================================= override on back pressed ============================

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, and super.onBackPressed is never called. "Yes"
        // calls moveTaskToBack(true), which sends the whole task behind other apps without
        // destroying this activity. "No" has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Do you want to exit from App?");

        alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                moveTaskToBack(true);
            }
        }
        );
        alertDialog.setNegativeButton("No",null);
        alertDialog.show();
    }
}
