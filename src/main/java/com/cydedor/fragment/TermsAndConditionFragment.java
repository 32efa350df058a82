/*
 * Shows the terms and conditions in the layout's text view, parsed as HTML from a string resource
 * and set in the toolbar's serif font; nothing is fetched from the network.
 */
package com.cydedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.atc.R;

public class TermsAndConditionFragment extends Fragment {

    private Context mContext;
    private View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);

        findIds();

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private void findIds() {
        // Found in this fragment's own view, so it works inside onCreateView once fragmentView is
        // inflated.
        TextView tvText = (TextView) fragmentView.findViewById(R.id.tvSubText);
        CommonUtils.setBreeSerifFont(mContext, tvText);
        tvText.setText(Html.fromHtml(getString(R.string.terms_condition_tutorial)));
    }
}
