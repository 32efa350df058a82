/*
 * Runs a multiple-choice quiz screen. It posts the quiz id from the launching intent to the
 * question-list service, keeps the returned questions in memory and shows them one at a time.
 * Tapping an option locks all four options and scores the pick against the stored answer text.
 * After delays it reveals the correct option and a continue control, and continue advances
 * questionIndex until the list runs out. The counters questionIndex, score, noOfRightAnswer and
 * noOfWrongAnswer are shared across these steps and are finally handed to ShowQuizResultActivity
 * as strings.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedor.model.QuestionListResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.cydedor.webservices.ShowQuestionAsync;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ShowQuizActivity extends AppCompatActivity implements View.OnClickListener{

    private String quizId, quizName;

    private ArrayList<QuestionListResponse.QuestionList> questionList;

    private TextView questionTextView, option1TextView, option2TextView, option3TextView, option4TextView,
                        answerTextView, scoreTextView, lockedOptionTextView;

    private ImageView ivCancel;

    private RelativeLayout option1Layout, option2Layout, option3Layout, option4Layout;

    /**
     * Decides what the dialog's OK button does: "finish" closes the activity, and any other value
     * only dismisses the dialog. Every showDialog call in this class sets it to "finish" first.
     */
    private String alertType = "close";

    /**
     * questionIndex points into questionList for the question on screen. score grows by 2 per
     * correct pick, so 3 right answers give 6.
     */
    private int questionIndex = 0, score = 0, noOfRightAnswer = 0, noOfWrongAnswer = 0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the quiz content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_show_quiz);

        if(getIntent() != null){
            quizId = getIntent().getStringExtra("Quiz_Id");
            quizName = getIntent().getStringExtra("Quiz_Name");
        }

        findIds();
        setListeners();


        // With no connection, no request is made and the activity closes when the user
        // acknowledges the network dialog.
        if(CommonUtils.isOnline(getApplicationContext())){
            callApiToGetQuizData();

        }else{
            alertType = "finish";
            if( ! isFinishing()){
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
            }
        }

        // The list is created here, after the request is started, and the success callback clears
        // and refills this same instance.
        questionList = new ArrayList<>();

    }

    private void findIds(){

        ivCancel = (ImageView) findViewById(R.id.ivCancel);

        option1Layout = (RelativeLayout) findViewById(R.id.layOption1);
        option2Layout = (RelativeLayout) findViewById(R.id.layOption2);
        option3Layout = (RelativeLayout) findViewById(R.id.layOption3);
        option4Layout = (RelativeLayout) findViewById(R.id.layOption4);

        questionTextView = (TextView) findViewById(R.id.txtQuestion);
        option1TextView = (TextView) findViewById(R.id.txtOption1);
        option2TextView = (TextView) findViewById(R.id.txtOption2);
        option3TextView = (TextView) findViewById(R.id.txtOption3);
        option4TextView = (TextView) findViewById(R.id.txtOption4);
        answerTextView = (TextView) findViewById(R.id.txtMessage);
        scoreTextView = (TextView) findViewById(R.id.txtPoint);
        lockedOptionTextView = (TextView) findViewById(R.id.txtLockOption);

        // Image and name come from stored preferences. The image is a Base64 string and is only
        // decoded when non-empty.
        String userImageString = CommonUtils.getPreferences(ShowQuizActivity.this, "User_Image_String");
        String userName = CommonUtils.getPreferences(ShowQuizActivity.this, "User_Name");

        if(userImageString != null && ! userImageString.equalsIgnoreCase("")) {
            ImageView userImageView = (ImageView) findViewById(R.id.ivUserImage);
            userImageView.setImageBitmap(StringToBitMap(userImageString));
        }

        TextView userNameTextView = (TextView) findViewById(R.id.txtUserName);
        userNameTextView.setText(userName);

    }


    private void setListeners(){

          ivCancel.setOnClickListener(this);

          option1Layout.setOnClickListener(this);
          option2Layout.setOnClickListener(this);
          option3Layout.setOnClickListener(this);
          option4Layout.setOnClickListener(this);

          // Clicks on the continue control are routed to the same onClick switch as the options
          // and the cancel icon.
          findViewById(R.id.continueLayout).setOnClickListener(this);

    }

    /**
     * Decodes a Base64 string into a Bitmap. It returns null when the input is null or decoding
     * throws, and BitmapFactory also yields null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            if(encodedString != null) {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                return bitmap;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Sends {"quiz_id": quizId} as a POST body to the question-list endpoint. The callback fills
     * questionList and shows the first question, or shows a closing dialog.
     */
    private void callApiToGetQuizData(){

        JsonObject quizJsonObj = new JsonObject();
        quizJsonObj.addProperty("quiz_id", quizId);

        new ShowQuestionAsync(this, quizJsonObj.toString(), RequestURL.QUESTION_LIST, RequestURL.POST, true, new ServiceStatus() {

            QuestionListResponse servicesResponse;

            @Override
            public void onSuccess(Object result) {
                servicesResponse = (QuestionListResponse) result;

                // A response code other than "200" reaches neither branch, so no question and no
                // dialog appear.
                if(servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("200")){

                    // The user, points and question sections only become visible once at least one
                    // question has loaded.
                    if(servicesResponse.data != null && servicesResponse.data.size() > 0 ) {

                        questionList.clear();
                        questionList.addAll(servicesResponse.data);

                        displayQuestionAndOption();

                        findViewById(R.id.userLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.pointsLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.questionLayout).setVisibility(View.VISIBLE);
                    }else{

                        alertType = "finish";
                        if( ! isFinishing())
                            showDialog("Alert", "No data is found.");
                    }

                }
            }

            @Override
            public void onFailed(Object result) {
                // The failure result is cast to the same response type so its message can be
                // shown. Errors while building the dialog are caught and printed.
                servicesResponse = (QuestionListResponse) result;
                try {
                    alertType = "finish";
                    if( ! isFinishing())
                        showDialog("Alert Message", servicesResponse.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

         }).execute();

    }

    @Override
    public void onClick(View v) {
        // Options map to the strings "1" to "4", which onAnswerSelected uses to pick the layout,
        // text view and locked letter.
        switch (v.getId()){
            case R.id.layOption1 :
                onAnswerSelected("1");
                break;
            case R.id.layOption2 :
                onAnswerSelected("2");
                break;
            case R.id.layOption3 :
                onAnswerSelected("3");
                break;
            case R.id.layOption4 :
                onAnswerSelected("4");
                break;
            case R.id.ivCancel:
                finish();
                break;
            case R.id.continueLayout :
                displayNextQuestionAndOption();
                break;
        }
    }

    /**
     * Resets the option backgrounds and the message, hides continue, then advances. Example with 5
     * questions: continue after the fifth answer raises questionIndex to 5, which equals size(),
     * so the totals go to the result screen instead of a sixth question.
     */
    private void displayNextQuestionAndOption(){

        option1Layout.setBackgroundResource(R.drawable.general);
        option2Layout.setBackgroundResource(R.drawable.general);
        option3Layout.setBackgroundResource(R.drawable.general);
        option4Layout.setBackgroundResource(R.drawable.general);
        answerTextView.setText("");

        findViewById(R.id.continueLayout).setVisibility(View.INVISIBLE);

        questionIndex++;
        if(questionIndex ==  questionList.size()){

            Intent intentObj = new Intent(ShowQuizActivity.this, ShowQuizResultActivity.class);
            intentObj.putExtra("Right_Answer", ""+noOfRightAnswer);
            intentObj.putExtra("Wrong_Answer", ""+noOfWrongAnswer);
            intentObj.putExtra("Score", ""+score);
            startActivity(intentObj);
            finish();
        }else{

            // Options were made unclickable when the previous answer was picked, so they are
            // re-enabled before the next question is shown.
            option1Layout.setClickable(true);
            option2Layout.setClickable(true);
            option3Layout.setClickable(true);
            option4Layout.setClickable(true);

            displayQuestionAndOption();
        }
    }

    /**
     * Scores one pick for the current question and drives the reveal sequence. The correct option
     * appears after 1000 ms on a wrong pick, and the continue control appears after 2000 ms.
     */
    private void onAnswerSelected(String whichOption) {

        boolean rightAnswer = false;
        // Disabling all four options first stops a second tap from scoring the same question
        // twice.
        option1Layout.setClickable(false);
        option2Layout.setClickable(false);
        option3Layout.setClickable(false);
        option4Layout.setClickable(false);

        findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);

        // The stored answer is the option text, not a letter. It is trimmed here and compared
        // case-insensitively with the trimmed text shown in the tapped option.
        final String originalAns = questionList.get(questionIndex).getAnswer().trim();

        switch (whichOption) {
            case "1":
                if (originalAns.equalsIgnoreCase(option1TextView.getText().toString().trim())) {
                    option1Layout.setBackgroundResource(R.drawable.right_answer);
                    answerTextView.setText("Correct");

                    // Each correct pick adds 2 points and one right answer. A wrong pick adds only
                    // to the wrong count.
                    score = score + 2;
                    noOfRightAnswer++;

                    rightAnswer = true;
                } else {
                    option1Layout.setBackgroundResource(R.drawable.wrong_answer);
                    answerTextView.setText("Wrong");
                    noOfWrongAnswer++;
                }

                // Shows which letter the user locked in, A to D for options 1 to 4.
                lockedOptionTextView.setText("LOCKED 'A'");
                break;
            case "2":
                if (originalAns.equalsIgnoreCase(option2TextView.getText().toString().trim())) {
                    option2Layout.setBackgroundResource(R.drawable.right_answer);
                    answerTextView.setText("Correct");

                    score = score + 2;
                    noOfRightAnswer++;

                    rightAnswer = true;
                } else {
                    option2Layout.setBackgroundResource(R.drawable.wrong_answer);
                    answerTextView.setText("Wrong");
                    noOfWrongAnswer++;
                }

                lockedOptionTextView.setText("LOCKED 'B'");
                break;
            case "3":
                if (originalAns.equalsIgnoreCase(option3TextView.getText().toString().trim())) {
                    option3Layout.setBackgroundResource(R.drawable.right_answer);
                    answerTextView.setText("Correct");

                    score = score + 2;
                    noOfRightAnswer++;

                    rightAnswer = true;
                } else {
                    option3Layout.setBackgroundResource(R.drawable.wrong_answer);
                    answerTextView.setText("Wrong");
                    noOfWrongAnswer++;
                }

                lockedOptionTextView.setText("LOCKED 'C'");
                break;
            case "4":
                if (originalAns.equalsIgnoreCase(option4TextView.getText().toString().trim())) {
                    option4Layout.setBackgroundResource(R.drawable.right_answer);
                    answerTextView.setText("Correct");

                    score = score + 2;
                    noOfRightAnswer++;

                    rightAnswer = true;
                } else {
                    option4Layout.setBackgroundResource(R.drawable.wrong_answer);
                    answerTextView.setText("Wrong");
                    noOfWrongAnswer++;
                }

                lockedOptionTextView.setText("LOCKED 'D'");
                break;
        }

        scoreTextView.setText(String.valueOf(score));

        // On a wrong pick, highlight the correct option after a short delay
        if(! rightAnswer){
            // Runs after 1000 ms and finds the correct option by the same text comparison. The
            // first matching option is highlighted, and if none match nothing changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (originalAns.equalsIgnoreCase(option1TextView.getText().toString().trim())) {
                        option1Layout.setBackgroundResource(R.drawable.right_answer);

                    } else if (originalAns.equalsIgnoreCase(option2TextView.getText().toString().trim())) {
                        option2Layout.setBackgroundResource(R.drawable.right_answer);

                    } else if (originalAns.equalsIgnoreCase(option3TextView.getText().toString().trim())) {
                        option3Layout.setBackgroundResource(R.drawable.right_answer);

                    } else if (originalAns.equalsIgnoreCase(option4TextView.getText().toString().trim())) {
                        option4Layout.setBackgroundResource(R.drawable.right_answer);

                    }
                }
            }, 1000);
        }

        // After 2000 ms the feedback area is hidden and continue is shown. That makes continue the
        // only way to reach the next question.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.bottomLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.continueLayout).setVisibility(View.VISIBLE);

            }
        }, 2000);

    }

    /**
     * Fills the number label (1-based, so index 0 shows "1 .") and the question and four option
     * texts from questionList at questionIndex.
     */
    private void displayQuestionAndOption(){

        TextView questionNumberTextView = (TextView) findViewById(R.id.txtQuestionNumber);
        questionNumberTextView.setText( String.valueOf(questionIndex+1)+" .");

        questionTextView.setText(questionList.get(questionIndex).getQuestionName());
        option1TextView.setText(questionList.get(questionIndex).getOption1());
        option2TextView.setText(questionList.get(questionIndex).getOption2());
        option3TextView.setText(questionList.get(questionIndex).getOption3());
        option4TextView.setText(questionList.get(questionIndex).getOption4());

    }

    /**
     * Builds a centered, non-cancellable dialog with a dimmed background, so only its OK button
     * closes it.
     */
    public void showDialog(String title, String message) {

        LayoutInflater factory = LayoutInflater.from(this);
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().getAttributes().dimAmount=0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(factory.inflate(R.layout.dialog, null));
        mDialog.show();

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(message);

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // The check happens at click time, so it uses whatever alertType holds when OK is
                // pressed.
                if(alertType.equalsIgnoreCase("finish")){
                    finish();
                }
            }
        });

    }

    /**
     * Every close, from cancel, a dialog or the end of the quiz, leaves with the slide-down exit
     * animation and no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_down);
    }
}
