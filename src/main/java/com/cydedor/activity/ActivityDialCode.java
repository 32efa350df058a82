/*
 * Lets the user pick a country dial code from a list loaded from a bundled JSON asset, search it,
 * and return the chosen code to the caller. onCreate reads the title and the current code from the
 * intent, wires the back button, clear button and search watcher, then parses the asset into
 * dialCodeList. While parsing, it marks the entry whose code matches the incoming one and scrolls
 * to it. Typing runs CountryFilter after a short delay, which rebuilds the adapter from the
 * matches. onDialCodSelected sends the chosen code back with RESULT_OK, and back sends
 * RESULT_CANCELED.
 */
package com.cydedor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydedor.adapter.DialCodeListAdapter;
import com.cydedor.model.DialCodeListItem;
import com.cydedor.utils.CommonUtils;
import com.atc.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialCode extends AppCompatActivity {

    /**
     * Index of the entry that matches the incoming Dial_Code. It stays 0 when none matches, so the
     * list then scrolls to the top.
     */
    private int lastSelectedDialCodePosition = 0;
    private EditText editTextSearch;
    private ImageView mCrossImageView;
    /**
     * Code passed in by the caller. When the intent lacks the extra it is null, no string equals
     * it, and no entry is marked selected.
     */
    private String dialCode;
    /**
     * Full parsed list in asset order. The filter always searches this list, never an earlier
     * result, so both narrowing and widening a query work.
     */
    private ArrayList<DialCodeListItem> dialCodeList;
    private DialCodeListAdapter dialCodeAdapter;
    /**
     * Shared by the search watcher, so that removeCallbacksAndMessages(null) can cancel every
     * pending filter run at once.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dial_code);

        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            String title = currentIntent.getStringExtra("Title");
            TextView tv = ((TextView) findViewById(R.id.txtTitle));
            tv.setText(title);
            dialCode = currentIntent.getStringExtra("Dial_Code");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mCrossImageView = ((ImageView) findViewById(R.id.imageViewCross));
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(myTextWatcher);
        mCrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                // Setting empty text fires the watcher's empty branch, which restores the full
                // list immediately.
                editTextSearch.setText(null);
            }
        });
        // Parsing also installs the adapter and the initial scroll, so it must run after
        // setContentView.
        parseCountryIsdCodeListFromLocalJsonFile(CommonUtils.loadJSONFromAsset(this, "country_name_and_isd_code.json"));
    }

    /**
     * Builds one item per entry of the country_code array and passes the array index as the item's
     * position. A JSONException stops the loop, but the items already added are kept and still
     * shown. If several entries share the incoming code, each one is marked selected and the last
     * one's index is the one scrolled to.
     */
    private void parseCountryIsdCodeListFromLocalJsonFile(String json) {
        dialCodeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dialCodeArray = jsonObject.getJSONArray("country_code");
            for (int i = 0; i < dialCodeArray.length(); i++) {
                JSONObject eachCountryDialCode = dialCodeArray.getJSONObject(i);
                DialCodeListItem dialCodeListItem = new DialCodeListItem(
                        eachCountryDialCode.getString("dial_code"),
                        eachCountryDialCode.getString("code"),
                        eachCountryDialCode.getString("name"), i);
                if (eachCountryDialCode.getString("dial_code").equals(dialCode)) {
                    dialCodeListItem.setSelected(true);
                    lastSelectedDialCodePosition = i;
                }
                dialCodeList.add(dialCodeListItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView isdListView = (ListView) findViewById(R.id.nationality_listview);
        dialCodeAdapter = new DialCodeListAdapter(this, R.layout.select_dial_code_row,
                dialCodeList);
        isdListView.setAdapter(dialCodeAdapter);
        focusOnView();
    }

    private void focusOnView() {
        final ListView isdListView = (ListView) findViewById(R.id.nationality_listview);
        // Posting defers the scroll until the list has laid out with the new adapter; scrolling
        // immediately could act on a list with no children yet.
        isdListView.post(new Runnable() {
            @Override
            public void run() {
                isdListView.smoothScrollToPositionFromTop(lastSelectedDialCodePosition, 0, 500);
            }
        });
    }


    /**
     * mPosition is looked up in dialCodeList, the full unfiltered list, so it must be an index
     * into that list. After a 200 ms delay, the result reuses the launching intent with Dial_Code
     * overwritten, then the activity finishes.
     */
    public void onDialCodSelected(final int mPosition) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("Dial_Code", dialCodeList.get(mPosition).getDialCode());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }, 200);
    }

    private void hideKeyBoard() {
        if (editTextSearch != null) {
            InputMethodManager immHide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (immHide != null) {
                immHide.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            }
        }
    }

    /**
     * This text watcher is used to show cross image to user for cancel search
     */
    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Queries of two or more characters are debounced. Each change posts a filter run 1000
            // ms ahead, and the first run to fire filters the field's current text and removes
            // every other pending run, so a burst of typing ends in a single filter. A
            // one-character query changes nothing.
            if (s.toString().length() >= 2) {
                mCrossImageView.setVisibility(View.VISIBLE);
                mCrossImageView.setClickable(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyBoard();
                        new CountryFilter().filter(editTextSearch.getText().toString().
                                trim());
                        handler.removeCallbacksAndMessages(null);
                    }
                }, 1000);

            } else if (s.toString().length() == 0) {
                // An empty field filters at once with "", which yields the full list, and cancels
                // any debounced run still pending.
                mCrossImageView.setVisibility(View.INVISIBLE);
                mCrossImageView.setClickable(false);
                hideKeyBoard();
                new CountryFilter().filter(s.toString());
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Filters the dial code list by country name or dial code
     */
    private class CountryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test against either the country name or the
            // dial code, lower-cased in Locale.US so results do not depend on the device locale.
            // For example, "IN" becomes "in" and keeps every country whose name contains "in". An
            // empty query returns dialCodeList itself. Android's Filter calls this method off the
            // UI thread.
            String filterString = charSequence.toString().toLowerCase(Locale.US);
            FilterResults results = new FilterResults();
            if (filterString.length() > 0) {
                if (dialCodeList != null) {

                    String filterableString;
                    String code;
                    ArrayList<DialCodeListItem> filteredList = new ArrayList<>();
                    for (int i = 0; i < dialCodeList.size(); i++) {
                        filterableString = dialCodeList.get(i).getCountryName().toLowerCase(Locale.US);
                        code = dialCodeList.get(i).getDialCode().toLowerCase(Locale.US);
                        if (filterableString.contains(filterString) || code.contains(filterString)) {
                            filteredList.add(dialCodeList.get(i));
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }

            } else {
                if (dialCodeList != null) {
                    results.count = dialCodeList.size();
                    results.values = dialCodeList;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. A new adapter is built for each result instead of updating
            // the existing one.
            ArrayList<DialCodeListItem> filteredDialCodeList = (ArrayList<DialCodeListItem>) filterResults.values;
            ListView isdListView = (ListView) findViewById(R.id.nationality_listview);
            dialCodeAdapter = new DialCodeListAdapter(ActivityDialCode.this,
                    R.layout.select_dial_code_row, filteredDialCodeList);
            isdListView.setAdapter(dialCodeAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED with the original intent, set before the
        // activity finishes so that the caller gets it.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
        finish();
    }
}
