/*
 * Collects sign-up details (email, password and its confirmation, date of birth, dial code and
 * mobile number, address, optional referral code, course choice and a terms checkbox) and moves
 * the user through a chain of screens. Pressing Next runs checkValidation, which stops at the
 * first failing field, shows that field's error text and turns its underline red; typing in any
 * watched field clears every such error again. A valid form opens the PIN screen with request code
 * 786, its OK result opens the profile screen with every field under 787, and that OK result opens
 * the home screen and closes this one. Request 75 fetches a dial code from a picker screen and
 * writes it back into the field.
 */
package com.cydedor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.atc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registers itself as the click listener for the toolbar back icon, date, terms, Next and
 * dial-code views, and as one TextWatcher shared by all six text fields, so the text callbacks
 * cannot tell which field changed.
 */
public class SignUpWithEmailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Each tv...Error text is paired with the v... underline of the same field: validation shows
     * the text and paints the line dark red, and the clearing paths hide the text and paint the
     * line white.
     */
    private TextView tvToolbarTitle, tvEmailError, tvPasswordError, tvDateOfBirth,
            tvDateOfBirthError, tvTermsAndServices, tvNext, tvMobileError, tvConfirmPasswordError, tvAddressError, tvReferralCodeError, tvCourseError;
    private ImageView ivToolbarLeft;
    private EditText etEmail, etPassword, etAddress, etDialCode, etMobile, etReferralCode, etConfirmPassword;
    private CheckBox cbRememberMe;
    private View vAddress, vBelowEmail, vBelowPassword, vConfirmPassword, vDateOfBirth, vMobile, vReferralCode, vCourse;
    private RadioButton rb4Months, rb9Months;
    private RadioGroup rgCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots of it
        // and keeps it off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_sign_up_with_email);
        // Views must be looked up before setListeners and updateToolbarUi run, since both use the
        // fields that findIds fills.
        findIds();
        setListeners();
        updateToolbarUi();
    }

    private void updateToolbarUi() {
        CommonUtils.setBreeSerifFont(this, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.sign_up_with_email);
        ivToolbarLeft.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        ivToolbarLeft.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
        tvTermsAndServices.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        etDialCode.setOnClickListener(this);
        // The same TextWatcher instance serves all six fields, and onTextChanged ignores which one
        // fired.
        etEmail.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etConfirmPassword.addTextChangedListener(this);
        etMobile.addTextChangedListener(this);
        etAddress.addTextChangedListener(this);
        etReferralCode.addTextChangedListener(this);

        // Picking either course hides the course error. The date of birth is cleared in datePick
        // instead, because it is a TextView with no watcher.
        rgCourse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                tvCourseError.setVisibility(View.GONE);
                vCourse.setBackgroundResource(R.color.white);
            }
        });

    }

    /**
     * Fills every view field from the layout. Each id must exist in that layout, or later calls on
     * the null field will throw.
     */
    private void findIds() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        ivToolbarLeft = findViewById(R.id.ivToolbarLeft);
        tvEmailError = findViewById(R.id.tvEmailError);
        tvMobileError = findViewById(R.id.tvMobileError);
        tvPasswordError = findViewById(R.id.tvPasswordError);
        tvConfirmPasswordError = findViewById(R.id.tvConfirmPasswordError);
        tvAddressError = findViewById(R.id.tvAddressError);
        tvDateOfBirthError = findViewById(R.id.tvDateOfBirthError);
        tvDateOfBirth = findViewById(R.id.tvDateOfBirth);
        tvReferralCodeError = findViewById(R.id.tvReferralCodeError);
        tvTermsAndServices = findViewById(R.id.tvTermsAndServices);
        etDialCode = findViewById(R.id.edtDialCode);
        etMobile = findViewById(R.id.etMobileNo);
        tvNext = findViewById(R.id.tvNext);
        cbRememberMe = findViewById(R.id.cbRememberMe);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etAddress = findViewById(R.id.etAddress);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        etReferralCode = findViewById(R.id.etReferralCode);
        vBelowEmail = findViewById(R.id.vBelowEmail);
        vBelowPassword = findViewById(R.id.vBelowPassword);
        vConfirmPassword = findViewById(R.id.vConfirmPassword);
        vDateOfBirth = findViewById(R.id.vDateOfBirth);
        vAddress = findViewById(R.id.vAddress);
        vMobile = findViewById(R.id.vMobile);
        vCourse = findViewById(R.id.vCourse);
        vReferralCode = findViewById(R.id.vReferralCode);
        rb9Months = findViewById(R.id.rb9Months);
        rb4Months = findViewById(R.id.rb4Months);
        tvCourseError = findViewById(R.id.tvCourseError);
        rgCourse = findViewById(R.id.rgCourse);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtDialCode:
                showSelectDialCodeDialog();
                break;
            case R.id.tvTermsAndServices:
                if (rb4Months.isChecked()) {
                    startActivity(new Intent(this, TermsAndConditionActivity.class));
                } else {
                    startActivity(new Intent(this, TermsAndConditionActivity.class));
                }
                break;
            case R.id.ivToolbarLeft:
                // The toolbar arrow shares the back-key override, so both return to the login
                // screen.
                onBackPressed();
                break;
            case R.id.tvDateOfBirth:
                datePick();
                break;
            case R.id.tvNext:
                // Nothing moves forward unless checkValidation passes. The PIN screen receives
                // only the mobile number and dial code; the other fields are read again when it
                // returns.
                if (checkValidation()) {
                    Intent intent = new Intent(this, PinActivity.class);
                    intent.putExtra("mobile", etMobile.getText().toString());
                    intent.putExtra("DialCode", etDialCode.getText().toString());
                    // Code 786 is matched in onActivityResult to continue to the profile step.
                    startActivityForResult(intent, 786);
                }
                break;
        }
    }

    private void showSelectDialCodeDialog() {
        // The current dial code, trimmed, is passed to the picker under Dial_Code. The reply comes
        // back under request 75 with the same key.
        String dialCode = etDialCode.getText().toString().trim();
        Intent DialCodeIntent = new Intent(this, ActivityDialCode.class);
        DialCodeIntent.putExtra("Title", "Select Dial Code");
        DialCodeIntent.putExtra("Dial_Code", dialCode);
        startActivityForResult(DialCodeIntent, 75);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, as are OK results
        // without a data Intent, which leaves the user on this form.
        if (resultCode == RESULT_OK) {
            if (requestCode == 786 && data != null) {
                // Fields are read at this point rather than taken from the PIN extras, so the
                // profile screen gets the full set, with the date exactly as it is displayed.
                Intent intent = new Intent(this, CompleterYourProfileActivity.class);
                intent.putExtra("email", etEmail.getText().toString());
                intent.putExtra("password", etPassword.getText().toString());
                intent.putExtra("dob", tvDateOfBirth.getText().toString());
                intent.putExtra("address", etAddress.getText().toString());
                intent.putExtra("dialCode", etDialCode.getText().toString());
                intent.putExtra("mobile", etMobile.getText().toString());
                intent.putExtra("refCode", etReferralCode.getText().toString());
                // If rb4Months is not checked the second string is sent; after validation has
                // passed, this means rb9Months was chosen.
                intent.putExtra("courseType", rb4Months.isChecked() ? getString(R.string.lower_6_months) : getString(R.string.lower_9_months));
                startActivityForResult(intent, 787);
            } else if (requestCode == 787 && data != null) {
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("login", "register");
                startActivity(intent1);
                // Finishing here removes the sign-up form from the back stack once the home screen
                // opens.
                finish();
            } else if (requestCode == 75 && data != null) {
                // The picker's reply under the same Dial_Code key replaces the field text.
                etDialCode.setText(data.getStringExtra("Dial_Code"));
            }
        }
    }

    private void datePick() {

        // The date text uses dd-MM-yyyy with an English locale: picking 5 March 1990 shows
        // 05-03-1990, and Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        // The dialog opens on today's date each time, not on a date picked earlier.
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, so March arrives as 2 and
                // needs no adjustment.
                newDate.set(year, monthOfYear, dayOfMonth);
                tvDateOfBirth.setText(dateFormatter.format(newDate.getTime()));
                // Picking a date clears its own error here, because no TextWatcher is attached to
                // this TextView.
                tvDateOfBirthError.setVisibility(View.GONE);
                vDateOfBirth.setBackgroundResource(R.color.white);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // This later setMaxDate call is the limit that holds: it caps the picker at one second
        // before now, so future dates cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Checks fields in a fixed order and returns false at the first failure, so each tap on Next
     * shows only one error. Only the email, password, confirm-password and address checks also
     * move focus to their field. Returns true only when every check passes, including the terms
     * checkbox.
     */
    private boolean checkValidation() {
        if ((etEmail.getText().toString().trim()).equalsIgnoreCase("")) {
            tvEmailError.setText(R.string.please_enter_email);
            tvEmailError.setVisibility(View.VISIBLE);
            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        } else if (!CommonUtils.isValidEmail(etEmail.getText().toString().trim())) {
            tvEmailError.setText(R.string.please_enter_valid_email);
            tvEmailError.setVisibility(View.VISIBLE);
            vBelowEmail.setBackgroundResource(R.color.dark_red);
            etEmail.requestFocus();
            return false;
        } else if ((etPassword.getText().toString().trim()).equalsIgnoreCase("")) {
            tvPasswordError.setText(R.string.please_enter_password);
            tvPasswordError.setVisibility(View.VISIBLE);
            vBelowPassword.setBackgroundResource(R.color.dark_red);
            etPassword.requestFocus();
            return false;
        } else if (etPassword.length() < 6) {
            tvPasswordError.setText(R.string.please_enter_minimum_8_characters_password);
            tvPasswordError.setVisibility(View.VISIBLE);
            etPassword.requestFocus();
            return false;
        } else if ((etConfirmPassword.getText().toString().trim()).equalsIgnoreCase("")) {
            tvConfirmPasswordError.setText(R.string.please_enter_confirm_password);
            tvConfirmPasswordError.setVisibility(View.VISIBLE);
            vConfirmPassword.setBackgroundResource(R.color.dark_red);
            etConfirmPassword.requestFocus();
            return false;
        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            tvConfirmPasswordError.setText(R.string.please_enter_confirm_password_not_match);
            tvConfirmPasswordError.setVisibility(View.VISIBLE);
            vConfirmPassword.setBackgroundResource(R.color.dark_red);
            etConfirmPassword.requestFocus();
            return false;
        } else if (tvDateOfBirth.getText().length() == 0) {
            tvDateOfBirthError.setText(R.string.please_select_dob);
            tvDateOfBirthError.setVisibility(View.VISIBLE);
            vDateOfBirth.setBackgroundResource(R.color.dark_red);
            return false;
        } else if (etMobile.getText().length() == 0) {
            tvMobileError.setText(R.string.please_enter_mob);
            tvMobileError.setVisibility(View.VISIBLE);
            vMobile.setBackgroundResource(R.color.dark_red);
            return false;
        } else if (etMobile.getText().length() < 10) {
            tvMobileError.setText(R.string.please_enter_valid_mob);
            tvMobileError.setVisibility(View.VISIBLE);
            vMobile.setBackgroundResource(R.color.dark_red);
            return false;
        } else if ((etAddress.getText().toString().trim()).equalsIgnoreCase("")) {
            tvAddressError.setText(R.string.please_enter_address);
            tvAddressError.setVisibility(View.VISIBLE);
            vAddress.setBackgroundResource(R.color.dark_red);
            etAddress.requestFocus();
            return false;
        } else if ((!rb9Months.isChecked() && !rb4Months.isChecked())) {
            tvCourseError.setVisibility(View.VISIBLE);
            tvCourseError.setText(R.string.please_select_course);
            vCourse.setBackgroundResource(R.color.dark_red);
            return false;
        } else if (!cbRememberMe.isChecked()) {
            // Skipping the dialog while finishing avoids attaching a window to an activity that is
            // going away.
            if (!isFinishing()) {
                showDialog("Alert", "Please agree with terms & services.");
            }
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text in any watched field hides every field error and whitens every
        // underline, including the date and course ones, which have no watcher. Clearing a field
        // to empty leaves the errors as they are.
        if (s.length() != 0) {
            tvEmailError.setVisibility(View.GONE);
            tvMobileError.setVisibility(View.GONE);
            vBelowPassword.setBackgroundResource(R.color.white);
            vMobile.setBackgroundResource(R.color.white);
            tvPasswordError.setVisibility(View.GONE);
            vBelowEmail.setBackgroundResource(R.color.white);
            tvConfirmPasswordError.setVisibility(View.GONE);
            vConfirmPassword.setBackgroundResource(R.color.white);
            tvDateOfBirthError.setVisibility(View.GONE);
            vDateOfBirth.setBackgroundResource(R.color.white);
            tvAddressError.setVisibility(View.GONE);
            vAddress.setBackgroundResource(R.color.white);
            tvReferralCodeError.setVisibility(View.GONE);
            vReferralCode.setBackgroundResource(R.color.white);
            tvCourseError.setVisibility(View.GONE);
            vCourse.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    // CustomDialog
    public void showDialog(String title, String subText) {
        // Builds a modal message box that back and outside taps cannot cancel, so OK is the only
        // way out. OK just dismisses the box and leaves the form open.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The 0.75 dim amount takes effect together with FLAG_DIM_BEHIND, which is added next.
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // This applies FLAG_SECURE again to the activity window, not to the dialog's own window.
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
            }
        });

        // Display the Dialog
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        // If a login screen already sits lower in this task, CLEAR_TOP reuses it and closes the
        // activities above it. finish then closes this form in case it was not among them.
        startActivity(new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }


}
