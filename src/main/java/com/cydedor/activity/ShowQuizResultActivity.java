/*
 * Shows the totals a finished quiz passed in as string extras: the correct count, the wrong count
 * and the score. The trophy image is swapped for another when wrong answers outnumber right ones.
 */
package com.cydedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.atc.R;

public class ShowQuizResultActivity extends AppCompatActivity implements View.OnClickListener{

    private String noOfWrongAnswer, noOfRightAnswer, myScore;

    private TextView rightAnsTextView, wrongAnsTextView;

    private ImageView ivCancel, trophyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_show_quiz_result);

        if(getIntent() != null){
            // ShowQuizActivity sends all three values as decimal strings, which the integer
            // parsing below relies on.
            noOfRightAnswer = getIntent().getStringExtra("Right_Answer");
            noOfWrongAnswer = getIntent().getStringExtra("Wrong_Answer");
            myScore = getIntent().getStringExtra("Score");
        }

        // findIds writes the counts into their text views, so it must run after the extras are
        // read.
        findIds();
        setListeners();


        // Only strictly more wrong than right swaps the image and hides the message. With 2 right
        // and 3 wrong it swaps, but a 2–2 tie keeps the default.
        if(Integer.parseInt(noOfWrongAnswer) > Integer.parseInt(noOfRightAnswer)){
            trophyImageView.setImageResource(R.drawable.looser);

            findViewById(R.id.txtMessage).setVisibility(View.GONE);
        }

        TextView scoreTextView = (TextView) findViewById(R.id.txtPoint);
        scoreTextView.setText(myScore);

    }

    private void findIds(){

        ivCancel = (ImageView) findViewById(R.id.ivCancel);

        rightAnsTextView  = (TextView) findViewById(R.id.txtCorrectAnswer);
        wrongAnsTextView = (TextView) findViewById(R.id.txtWrongAnswer);
        trophyImageView = (ImageView) findViewById(R.id.imgWinning);

        rightAnsTextView.setText(noOfRightAnswer);
        wrongAnsTextView.setText(noOfWrongAnswer);
    }

    private void setListeners(){

        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ivCancel:
                finish();
                break;
        }

    }

    /**
     * Leaves with the same slide-down exit animation used by the quiz screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_down);
    }
}
