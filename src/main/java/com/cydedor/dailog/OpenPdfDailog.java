/*
 * The dialog is built in code rather than from a layout: a vertical column with the message and an
 * Open button. Pressing Open dismisses the dialog and sends an ACTION_VIEW intent for the stored
 * link so another app can display it. When no installed app handles that intent, a long toast is
 * shown instead.
 */
package com.cydedor.dailog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the message and an Open button that hands the link to a viewer app.
 */
public class OpenPdfDailog extends Dialog {

    private final String link;
    private final String message;

    public OpenPdfDailog(Context context, String link, String message) {
        super(context);
        this.link = link;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which runs at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp, so its size on screen depends on density.
        layout.setPadding(32, 32, 32, 32);

        TextView tvMessage = new TextView(getContext());
        tvMessage.setText(message);
        layout.addView(tvMessage);

        Button btnOpen = new Button(getContext());
        btnOpen.setText("Open");
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone even when the launch fails and only
                // the toast remains.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // NEW_TASK lets startActivity succeed when the dialog's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "No application can open this file.", Toast.LENGTH_LONG).show();
                }
            }
        });
        layout.addView(btnOpen);
        setContentView(layout);
    }
}
