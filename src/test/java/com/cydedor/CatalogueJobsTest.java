/*
 * Drives the catalogue screens (subjects, books, chapters, payment and topics) with Robolectric.
 * Each test builds an activity from an intent carrying the string extras the previous screen would
 * pass. It reads that screen's grid through its adapter, then taps or long-presses cells and
 * checks the started intent, the running total or the dialog text. Ownership is built up inside a
 * test. newUser registers a brand-new account over HTTP and saves its email under user_id, and
 * payAndGoHome completes a purchase by handing MakePaymentActivity a successful transaction
 * bundle. Screens that depend on what is owned are therefore opened again after each purchase.
 */
package com.cydedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.atc.R;
import com.cydedor.activity.HomeActivity;
import com.cydedor.activity.MakePaymentActivity;
import com.cydedor.activity.SelectBookActivity;
import com.cydedor.activity.SelectChaptersActivity;
import com.cydedor.activity.SelectSubjectActivity;
import com.cydedor.activity.SelectTopicsActivity;
import com.cydedor.activity.ShowTopicDataActivity;
import com.cydedor.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subjects, books, chapters, payment and topics, run from the screens that lead to them. */
public class CatalogueJobsTest extends AppTest {

    /**
     * Course 1 lists two subjects. A tap on position 0 starts SelectBookActivity with that
     * subject's id and name, and the last step runs the base class's slider check on a freshly
     * built intent with the same extras.
     */
    @Test
    public void subjectsShowAndOpenTheirBooks() throws Exception {
        Activity subjects = open(screen(SelectSubjectActivity.class, "Course_Id", "1", "Course_Name", "Science"));
        assertEquals(2, grid(subjects).getCount());
        // The cell shows the name upper-cased, while the extras checked below carry it as stored,
        // e.g. Physics.
        assertEquals("CHEMISTRY", text(cell(subjects, 1), R.id.tvCourse));
        Intent books = tap(subjects, 0);
        assertEquals(SelectBookActivity.class.getName(), books.getComponent().getClassName());
        assertEquals("1", books.getStringExtra("Subject_Id"));
        assertEquals("Physics", books.getStringExtra("Subject_Name"));
        assertSliderStopsOnClose(SelectSubjectActivity.class, screen(SelectSubjectActivity.class, "Course_Id", "1", "Course_Name", "Science"));
    }

    /**
     * Long-pressing books 0 and 1 gives 270.0, and OPTICS alone costs 120, so book 0 costs 150.
     * The buy button sends the total without decimals ("270") and the selected ids joined by
     * commas.
     */
    @Test
    public void booksShowPricesOpenChaptersAndStartBuying() throws Exception {
        newUser();
        Activity books = books();
        View optics = cell(books, 1);
        assertEquals("OPTICS", text(optics, R.id.txtBookName));
        assertEquals("Rs / रु 120", text(optics, R.id.txtBookPrice));
        assertEquals("Marks - 30", text(optics, R.id.txtMarks));
        Intent chapters = tap(books, 1);
        assertEquals(SelectChaptersActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("2", chapters.getStringExtra("Book_Id"));
        // A plain tap opens chapters without selecting anything, so it never touches the running
        // total.
        assertEquals("0", chapters.getStringExtra("PurchaseType"));
        // Long-press selects; the total text keeps the decimal and two spaces after the currency
        // label.
        press(books, 0, 1);
        assertEquals("Rs/रु  270.0", total(books));
        Intent payment = wantToBuy(books);
        assertEquals(MakePaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("270", payment.getStringExtra("Total_Price"));
        assertEquals("1,2", payment.getStringExtra("Purchase_Ids"));
        assertEquals("books", payment.getStringExtra("Purchase_Type"));
    }

    /**
     * OPTICS has not been bought, so its chapter 0 gives a refusal dialog instead of an intent.
     * That is why click is used there rather than tap. After book 0 is bought, chapter 1 of that
     * book opens its topics.
     */
    @Test
    public void onlyOwnedChaptersOpenTheirTopics() throws Exception {
        newUser();
        Activity optics = chapters(1);
        click(optics, 0);
        assertEquals("This chapter is not in your account.", dialogText());
        Activity books = books();
        press(books, 0);
        payAndGoHome(books);
        Intent topics = tap(chapters(0), 1);
        assertEquals(SelectTopicsActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals("2", topics.getStringExtra("Chapter_Id"));
        assertEquals("Force", topics.getStringExtra("Chapter_Name"));
        // tap on a fresh book list gives the chapters intent that the slider check needs.
        assertSliderStopsOnClose(SelectChaptersActivity.class, tap(books(), 0));
    }

    /**
     * A payment screen that never receives a transaction response shows an error and finishes with
     * RESULT_CANCELED. Feeding that result back to the chapter list leaves the earlier selection
     * in place. payAndGoHome presses nothing itself, so it buys the same chapter; with nothing
     * selected, the buy button starts no activity and the helper would get null.
     */
    @Test
    public void paymentIsRefusedUnlessPaidThenTheChaptersAreOwned() throws Exception {
        newUser();
        Activity optics = chapters(1);
        press(optics, 0);
        Intent request = wantToBuy(optics);
        MakePaymentActivity unpaid = open(request);
        assertEquals("Something going wrong.", dialogText());
        ok();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertTrue(unpaid.isFinishing());
        shadowOf(optics).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(unpaid).getResultIntent());
        payAndGoHome(optics);
        Activity owned = chapters(1);
        // Only chapter 0 was paid for, so chapter 0 opens topics and chapter 1 is still refused.
        assertEquals(SelectTopicsActivity.class.getName(), tap(owned, 0).getComponent().getClassName());
        click(owned, 1);
        assertEquals("This chapter is not in your account.", dialogText());
    }

    /**
     * Chapter 1 has two topics. Tapping topic 0 opens the topic hub with its id and its name as
     * stored.
     */
    @Test
    public void topicsShowAndOpenTheTopicHub() throws Exception {
        Activity topics = open(screen(SelectTopicsActivity.class, "Course_Id", "1", "Subject_Id", "1", "Book_Id", "1",
                "Chapter_Id", "1", "Chapter_Name", "Motion", "Chapter_Price", "60"));
        assertEquals(2, grid(topics).getCount());
        assertEquals("ACCELERATION", text(cell(topics, 1), R.id.tvCourse));
        Intent hub = tap(topics, 0);
        assertEquals(ShowTopicDataActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("1", hub.getStringExtra("Topic_Id"));
        assertEquals("Speed and Velocity", hub.getStringExtra("Topic_Name"));
        assertSliderStopsOnClose(SelectTopicsActivity.class, screen(SelectTopicsActivity.class, "Course_Id", "1", "Subject_Id", "1",
                "Book_Id", "1", "Chapter_Id", "1", "Chapter_Name", "Motion", "Chapter_Price", "60"));
    }

    /**
     * Book 0 and chapter 0 of OPTICS are bought first. Long-pressing either one again is refused
     * with its own message, and so is any chapter whose whole book is owned. A refused press adds
     * nothing to the total, which stays 0.0.
     */
    @Test
    public void ownedBooksAndChaptersCannotBeSelectedForBuying() throws Exception {
        newUser();
        Activity books = books();
        press(books, 0);
        payAndGoHome(books);
        Activity optics = chapters(1);
        press(optics, 0);
        payAndGoHome(optics);
        // payAndGoHome ends by moving on to Home, so a new book list is opened to act on.
        books = books();
        press(books, 0);
        assertEquals("This book is already in your account.", dialogText());
        ok();
        press(chapters(0), 0);
        assertEquals("The Book of all these chapters is already in your account.", dialogText());
        ok();
        optics = chapters(1);
        press(optics, 0);
        assertEquals("This chapter is already in your account.", dialogText());
        assertEquals("Rs/रु  0.0", total(optics));
    }

    /**
     * Presses run in order and a repeated position unselects. Books: select 0, select 1, unselect
     * 0, which leaves 120.0 with id "2". Mechanics chapters: select 0, select 1, unselect 1, which
     * leaves 60.0 with id "1", so chapter 0 costs 60.
     */
    @Test
    public void aSecondLongPressUnselectsAndLowersTheTotal() throws Exception {
        newUser();
        Activity books = books();
        press(books, 0, 1, 0);
        assertEquals("Rs/रु  120.0", total(books));
        assertEquals("2", wantToBuy(books).getStringExtra("Purchase_Ids"));
        Activity mechanics = chapters(0);
        press(mechanics, 0, 1, 1);
        assertEquals("Rs/रु  60.0", total(mechanics));
        assertEquals("1", wantToBuy(mechanics).getStringExtra("Purchase_Ids"));
    }

    /**
     * The empty-selection message names the kind of list, book or chapter. ok() dismisses the
     * first dialog before the second list is opened.
     */
    @Test
    public void buyingWithNothingSelectedShowsAMessage() throws Exception {
        newUser();
        Activity books = books();
        books.findViewById(R.id.txtWantToBuy).performClick();
        assertEquals("Please select at least one book.", dialogText());
        ok();
        Activity mechanics = chapters(0);
        mechanics.findViewById(R.id.txtWantToBuy).performClick();
        assertEquals("Please select at least one chapter.", dialogText());
        // The message replaces navigation, so no activity was started.
        assertNull(shadowOf(mechanics).getNextStartedActivity());
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a fresh user with the stand-in and signs in as that email (the app's user key). */
    private static void newUser() throws Exception {
        // nanoTime keeps every email distinct, so each call starts an account with no purchases,
        // even within one test.
        String email = "buyer" + System.nanoTime() + "@example.com";
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/user_register.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form-encoded body is written before getInputStream, so the request goes out as a
        // POST.
        c.getOutputStream().write(("email=" + email + "&password=secret1&confirm_password=secret1&agree=yes").getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token; registration
            // must report status "1" or the test stops here.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"status\":\"1\""));
        }
        // The email is saved under user_id before any screen is built.
        CommonUtils.savePreferences(app(), "user_id", email);
    }

    private static Intent screen(Class<?> type, String... extras) {
        Intent intent = new Intent(app(), type);
        // Extras come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so intents captured from taps can be opened
        // directly. If T does not match, the failure is a ClassCastException at the caller's
        // assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The books of Physics, with the extras that a tap on the subject gives. */
    private static Activity books() throws Exception {
        return open(screen(SelectBookActivity.class, "Course_Id", "1", "Subject_Id", "1", "Subject_Name", "Physics"));
    }

    /** The chapters of a book, opened by a tap on it in the book list. */
    private static Activity chapters(int book) throws Exception {
        // Each call builds a new book list and taps it, so it sees the ownership state at the
        // moment of the call.
        return open(tap(books(), book));
    }

    private static GridView grid(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The wait covers a grid that is filled only after setup returns; every helper that reads
        // cells goes through this.
        waitFor(() -> grid.getAdapter() != null && grid.getCount() > 0);
        return grid;
    }

    private static View cell(Activity activity, int position) {
        GridView grid = grid(activity);
        // With a null convertView, the adapter inflates a new row. The text read here therefore
        // does not depend on what the GridView has laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity activity, int position) {
        click(activity, position);
        // Returns null when the click started nothing, for example when a dialog was shown
        // instead.
        return nextStarted(activity);
    }

    private static void click(Activity activity, int position) {
        // The position is also passed as the row id.
        grid(activity).performItemClick(cell(activity, position), position, position);
    }

    private static void press(Activity activity, int... positions) {
        GridView grid = grid(activity);
        for (int p : positions) {
            // The listener is called directly with a freshly built cell each time, so it acts on
            // the adapter's current state after earlier presses.
            grid.getOnItemLongClickListener().onItemLongClick(grid, cell(activity, p), p, p);
        }
    }

    private static String total(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTotalPrice)).getText().toString();
    }

    private static Intent wantToBuy(Activity activity) {
        activity.findViewById(R.id.txtWantToBuy).performClick();
        // Null when nothing is selected, because the button then only shows a message.
        return nextStarted(activity);
    }

    private static void ok() {
        // Throws if no dialog has been shown yet; it clicks only the most recent one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    /**
     * Buys what is selected: only this test code hands MakePaymentActivity the paid answer
     * (the payment stand-in always answers unpaid), then the result goes back to the list.
     */
    private static void payAndGoHome(Activity list) throws Exception {
        // The request intent is kept because the list must get its result back against the same
        // request.
        Intent request = wantToBuy(list);
        MakePaymentActivity payment = open(request);
        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        // A new transaction id each call keeps repeated purchases in one test distinct.
        paid.putString("TXNID", "TXN" + System.nanoTime());
        // The response is fed straight into the activity, which must then finish with RESULT_OK.
        payment.onTransactionResponse(paid);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // Only after the list gets the result does it show the success dialog; OK on that dialog
        // starts HomeActivity.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        assertEquals("Payment is received Successfully.", dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment Successful", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        ok();
        assertEquals(HomeActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
