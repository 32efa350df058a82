/*
 * Drives the app's start-up and account screens end to end under Robolectric: launcher routing,
 * intro video, tutorial, login, forgot password, sign-up checks, dial code search, OTP, photo crop
 * and registration. Each test builds real activities with explicit intents, types into fields and
 * clicks views, and then idles the main looper. Screens are chained by reading the next started
 * intent and either opening that screen or passing a result back with receiveResult. Outcomes are
 * read from shared preferences through CommonUtils, from dialog text and from the app's log.
 * Preferences written by one step are read by later steps within the same test.
 */
package com.cydedor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.atc.R;
import com.cydedor.activity.ActivityDialCode;
import com.cydedor.activity.AfterSplashActivity;
import com.cydedor.activity.CompleterYourProfileActivity;
import com.cydedor.activity.ForgotPasswordActivity;
import com.cydedor.activity.HomeActivity;
import com.cydedor.activity.LoginActivity;
import com.cydedor.activity.PinActivity;
import com.cydedor.activity.SignUpWithEmailActivity;
import com.cydedor.activity.SplashActivity;
import com.cydedor.activity.SplashActivityFirst;
import com.cydedor.activity.TermsAndConditionActivity;
import com.cydedor.cropimage.CropImage;
import com.cydedor.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends AppTest {

    /**
     * Application context, used for string resources and for reading and writing the preferences
     * the screens share.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the launcher and gives the screen it opens (it also writes the banner file). */
    private static Intent launch() {
        // Each call builds a new launcher activity, so the route it takes reflects the preferences
        // as they are at that moment.
        return nextStarted(Robolectric.buildActivity(SplashActivityFirst.class).setup().get());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the passed intent itself. Callers that later hand the same intent to
        // receiveResult therefore pass a copy here, leaving the original unchanged.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so its effects are visible as soon as
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view rather than the content view, so any view in the window can
        // be found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens Home as the caller asks (after the launcher wrote the banner file) and gives its dialog's title. */
    private static String homeDialogTitle(Intent home) {
        // The intent launch returns is ignored; only the banner file it leaves behind matters
        // here.
        launch();
        open(HomeActivity.class, home);
        String title = null;
        // Keeps the last dialog that is still showing and has a tvTitle view. The result is null
        // when no such dialog is open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tvTitle) != null) {
                title = ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
            }
        }
        return title;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Fills the sign-up form validly, the date from the picker and the dial code from the picker's reply. */
    private static SignUpWithEmailActivity signUpForm(String email) {
        SignUpWithEmailActivity form = open(SignUpWithEmailActivity.class, new Intent());
        type(form, R.id.etEmail, email);
        type(form, R.id.etPassword, "secret123");
        type(form, R.id.etConfirmPassword, "secret123");
        // The date is set before the dial code so the form is complete once the remaining fields
        // are typed.
        pickDate(form);
        click(form, R.id.edtDialCode);
        // Answers the picker request directly with a Dial_Code extra, so the form receives "+91"
        // without the picker screen ever being opened.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("Dial_Code", "+91"));
        type(form, R.id.etMobileNo, "9876543210");
        type(form, R.id.etAddress, "1 Main Street");
        ((RadioButton) form.findViewById(R.id.rb4Months)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cbRememberMe)).setChecked(true);
        return form;
    }

    private static void pickDate(SignUpWithEmailActivity form) {
        click(form, R.id.tvDateOfBirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2001, 2, 5) means 5 March 2001. The profile intent
        // later carries this date as "05-03-2001".
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback fill the date field before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherSendsSignedInUserHomeAndAnyoneElseToSplash() {
        // With no logged-in flag the launcher goes to the intro. Its banner reply, read back from
        // internal storage, must contain a video_url key.
        assertEquals(SplashActivity.class.getName(), screen(launch()));
        assertTrue(CommonUtils.readResponseFromInternalMemory("banner_video_response.txt", app).contains("video_url"));
        CommonUtils.savePreferencesBoolean(app, "pre_is_logged_in", true);
        // After pre_is_logged_in is set, a new launcher activity skips the intro and goes to Home.
        assertEquals(HomeActivity.class.getName(), screen(launch()));
    }

    @Test
    public void endOfIntroVideoOpensTutorial() {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        VideoView video = splash.findViewById(R.id.videoView);
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
        // Calls the completion listener directly with a null player, just as if the video had
        // ended.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(AfterSplashActivity.class.getName(), screen(nextStarted(splash)));

        SplashActivity touched = open(SplashActivity.class, new Intent());
        // A full down, move, up gesture at (10,10) on the video counts as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touched.findViewById(R.id.videoView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(AfterSplashActivity.class.getName(), screen(shadowOf(touched).getNextStartedActivity()));
        // The gesture must start the tutorial only once; a second started intent would make this
        // assertion fail.
        assertNull(shadowOf(touched).getNextStartedActivity());
    }

    @Test
    public void tutorialHasThreePagesAndSkipOpensLogin() {
        AfterSplashActivity tutorial = open(AfterSplashActivity.class, new Intent());
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // On the last page (index 2) the skip label reads Done; going back to index 0 restores
        // Skip.
        pager.setCurrentItem(2);
        assertEquals("Done", text(tutorial, R.id.tvSkip));
        pager.setCurrentItem(0);
        assertEquals("Skip", text(tutorial, R.id.tvSkip));
        click(tutorial, R.id.tvSkip);
        assertEquals(LoginActivity.class.getName(), screen(nextStarted(tutorial)));
    }

    @Test
    public void loginSavesPrefsAndHomeSaysLoggedInWhileWrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.etEmail, "demo@example.com");
        type(login, R.id.etPassword, "wrong-password");
        click(login, R.id.tvLogin);
        // A wrong password still reaches the server, and the dialog shows the server's own message
        // rather than a local check.
        assertEquals("Invalid email or password", dialogText());
        // The same click, run inside withFailingServer, must show the app's connection failure
        // message instead.
        withFailingServer(() -> {
            click(login, R.id.tvLogin);
            assertEquals("Fail to connect server. Please try after some time.", dialogText());
        });

        type(login, R.id.etPassword, "secret123");
        click(login, R.id.tvLogin);
        Intent home = nextStarted(login);
        // The Home intent is marked "login"; homeDialogTitle then confirms that Home turns this
        // mark into the logged-in title.
        assertEquals("login", home.getStringExtra("login"));
        assertEquals("demo@example.com", CommonUtils.getPreferences(app, "user_id"));
        assertEquals("Demo User", CommonUtils.getPreferences(app, "User_Name"));
        assertEquals("1", CommonUtils.getPreferences(app, "USER_ID"));
        assertEquals(app.getString(R.string.logged_successfully), homeDialogTitle(home));
        assertTrue(CommonUtils.getPreferencesBoolean(app, "pre_is_logged_in"));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tvForgotPassword);
        Intent forgot = nextStarted(login);
        assertEquals(app.getString(R.string.reset_link), forgot(forgot, "demo@example.com"));
        assertEquals("No account found for nobody@example.com.", forgot(forgot, "nobody@example.com"));
    }

    /**
     * Opens a new reset screen for each email from the same intent, so the two answers do not
     * share field state.
     */
    private static String forgot(Intent intent, String email) {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, intent);
        type(forgot, R.id.etEmail, email);
        click(forgot, R.id.tvSubmit);
        return dialogText();
    }

    @Test
    public void signUpTermsLinkAndNextToOtpWithMobileAndDialCode() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.llSignUp);
        assertEquals(SignUpWithEmailActivity.class.getName(), screen(nextStarted(login)));
        SignUpWithEmailActivity form = signUpForm("form@example.com");
        click(form, R.id.tvTermsAndServices);
        TermsAndConditionActivity terms = open(TermsAndConditionActivity.class, nextStarted(form));
        assertTrue(text(terms, R.id.tvSubText).length() > 20);
        click(terms, R.id.ivCancel);
        // The cancel icon closes the terms screen; the sign-up form stays open for the Next step.
        assertTrue(terms.isFinishing());

        click(form, R.id.tvNext);
        Intent pin = nextStarted(form);
        assertEquals(PinActivity.class.getName(), screen(pin));
        // Next forwards the typed mobile number and the picked dial code to the OTP screen under
        // the keys "mobile" and "DialCode".
        assertEquals("9876543210", pin.getStringExtra("mobile"));
        assertEquals("+91", pin.getStringExtra("DialCode"));
    }

    @Test
    public void dialCodeSearchFiltersAndTapFillsTheForm() {
        SignUpWithEmailActivity form = open(SignUpWithEmailActivity.class, new Intent());
        click(form, R.id.edtDialCode);
        Intent request = nextStarted(form);
        ActivityDialCode picker = open(ActivityDialCode.class, new Intent(request));
        ListView list = picker.findViewById(R.id.nationality_listview);
        // The full list count is taken before filtering, so that a filtered count can be shown to
        // be strictly smaller but not empty.
        int all = list.getAdapter().getCount();
        type(picker, R.id.editTextSearch, "ind");
        // Advancing the clock by a second lets any delayed filtering run before the list is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int found = list.getAdapter().getCount();
        assertTrue(found > 0 && found < all);
        for (int i = 0; i < found; i++) {
            assertTrue(text(list.getAdapter().getView(i, null, list), R.id.currencyTextView).toLowerCase().contains("ind"));
        }
        // Clicks the row view that the adapter builds for position 0. The picker must set
        // RESULT_OK from that click alone.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's own result intent back under the original request, which is why the
        // request intent was copied before opening the picker.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+91", text(form, R.id.edtDialCode));
    }

    @Test
    public void otpFromStandInPassesAndWrongOneShowsError() {
        // Opens the OTP screen with the same extras that the sign-up form sends.
        PinActivity pin = open(PinActivity.class, new Intent().putExtra("mobile", "9876543210").putExtra("DialCode", "+91"));
        String sent = sentOtp();
        // Picks a six-digit code that is sure to differ from the one sent: 654321 if the sent code
        // is 123456, otherwise 123456.
        type(pin, R.id.etPin, sent.equals("123456") ? "654321" : "123456");
        click(pin, R.id.tvSubmit);
        assertEquals("Please enter correct OTP", dialogText());
        type(pin, R.id.etPin, sent);
        click(pin, R.id.tvSubmit);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());
    }

    /** The code the stand-in sent, as the app's request log shows its reply. */
    private static String sentOtp() {
        // The reply is found in log lines tagged "response" by matching "verification code is"
        // followed by six digits.
        Pattern code = Pattern.compile("verification code is (\\d{6})");
        // A one-element array lets the lambda store the match. A later matching log line
        // overwrites an earlier one, so the last code logged wins.
        String[] found = new String[1];
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("response")) {
                Matcher m = code.matcher(item.msg);
                if (m.find()) {
                    found[0] = m.group(1);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void croppedPhotoNameAndGenderRegisterAndHomeSaysRegistered() throws Exception {
        // The nanoTime suffix gives each run a new email, so the server does not refuse it as
        // already registered.
        String email = "new" + System.nanoTime() + "@example.com";
        SignUpWithEmailActivity form = signUpForm(email);
        click(form, R.id.tvNext);
        // Next opens the OTP screen. Answering it with RESULT_OK makes the form go straight on to
        // the profile screen.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent());
        Intent profileIntent = nextStarted(form);
        assertEquals("05-03-2001", profileIntent.getStringExtra("dob"));
        CompleterYourProfileActivity profile = open(CompleterYourProfileActivity.class, new Intent(profileIntent));
        cropPhoto(profile);

        type(profile, R.id.etName, "New Person");
        click(profile, R.id.ivFemale);
        click(profile, R.id.tvSubmit);
        // Submission finishes the profile screen only after the register reply arrives, so the
        // test waits for that finish before checking the result.
        waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(CommonUtils.getPreferences(app, "referral_code").startsWith("NEWP"));
        // A stored image string longer than 100 characters shows that the cropped photo was saved
        // with the account.
        assertTrue(CommonUtils.getPreferences(app, "User_Image_String").length() > 100);

        // The profile screen's result goes back to the form under the original profile intent. The
        // form then starts Home marked "register".
        shadowOf(form).receiveResult(profileIntent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        Intent home = nextStarted(form);
        assertEquals("register", home.getStringExtra("login"));
        assertEquals(app.getString(R.string.register_successfully), homeDialogTitle(home));
    }

    /** Picks a gallery photo on the profile screen and hands it CropImage's 200x200 crop. */
    private void cropPhoto(CompleterYourProfileActivity profile) throws Exception {
        // The camera icon opens a choice dialog, and its gallery entry starts an ACTION_PICK
        // intent.
        click(profile, R.id.ivCameraIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 640x480 solid blue PNG in the cache directory serves as the picked photo, returned to
        // the screen as a file Uri.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = nextStarted(profile);
        CropImage crop = open(CropImage.class, new Intent(cropIntent));
        // CropImage has already set its result by the end of setup, so its result intent can be
        // read without any further input.
        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap result = BitmapFactory.decodeFile(cropped.getStringExtra("image-path"));
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        // Passes the crop screen's own result code back, so a cancelled crop would reach the
        // profile screen as cancelled.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);
    }

    @Test
    public void loginChecksEmailThenPasswordBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Each call changes one input so that only one check fails. The order is empty email,
        // malformed email, empty password, then a 5-character password.
        assertEquals(app.getString(R.string.please_enter_email), loginError(login, "", "secret123", R.id.tvEmailError));
        assertEquals(app.getString(R.string.please_enter_valid_email), loginError(login, "demo@", "secret123", R.id.tvEmailError));
        assertEquals(app.getString(R.string.please_enter_password), loginError(login, "demo@example.com", "", R.id.tvPasswordError));
        assertEquals(app.getString(R.string.please_enter_minimum_8_characters_password),
                loginError(login, "demo@example.com", "12345", R.id.tvPasswordError));
        // No dialog appeared during any of the four attempts, which the test takes to mean no
        // login request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String loginError(LoginActivity login, String email, String password, int errorId) {
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.tvLogin);
        assertEquals(View.VISIBLE, login.findViewById(errorId).getVisibility());
        return text(login, errorId);
    }

    @Test
    public void signUpShowsEachCheckInTurnBeforeTheOtpStep() {
        SignUpWithEmailActivity form = open(SignUpWithEmailActivity.class, new Intent());
        List<String> shown = new ArrayList<>();
        // Clicks Next and collects the text of every error view that is visible at that moment. A
        // fixed field's error must be hidden again, or its message would be collected twice.
        Runnable next = () -> {
            click(form, R.id.tvNext);
            for (int id : new int[]{R.id.tvEmailError, R.id.tvPasswordError, R.id.tvConfirmPasswordError,
                    R.id.tvDateOfBirthError, R.id.tvMobileError, R.id.tvAddressError, R.id.tvCourseError}) {
                if (form.findViewById(id).getVisibility() == View.VISIBLE) {
                    shown.add(text(form, id));
                }
            }
        };
        // Each step fixes one more field, so each of the first eleven runs must add exactly one
        // message, in the same order as messages.
        next.run();
        type(form, R.id.etEmail, "new@");
        next.run();
        type(form, R.id.etEmail, "new@example.com");
        next.run();
        type(form, R.id.etPassword, "12345");
        next.run();
        type(form, R.id.etPassword, "secret123");
        next.run();
        type(form, R.id.etConfirmPassword, "secret124");
        next.run();
        type(form, R.id.etConfirmPassword, "secret123");
        next.run();
        pickDate(form);
        next.run();
        type(form, R.id.etMobileNo, "98765");
        next.run();
        type(form, R.id.etMobileNo, "9876543210");
        next.run();
        type(form, R.id.etAddress, "1 Main Street");
        next.run();
        ((RadioButton) form.findViewById(R.id.rb9Months)).setChecked(true);
        // With every field valid, this twelfth run shows no field error. The terms box was never
        // checked, so only the terms dialog appears.
        next.run();
        int[] messages = {R.string.please_enter_email, R.string.please_enter_valid_email, R.string.please_enter_password,
                R.string.please_enter_minimum_8_characters_password, R.string.please_enter_confirm_password,
                R.string.please_enter_confirm_password_not_match, R.string.please_select_dob, R.string.please_enter_mob,
                R.string.please_enter_valid_mob, R.string.please_enter_address, R.string.please_select_course};
        List<String> expected = new ArrayList<>();
        for (int message : messages) {
            expected.add(app.getString(message));
        }
        assertEquals(expected, shown);
        assertEquals("Please agree with terms & services.", dialogText());
        // No OTP screen was started during any of the runs.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void registerNeedsAPhotoAndShowsRefusalsOnTheProfileScreen() throws Exception {
        // The extras describe an account whose email already exists, with an empty referral code.
        CompleterYourProfileActivity profile = open(CompleterYourProfileActivity.class, new Intent()
                .putExtra("email", "demo@example.com").putExtra("password", "secret123").putExtra("dob", "05-03-2001")
                .putExtra("address", "1 Main Street").putExtra("dialCode", "+91").putExtra("mobile", "9876543210")
                .putExtra("refCode", "").putExtra("courseType", app.getString(R.string.lower_6_months)));
        type(profile, R.id.etName, "Someone Else");
        click(profile, R.id.ivMale);
        click(profile, R.id.tvSubmit);
        // Submitting without a photo is stopped with the please_select_image message.
        assertEquals(app.getString(R.string.please_select_image), dialogText());
        cropPhoto(profile);
        click(profile, R.id.tvSubmit);
        // With a photo, the server refuses the existing email, and its message is shown on the
        // profile screen.
        assertEquals("This email is already registered", dialogText());
        withFailingServer(() -> {
            click(profile, R.id.tvSubmit);
            assertEquals("Fail to connect server. Please try after some time.", dialogText());
        });
        // None of the three refusals closes the profile screen.
        assertFalse(profile.isFinishing());
    }
}
