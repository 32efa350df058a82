/*
 * Shows the terms-and-conditions text, rendered from an HTML string resource in the BreeSerif
 * font, with a cancel icon that closes the screen.
 */
package com.cydedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.atc.R;

public class TermsAndConditionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*set Flag not screen capture*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_terms_and_condition);
        findIds();
    }

    private void findIds() {
        findViewById(R.id.ivCancel).setOnClickListener(this);
        TextView tvSubText = (TextView) findViewById(R.id.tvSubText);
        CommonUtils.setBreeSerifFont(this, tvSubText);
        // Html.fromHtml turns the resource's markup into styled text before it is set on the view.
        tvSubText.setText(Html.fromHtml(getString(R.string.terms_condition_tutorial)));
    }

    @Override
    public void onClick(View view) {
        // ivCancel is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.ivCancel:
                finish();
                break;
        }

    }
}
