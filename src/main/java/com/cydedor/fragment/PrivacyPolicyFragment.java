/*
 * Loads the privacy policy text from the server into a text view. onCreateView only inflates the
 * layout. onActivityCreated then finds the text and toolbar views through the host activity and
 * restyles the toolbar. When online it posts a request of type "privacypolicy"; otherwise it shows
 * an error dialog. On a 200 reply, the response message becomes the displayed text.
 */
package com.cydedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceAsync;
import com.cydedor.webservices.ServiceRequestConstants;
import com.cydedor.webservices.ServiceResponse;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

public class PrivacyPolicyFragment extends Fragment {

    private Context context;
    private TextView tvText, tvToolbarTitle;
    private ImageView ivLogo, ivToolbarLeft, ivToolbarRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No views are looked up here; that happens in onActivityCreated, through the activity
        // rather than this returned view.
        return inflater.inflate(R.layout.fragment_privay_policy, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Must come before updateToolbarUi and the request, which both use the fields it fills.
        findIds();
        updateToolbarUi();

        if (CommonUtils.isOnline(context)) {
            callStaticTextApi();
        } else {
            CommonUtils.showDialog((Activity) context, getString(R.string.error), getString(R.string.connection));
        }
    }

    private void updateToolbarUi() {

        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText("Privacy Policy");
        // The left toolbar icon is shown, and the right one is hidden while keeping its space.
        ivToolbarLeft.setVisibility(View.VISIBLE);
        ivToolbarRight.setVisibility(View.INVISIBLE);
    }

    private void findIds() {
        // tvSubText is found through the activity, so this fragment's layout must already be in
        // the activity's view hierarchy when this runs.
        tvText = (TextView) getActivity().findViewById(R.id.tvSubText);

        tvToolbarTitle = (TextView) getActivity().findViewById(R.id.tvToolbarTitle);
        ivLogo = (ImageView) getActivity().findViewById(R.id.ivLogo);
        ivToolbarLeft = (ImageView) getActivity().findViewById(R.id.ivToolbarLeft);
        ivToolbarRight = (ImageView) getActivity().findViewById(R.id.ivToolbarRight);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, since other screens share and change the same toolbar.
        ivLogo.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
    }

    private void callStaticTextApi() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ServiceRequestConstants.TYPE, "privacypolicy");


        new ServiceAsync(context, jsonObject.toString(), "http://api.lessons-app.example/staticPages.php", RequestURL.POST, true, new ServiceStatus() {

            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (ServiceResponse) object;

                // A missing, empty or non-200 code leaves the text unchanged.
                if (servicesResponse.responseCode != null
                        && servicesResponse.responseCode.length() > 0) {

                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {

                        // The policy body arrives in the response message field, not in a separate
                        // data field.
                        tvText.setText(servicesResponse.responseMessage);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {

            }
        }).execute();
    }
}
