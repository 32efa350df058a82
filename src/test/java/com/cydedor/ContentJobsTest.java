/*
 * Walks the topic content screens with Robolectric: the topic hub, the folder lists it opens, the
 * video player, the study material viewer and loader, and the quiz with its result screen. Every
 * screen is reached by tapping the one before it and building the intent that was started, so the
 * extras are those the app sets itself. The helpers are static and package-visible because
 * ContentRulesTest imports hub, quiz, next, open, click, text and idle. Time is advanced on the
 * main looper with idle. The quiz needs this before the Continue bar appears and before the right
 * answer is highlighted after a wrong one.
 */
package com.cydedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.atc.R;
import com.cydedor.activity.ActivityVideoPlayer;
import com.cydedor.activity.ContentLoaderActivity;
import com.cydedor.activity.GetMotivationalFolderActivity;
import com.cydedor.activity.MotivationalFolderContentActivity;
import com.cydedor.activity.PractiseManualActivity;
import com.cydedor.activity.QuizActivity;
import com.cydedor.activity.ShowQuizActivity;
import com.cydedor.activity.ShowQuizResultActivity;
import com.cydedor.activity.ShowTopicDataActivity;
import com.cydedor.activity.StudyMaterialActivity;
import com.cydedor.activity.SubSectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content jobs, each from the screen that leads to it. */
public class ContentJobsTest extends AppTest {

    /**
     * The four answer layouts, checked together for clickability after an answer and on the next
     * question.
     */
    static final int[] OPTIONS = {R.id.layOption1, R.id.layOption2, R.id.layOption3, R.id.layOption4};
    /**
     * Prefix that hub video intents carry in front of the file name.
     */
    static final String TOPIC_VIDEOS = "http://cdn.example/images/topicvideo/";

    /**
     * Section headers are upper-cased with the item count in parentheses, and tiles show folder
     * names upper-cased. Each tile kind starts its own activity, with folder ids 1, 3, 2 and 4 for
     * sub section, practice manual, study material and quiz.
     */
    @Test
    public void topicHubShowsEachSectionWithItsCountAndOpensEachKindOfTile() {
        ShowTopicDataActivity hub = hub("1");
        assertEquals("SPEED AND VELOCITY", text(hub, R.id.txtTopicName));
        assertEquals("VIDEOS ( 2 )", text(hub, R.id.txtNoOfVideo));
        assertEquals("SUB SECTION ( 2 )", text(hub, R.id.txtNoOfSubSection));
        assertEquals("PRACTICE MANUAL ( 1 )", text(hub, R.id.txtNoOfPractiseManual));
        assertEquals("STUDY MATERIAL ( 1 )", text(hub, R.id.txtNoOfStudyMaterial));
        assertEquals("MCQ ( 1 )", text(hub, R.id.txtNoOfQuiz));
        assertEquals("PRACTICE SET", tile(hub, R.id.practiseManualGridView));
        assertEquals("NOTES", tile(hub, R.id.studyMaterialGridView));
        assertEquals("SPEED QUIZZES", tile(hub, R.id.quizGridView));

        Intent video = tap(hub, R.id.videoGridView, 1);
        assertEquals(ActivityVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(TOPIC_VIDEOS + "velocity.mp4", video.getStringExtra("Video_Url"));
        assertFolder(tap(hub, R.id.subSectionGridView, 0), SubSectionActivity.class, "1", "Solved Examples");
        assertFolder(tap(hub, R.id.practiseManualGridView, 0), PractiseManualActivity.class, "3", "Practice Set");
        assertFolder(tap(hub, R.id.studyMaterialGridView, 0), StudyMaterialActivity.class, "2", "Notes");
        assertFolder(tap(hub, R.id.quizGridView, 0), QuizActivity.class, "4", "Speed Quizzes");
    }

    @Test
    public void playerPlaysTheTappedVideoShowsItsNameAndTheCrossClosesIt() {
        // Tile 0 is opened here, while the hub test checks tile 1, so the player URL must follow
        // the tapped position.
        ActivityVideoPlayer player = open(tap(hub("1"), R.id.videoGridView, 0));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv));
        assertEquals(TOPIC_VIDEOS + "speed_intro.mp4", video.getVideoURIString());
        // START means playback was started, not just that a URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("What is Speed", text(player, R.id.txtVideoName));
        // The cross finishes the player directly.
        player.findViewById(R.id.ivCancel).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void subSectionListsItsVideosAndATapPlaysOne() {
        // Rows are checked by their first text; the second row's tap plays that row's own URL.
        SubSectionActivity folder = open(tap(hub("1"), R.id.subSectionGridView, 0));
        assertRows(folder, "EXAMPLE 1", "EXAMPLE 2");
        assertPlays(tap(folder, R.id.videoGridView, 1), "http://admin.example/images/topicvideo/example2.mp4");
    }

    @Test
    public void practiceManualListsItsItemsAndATapPlaysOne() {
        PractiseManualActivity manual = open(tap(hub("1"), R.id.practiseManualGridView, 0));
        assertRows(manual, "PRACTICE SET 1", "PRACTICE SET 2");
        assertPlays(tap(manual, R.id.videoGridView, 0), "http://admin.lessons.example/manuals/practice1.mp4");
    }

    @Test
    public void studyMaterialOpensAPdfInAViewerAndOtherContentInTheLoader() {
        // The two rows take different paths: the .pdf item becomes an ACTION_VIEW intent typed
        // application/pdf for an outside viewer, and the .html item opens ContentLoaderActivity.
        StudyMaterialActivity notes = open(tap(hub("1"), R.id.studyMaterialGridView, 0));
        assertRows(notes, "SPEED NOTES", "VELOCITY SUMMARY");
        Intent pdf = tap(notes, R.id.videoGridView, 0);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("http://admin.example/images/topiccontent/speed_notes.pdf", pdf.getDataString());

        ContentLoaderActivity loader = open(tap(notes, R.id.videoGridView, 1));
        // The loader shows the item name as stored and loads the URL into its WebView.
        assertEquals("Velocity Summary", text(loader, R.id.tvContentName));
        assertEquals("http://admin.example/images/topiccontent/velocity_summary.html",
                shadowOf((WebView) loader.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void quizListShowsTheQuizzesAndATapOpensTheQuiz() {
        QuizActivity quizzes = open(tap(hub("1"), R.id.quizGridView, 0));
        assertRows(quizzes, "SPEED BASICS");
        Intent quiz = tap(quizzes, R.id.videoGridView, 0);
        assertEquals(ShowQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("1", quiz.getStringExtra("Quiz_Id"));
    }

    /**
     * Each correct answer adds 2 points and a wrong one adds 0. Q1 with A correct gives 2, Q2 with
     * A wrong stays at 2, and Q3 with C correct gives 4. So the result shows 2 right, 1 wrong and
     * 4 points, with the message visible.
     */
    @Test
    public void quizScoresLocksShowsTheRightOptionAndEndsOnTheResult() {
        ShowQuizActivity quiz = quiz();
        assertEquals("What is the SI unit of speed?", text(quiz, R.id.txtQuestion));
        click(quiz, R.id.layOption1);
        assertEquals("2", text(quiz, R.id.txtPoint));
        assertEquals("Correct", text(quiz, R.id.txtMessage));
        assertEquals("LOCKED 'A'", text(quiz, R.id.txtLockOption));
        // Once an answer is locked, none of the four options accepts another tap.
        for (int option : OPTIONS) assertFalse(quiz.findViewById(option).isClickable());
        next(quiz);

        assertEquals("2 .", text(quiz, R.id.txtQuestionNumber));
        click(quiz, R.id.layOption1);
        assertEquals("Wrong", text(quiz, R.id.txtMessage));
        assertEquals("2", text(quiz, R.id.txtPoint));
        assertTrue(background(quiz, R.id.layOption1, R.drawable.wrong_answer));
        // Right after a wrong answer, only the chosen option is marked; the right one (B) is
        // highlighted one second later.
        assertFalse(background(quiz, R.id.layOption2, R.drawable.right_answer));
        idle(1000);
        assertTrue(background(quiz, R.id.layOption2, R.drawable.right_answer));
        next(quiz);

        // Moving on resets the backgrounds and makes the options clickable again.
        assertTrue(background(quiz, R.id.layOption2, R.drawable.general));
        for (int option : OPTIONS) assertTrue(quiz.findViewById(option).isClickable());
        click(quiz, R.id.layOption3);
        assertEquals("4", text(quiz, R.id.txtPoint));
        assertEquals("LOCKED 'C'", text(quiz, R.id.txtLockOption));
        // Only Continue after the last question starts an activity, the result screen.
        ShowQuizResultActivity result = open(next(quiz));
        assertEquals("2", text(result, R.id.txtCorrectAnswer));
        assertEquals("1", text(result, R.id.txtWrongAnswer));
        assertEquals("4", text(result, R.id.txtPoint));
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtMessage).getVisibility());
    }

    @Test
    public void motivationalFoldersListTheirVideosAndATapPlaysOne() {
        // setClassName with the app's package builds the intent without a Context.
        GetMotivationalFolderActivity folders = open(new Intent()
                .setClassName("com.atc", GetMotivationalFolderActivity.class.getName())
                .putExtra("Course_Id", "2").putExtra("Course_Name", "Motivational Videos"));
        assertRows(folders, "SUCCESS STORIES", "STUDY HABITS");
        Intent folder = tap(folders, R.id.videoGridView, 1);
        // The folder tap passes the folder's id and name as stored, which the content screen then
        // lists.
        assertFolder(folder, MotivationalFolderContentActivity.class, "2", "Study Habits");
        MotivationalFolderContentActivity videos = open(folder);
        assertRows(videos, "PLAN YOUR DAY", "BEAT EXAM STRESS");
        assertPlays(tap(videos, R.id.videoGridView, 0), "http://admin.lessons.example/motivation/plan_day.mp4");
    }

    // ---- helpers ----

    static ShowTopicDataActivity hub(String topicId) {
        // The hub is opened directly with a fixed topic name; only the id changes between calls.
        ShowTopicDataActivity hub = open(new Intent().setClassName("com.atc", ShowTopicDataActivity.class.getName())
                .putExtra("Topic_Id", topicId).putExtra("Topic_Name", "Speed and Velocity"));
        // Either view becoming visible ends the wait. That lets the same helper serve topics with
        // content and topics shown as coming soon.
        waitFor(() -> hub.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE
                || hub.findViewById(R.id.comingSoonImageView).getVisibility() == View.VISIBLE);
        return hub;
    }

    /** Topic 1's quiz, reached from its hub through the quiz list. */
    static ShowQuizActivity quiz() {
        // Hub, quiz list and quiz are opened in turn; the first quiz in topic 1's quiz list is the
        // one scored in the tests.
        ShowQuizActivity quiz = open(tap(open(tap(hub("1"), R.id.quizGridView, 0)), R.id.videoGridView, 0));
        // Questions are shown only once their layout becomes visible, so callers can read
        // txtQuestion at once.
        waitFor(() -> quiz.findViewById(R.id.questionLayout).getVisibility() == View.VISIBLE);
        return quiz;
    }

    /** Waits for the Continue bar after an answer, taps it and gives what it started, if anything. */
    static Intent next(ShowQuizActivity quiz) {
        // Two seconds of looper time is enough in these tests for the Continue bar to be shown
        // after an answer.
        idle(2000);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.continueLayout).getVisibility());
        click(quiz, R.id.continueLayout);
        // Null for every question but the last, where it is the result screen's intent.
        return shadowOf(quiz).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // Wrapping ClassNotFoundException in AssertionError lets callers use open without a
            // throws clause.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent tap(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Waits until the row at position exists, not only until the adapter is set.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return nextStarted(activity);
    }

    /** The text of a grid's first tile. */
    static String tile(Activity activity, int gridId) {
        GridView grid = activity.findViewById(gridId);
        // No wait here: callers use it only after hub() has seen the content become visible.
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvCourse)).getText().toString();
    }

    static void assertRows(Activity activity, String... names) {
        GridView grid = activity.findViewById(R.id.videoGridView);
        // Waits only for the adapter, then requires exactly the given number of rows, in order.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], firstText(grid.getAdapter().getView(i, null, grid)));
        }
    }

    static String firstText(View view) {
        // Depth-first in child order. An empty TextView still ends the search because its text is
        // not null; null means the view holds no TextView at all.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    static void assertFolder(Intent intent, Class<?> screen, String id, String name) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("Folder_Id"));
        assertEquals(name, intent.getStringExtra("Folder_Name"));
    }

    static void assertPlays(Intent intent, String url) {
        ActivityVideoPlayer player = open(intent);
        // The player must be given the tapped item's URL as-is.
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.vv)).getVideoURIString());
    }

    static boolean background(Activity activity, int viewId, int drawableId) {
        // Drawables inflated from the same resource share one ConstantState. Comparing identity
        // therefore tells which resource set the background without comparing pixels.
        return activity.findViewById(viewId).getBackground().getConstantState()
                == activity.getDrawable(drawableId).getConstantState();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void idle(long millis) {
        // Advances the main looper's clock, running the delayed posts that fall due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
