/*
 * Tests Home, its side menu, and the fragments the menu opens. The app talks over HTTP to the
 * backend provided by the base class, and post() reads or changes the same data directly. home()
 * saves user_id and writes the banner response file before building HomeActivity. open() starts
 * MenuActivity from the toolbar, clicks an item, and delivers the menu's result back to Home,
 * which places the chosen fragment under tag "x". freshUser gives a test its own profile,
 * notifications and purchases, and tests that only read shared data use DEMO. The last tests check
 * profile validation messages and the camera permission path.
 */
package com.cydedor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.atc.R;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cydedor.activity.ActivityOpenBrowser;
import com.cydedor.adapter.PurchaseHistoryAdapter;
import com.cydedor.activity.GetMotivationalFolderActivity;
import com.cydedor.activity.HomeActivity;
import com.cydedor.activity.LoginActivity;
import com.cydedor.activity.MenuActivity;
import com.cydedor.activity.SelectSubjectActivity;
import com.cydedor.cropimage.CropImage;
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
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

import stubs.backend.BackendStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTest {

    private static final String DEMO = "demo@example.com";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by menu(); open() needs this exact intent to deliver the menu's result back to Home.
     */
    private Intent menuIntent;

    /** A JSON request through the proxy to the stand-in, or a GET when json is null. */
    private static String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        // With a body, the request becomes a JSON POST; without one, nothing is written and the
        // connection makes a plain GET.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter returns the whole response as one string.
            return in.useDelimiter("\\A").next();
        }
    }

    private static String freshUser() throws IOException {
        // The registration reply is not checked. The name, phone and address sent here are what
        // the profile test later expects.
        String email = "home" + System.nanoTime() + "@example.com";
        post("user_register.php", "{\"email\":\"" + email + "\",\"password\":\"pw123456\",\"confirm_password\":\"pw123456\","
                + "\"agree\":\"yes\",\"username\":\"Home User\",\"phone\":\"9876543210\",\"address\":\"2 Lane\"}");
        return email;
    }

    /** Home as the launcher leaves it for a logged-in user: banner file written, user_id set. */
    private HomeActivity home(String email) throws IOException {
        // Both are written before buildActivity, so they are already in place when Home is
        // created.
        CommonUtils.savePreferences(app, "user_id", email);
        CommonUtils.writeResponseToInternalMemory(post("banner_video.php", null), "banner_video_response.txt", app);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private MenuActivity menu(HomeActivity home) {
        home.findViewById(R.id.ivToolbarLeft).performClick();
        // The intent is kept in the field for open() to use.
        menuIntent = nextStarted(home);
        return Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
    }

    /** Taps a menu item and hands the menu's result back to Home, which shows the chosen screen. */
    private Fragment open(HomeActivity home, int item) {
        MenuActivity menu = menu(home);
        menu.findViewById(item).performClick();
        // The menu's own result code and intent are passed on unchanged, so a cancelled menu
        // reaches Home as cancelled.
        shadowOf(home).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        waitFor(() -> true);
        // Every menu screen is looked up by the same tag, "x".
        return home.getSupportFragmentManager().findFragmentByTag("x");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeGridOpensCoursesAndBannerOpensItsPage() throws Exception {
        HomeActivity home = home(DEMO);
        GridView grid = home.findViewById(R.id.gridview);
        // The grid holds two course tiles.
        waitFor(() -> grid.getChildCount() == 2);
        View tile = grid.getChildAt(0);
        assertEquals("SCIENCE", text(tile, R.id.tvCourse));
        // The course name's bottom edge must fit inside the grid's height, so the label is not cut
        // off.
        assertTrue(tile.getTop() + tile.findViewById(R.id.tvCourse).getBottom() <= grid.getHeight());
        shadowOf(grid).performItemClick(0);
        Intent subject = nextStarted(home);
        assertEquals(SelectSubjectActivity.class.getName(), started(subject));
        assertEquals("1", subject.getStringExtra("Course_Id"));
        assertEquals("Science", subject.getStringExtra("Course_Name"));
        shadowOf(grid).performItemClick(1);
        assertEquals(GetMotivationalFolderActivity.class.getName(), started(nextStarted(home)));
        // Back on Home asks for confirmation before exiting.
        home.onBackPressed();
        assertEquals("Do you want to exit from App?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        RecyclerView banners = home.findViewById(R.id.bannerRecycerView);
        waitFor(() -> banners.getChildCount() == 2);
        // The second banner opens its URL in ActivityOpenBrowser, and the WebView loads it
        // unchanged.
        banners.getChildAt(1).performClick();
        Intent page = nextStarted(home);
        assertEquals("http://media.example/banners/toppers.mp4", page.getStringExtra("URL"));
        WebView web = Robolectric.buildActivity(ActivityOpenBrowser.class, page).setup().get().findViewById(R.id.webView);
        assertEquals("http://media.example/banners/toppers.mp4", shadowOf(web).getLastLoadedUrl());
        assertSliderStopsOnClose(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    @Test
    public void homeVideoIsPlayedFromTheServerAndNoErrorReplyIsCached() throws IOException {
        // Home is built twice, so the second build would find anything the first one cached. After
        // each build the test waits until no thread named video-cache is alive, then expects that
        // cache directory to be missing or empty.
        for (int shown = 0; shown < 2; shown++) {
            VideoView video = home(DEMO).findViewById(R.id.vv);
            waitFor(() -> shadowOf(video).getVideoPath() != null);
            assertEquals("http://admin.example/videos/home_intro.mp4", shadowOf(video).getVideoPath());
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("video-cache")));
        }
        String[] cached = new File(app.getCacheDir(), "video-cache").list();
        assertTrue(cached == null || cached.length == 0);
    }

    @Test
    public void eachMenuItemShowsItsScreenAndTitle() throws IOException {
        HomeActivity home = home(DEMO);
        TextView title = home.findViewById(R.id.tvToolbarTitle);
        // Each row gives the menu item, the fragment it must show and the toolbar title. Title and
        // logo swap visibility: every screen but Home shows the title and hides the logo.
        Object[][] items = {{R.id.tvMyProfile, MyProfileFragment.class, "My Profile"},
                {R.id.tvNotifications, NotificationFragment.class, "Notifications"},
                {R.id.tvSetting, SettingFragment.class, "Settings"},
                {R.id.tvPurchaseHistory, PurchaseHistoryFragment.class, "Transaction History"},
                {R.id.tvContactUs, ContactUsFragment.class, "Contact Us"},
                {R.id.tvAboutUs, AboutUsFragment.class, "About Us"},
                {R.id.tvTermsAndCondition, TermsAndConditionFragment.class, "Terms & Conditions"},
                {R.id.tvPrivacyPolicy, PrivacyPolicyFragment.class, "Privacy Policy"}};
        for (Object[] item : items) {
            assertEquals(item[1], open(home, (Integer) item[0]).getClass());
            assertEquals(item[2], title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.ivLogo).getVisibility());
        }
        // Home last, to check the swap back: logo shown, title hidden.
        assertEquals(HomeFragment.class, open(home, R.id.tvHome).getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivLogo).getVisibility());
        assertEquals(View.GONE, title.getVisibility());

        MenuActivity menu = menu(home);
        // The right toolbar icon closes the menu with no choice, i.e. RESULT_CANCELED.
        menu.findViewById(R.id.ivToolbarRight).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
    }

    @Test
    public void profileShowsStandInFieldsAndSavesEditWithGalleryPhoto() throws Exception {
        String email = freshUser();
        HomeActivity home = home(email);
        View v = open(home, R.id.tvMyProfile).getView();
        EditText name = v.findViewById(R.id.tvName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Home User", name.getText().toString());
        assertEquals(email, text(v, R.id.tvEmail));
        assertEquals("9876543210", text(v, R.id.tvMobile));
        assertEquals("2 Lane", text(v, R.id.tvAddress));

        // Gallery path: the pick intent gets an 8x8 PNG back, and Home then starts CropImage with
        // a path to a byte-for-byte copy of it. The crop result sends back the same path, and
        // saving stores both the new name and that file as base64.
        v.findViewById(R.id.ivProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = nextStarted(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = nextStarted(home);
        assertEquals(CropImage.class.getName(), started(crop));
        String path = crop.getStringExtra("image-path");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(path).toPath()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", path));

        name.setText("Renamed User");
        v.findViewById(R.id.tvEdit).performClick();
        assertEquals("Profile updated successfully.", dialogText());
        // Read back from the backend to prove the save reached it, not only the screen.
        String saved = post("profile.php", "{\"user_email\":\"" + email + "\"}");
        com.google.gson.JsonObject user = JsonParser.parseString(saved).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Renamed User", user.get("username").getAsString());
        assertEquals(CommonUtils.convertPathToBase64(path), user.get("user_image").getAsString());
    }

    @Test
    public void swipedNotificationIsDeletedHereAndAtTheStandIn() throws IOException {
        String email = freshUser();
        HomeActivity home = home(email);
        open(home, R.id.tvNotifications);
        SwipeMenuListView list = home.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Welcome! New physics videos are live.", text(list.getChildAt(0), R.id.tvNotificationText));
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        // The touch starts 10 px in from the list's right edge at the first row's vertical centre.
        // It then moves 200 px left within 100 ms, which opens the row's swipe menu.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        assertTrue(row.isOpen());
        // The first menu button deletes the row, and the list drops to one notification.
        row.getMenuView().getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Quiz week starts on Monday.", text(list.getChildAt(0), R.id.tvNotificationText));
        // The backend list must no longer hold the deleted text but still hold the other one.
        String left = post("notification_list", "{\"uid\":\"" + email + "\",\"pageNumber\":\"1\",\"pageSize\":\"50\"}");
        assertFalse(left.contains("Welcome!"));
        assertTrue(left.contains("Quiz week"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushCheckboxIsStoredAtStandInAndInPrefs() throws Exception {
        String email = freshUser();
        CheckBox box = open(home(email), R.id.tvSetting).getView().findViewById(R.id.cbPushNotification);
        // Starts checked; one click unchecks it.
        assertTrue(box.isChecked());
        box.performClick();
        // The test waits until the boolean pref pushSettingStatus reads true.
        waitFor(() -> CommonUtils.getPreferencesBoolean(app, "pushSettingStatus"));
        // The backend's private pushSettings map is read by reflection and must hold "0" for this
        // user.
        Field stored = BackendStandIn.class.getDeclaredField("pushSettings");
        stored.setAccessible(true);
        assertEquals("0", ((Map<String, String>) stored.get(backend)).get(email));
    }

    @Test
    public void purchaseHistoryShowsAPurchaseMadeAtTheStandIn() throws IOException {
        String email = freshUser();
        // The purchase is posted straight to the backend (book 2 for 120), so the history screen
        // is tested without going through payment.
        post("payment.php", "{\"purchase_type\":\"books\",\"purchase_id\":\"2\",\"total_price\":\"120\",\"order_id\":\"O1\","
                + "\"transaction_id\":\"T1\",\"user_id\":\"device\",\"user_email\":\"" + email + "\"}");
        RecyclerView rows = open(home(email), R.id.tvPurchaseHistory).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Optics", text(row, R.id.tvItemName));
        assertEquals("Rs 120", text(row, R.id.tvPrice));
        assertEquals("Books", text(row, R.id.tvPurchaseType));
        // The adapter's listener is replaced so a row click can be checked for its position, 0
        // here.
        int[] tapped = {-1};
        ((PurchaseHistoryAdapter) rows.getAdapter()).setOnItemClickListener((position, v) -> tapped[0] = position);
        row.performClick();
        assertEquals(0, tapped[0]);
    }

    @Test
    public void contactUsShowsTheStandInDetails() throws IOException {
        View v = open(home(DEMO), R.id.tvContactUs).getView();
        // The phone line arriving marks the load as done; the other fields are then read directly.
        waitFor(() -> text(v, R.id.tvPhone).equals("Phone: +911234567890"));
        assertEquals("Contact email: contact@eduservice.example", text(v, R.id.tvContactEmail));
        LinearLayout list = v.findViewById(R.id.llContactList);
        // Each contact entry is one TextView with its SMS and email lines.
        assertEquals("SMS: +911234567891\nEmail: help@eduservice.example", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aboutUsShowsTheAboutText() throws IOException {
        assertTrue(text(open(home(DEMO), R.id.tvAboutUs).getView(), R.id.tvAboutUs).startsWith("We help students learn"));
    }

    @Test
    public void termsShowTheTermsText() throws IOException {
        assertTrue(text(open(home(DEMO), R.id.tvTermsAndCondition).getView(), R.id.tvSubText)
                .contains("By creating an account you agree to these terms."));
    }

    @Test
    public void privacyPolicyShowsTheStandInText() throws IOException {
        View v = open(home(DEMO), R.id.tvPrivacyPolicy).getView();
        // The wait is itself the check: it ends only once the loaded text is shown.
        waitFor(() -> text(v, R.id.tvSubText).startsWith("We keep your name, email, phone and purchases"));
    }

    @Test
    public void shareOpensAChooserWithTheShareText() throws IOException {
        MenuActivity menu = menu(home(DEMO));
        menu.findViewById(R.id.tvSharedApp).performClick();
        Intent chooser = nextStarted(menu);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent; its text must include the app's store page link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.atc"));
    }

    @Test
    public void logoutYesResetsPrefsAndOpensLogin() throws IOException {
        HomeActivity home = home(DEMO);
        // The logged-in flag and name are set first so their reset can be seen.
        CommonUtils.savePreferencesBoolean(app, "pre_is_logged_in", true);
        CommonUtils.savePreferences(app, "User_Name", "Demo User");
        MenuActivity menu = menu(home);
        menu.findViewById(R.id.tvLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        // Yes starts LoginActivity, clears the flag, sets User_Name back to "Hello" and finishes
        // the menu.
        assertEquals(LoginActivity.class.getName(), started(nextStarted(menu)));
        assertFalse(CommonUtils.getPreferencesBoolean(app, "pre_is_logged_in"));
        assertEquals("Hello", CommonUtils.getPreferences(app, "User_Name"));
        assertTrue(menu.isFinishing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void profileChecksNameMobileAndAddress() throws IOException {
        View v = open(home(freshUser()), R.id.tvMyProfile).getView();
        EditText name = v.findViewById(R.id.tvName), mobile = v.findViewById(R.id.tvMobile), address = v.findViewById(R.id.tvAddress);
        waitFor(() -> name.getText().length() > 0);
        // Each row gives name, mobile, address and the expected message. Spaces count as blank,
        // one name character fails while two pass, and a ten-digit mobile of all zeros is rejected
        // like a five-digit one.
        String[][] cases = {{" ", "9876543210", "2 Lane", "Please enter your name"},
                {"A", "9876543210", "2 Lane", "Name must be more than 2 characters."},
                {"Al", "", "2 Lane", "Please enter your mobile number."},
                {"Al", "98765", "2 Lane", "The mobile number you entered is not valid."},
                {"Al", "0000000000", "2 Lane", "The mobile number you entered is not valid."},
                {"Al", "9876543210", " ", "Please enter your address."}};
        for (String[] c : cases) {
            name.setText(c[0]);
            mobile.setText(c[1]);
            address.setText(c[2]);
            v.findViewById(R.id.tvEdit).performClick();
            assertEquals(c[3], dialogText());
            // The dialog is dismissed before the next case so dialogText reads the new message.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        }
    }

    @Test
    public void cameraPermissionAnswerReachesTheProfile() throws IOException {
        HomeActivity home = home(DEMO);
        View v = open(home, R.id.tvMyProfile).getView();
        // Denied first, then granted, on the same profile screen.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            v.findViewById(R.id.ivProfile).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
            // Choosing camera must first ask for the CAMERA permission.
            assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
            // The permission request shows up as a started intent, and its answer goes back as
            // that intent's result. A denial shows a toast.
            shadowOf(home).receiveResult(nextStarted(home), Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
            if (answer == PackageManager.PERMISSION_DENIED) {
                assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
            }
        }
        // Only after the granted answer is the image capture intent started.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(home).getAction());
    }
}
