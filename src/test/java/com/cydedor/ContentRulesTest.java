/*
 * Checks two edge cases of the content screens by reusing ContentJobsTest's helpers: a topic with
 * nothing to show, and a quiz that ends with more wrong answers than right ones.
 */
package com.cydedor;

import android.view.View;
import android.widget.ImageView;

import com.atc.R;
import com.cydedor.activity.ShowQuizActivity;
import com.cydedor.activity.ShowQuizResultActivity;
import com.cydedor.activity.ShowTopicDataActivity;

import org.junit.Test;

import static com.cydedor.ContentJobsTest.click;
import static com.cydedor.ContentJobsTest.hub;
import static com.cydedor.ContentJobsTest.idle;
import static com.cydedor.ContentJobsTest.next;
import static com.cydedor.ContentJobsTest.open;
import static com.cydedor.ContentJobsTest.quiz;
import static com.cydedor.ContentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the content screens rest on. */
public class ContentRulesTest extends AppTest {

    @Test
    public void topicWithEverySectionEmptyOrUnknownShowsComingSoonThenCloses() {
        // Topic 2 has every section empty and 999 is unknown; both end the same way. The hub is
        // still open after 2000 ms and finishing by 2500 ms, with the coming-soon image hidden
        // again.
        for (String topicId : new String[]{"2", "999"}) {
            ShowTopicDataActivity hub = hub(topicId);
            assertEquals(View.VISIBLE, hub.findViewById(R.id.comingSoonImageView).getVisibility());
            assertEquals(View.GONE, hub.findViewById(R.id.scrollView1).getVisibility());
            idle(2000);
            assertFalse(hub.isFinishing());
            idle(500);
            assertTrue(hub.isFinishing());
            assertEquals(View.GONE, hub.findViewById(R.id.comingSoonImageView).getVisibility());
        }
    }

    /**
     * Answers are B (wrong), B (right) and A (wrong), giving 1 right, 2 wrong and 2 points at 2
     * per correct answer. With more wrong than right, the result shows the looser picture and
     * hides the message.
     */
    @Test
    public void moreWrongThanRightAnswersShowsTheLosingPicture() {
        ShowQuizActivity quiz = quiz();
        click(quiz, R.id.layOption2);
        next(quiz);
        click(quiz, R.id.layOption2);
        next(quiz);
        click(quiz, R.id.layOption1);
        ShowQuizResultActivity result = open(next(quiz));
        assertEquals("1", text(result, R.id.txtCorrectAnswer));
        assertEquals("2", text(result, R.id.txtWrongAnswer));
        assertEquals("2", text(result, R.id.txtPoint));
        // assertSame on ConstantState checks that the image came from the looser resource.
        assertSame(result.getDrawable(R.drawable.looser).getConstantState(),
                ((ImageView) result.findViewById(R.id.imgWinning)).getDrawable().getConstantState());
        assertEquals(View.GONE, result.findViewById(R.id.txtMessage).getVisibility());
    }
}
