/*
 * Static About Us screen: it inflates its layout and fills one text view with a string resource in
 * the Bree Serif font.
 */
package com.cydedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.atc.R;

public class AboutUsFragment extends Fragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView tvAboutUs = (TextView) fragmentView.findViewById(R.id.tvAboutUs);
        // mContext is assigned in onAttach, which the fragment lifecycle runs before onCreateView,
        // so it is set here.
        CommonUtils.setBreeSerifFont(mContext, tvAboutUs);
        tvAboutUs.setText(R.string.about_us_text);
        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
}
