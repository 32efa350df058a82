/*
 * Static helpers shared by the screens: a network check, and strings and booleans kept in one
 * private SharedPreferences file. Also here: text files in internal storage and assets, Base64 of
 * a file, email checks, the Bree Serif font, keyboard hiding, a modal title/message dialog, toasts
 * and capitalizing. The three readers go through readBytes, which reads to the end and closes the
 * stream. Those readers log an IOException and return an empty string or null instead of throwing.
 */
package com.cydedor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.atc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

    /**
     * Every preference helper uses this one file name, so all keys share one namespace.
     */
    private static final String PREFS_NAME = "cydedor_prefs";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null here; a network that is still connecting counts as offline.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(Context context, String key) {
        // A missing key yields an empty string, so an unset key reads the same as a saved empty
        // one.
        return prefs(context).getString(key, "");
    }

    public static void savePreferences(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the next read already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPreferencesBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void savePreferencesBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void writeResponseToInternalMemory(String data, String fileName, Context context) {
        try {
            // MODE_PRIVATE truncates an existing file, so each write replaces the cached text
            // rather than appending.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Encoded as UTF-8 to match the decoding in readAll.
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readResponseFromInternalMemory(String fileName, Context context) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so a name never written
            // yields an empty string.
            return readAll(context.openFileInput(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            return readAll(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike the internal-storage reader, a missing asset yields null, not an empty
            // string.
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // All bytes are decoded at once after reading, so a multi-byte character split across
        // buffer chunks still decodes correctly.
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String convertPathToBase64(String path) {
        try {
            // The whole file is held in memory first; Base64.DEFAULT wraps lines at 76 characters
            // and ends with a newline.
            return Base64.encodeToString(readBytes(new FileInputStream(new File(path))), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null or empty input is rejected before the platform email pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void setBreeSerifFont(Context context, TextView... textViews) {
        // The font asset is loaded again on every call; null views among the arguments are
        // skipped.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BreeSerif-Regular.ttf");
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void hide_keyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new detached View is used, whose window token is null.
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showDialog(Activity activity, String title, String message) {
        // Translucent theme with no title and a dimmed background; back and outside touches are
        // disabled, so tvOk is the only way to close it.
        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Requested before setContentView, as the platform requires.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // This also marks the calling activity's own window FLAG_SECURE, which stays in effect
        // after the dialog closes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // R.layout.dialog must contain tvTitle, tvSubText and tvOk; a missing id gives null and a
        // NullPointerException below.
        mDialog.setContentView(R.layout.dialog);

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvSubText.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Only the first character is upper-cased, using the default locale, and the rest is
        // unchanged, so "hello world" becomes "Hello world".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
