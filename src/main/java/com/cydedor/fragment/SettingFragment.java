/*
 * Shows a push-notification checkbox and sends each change to the server. onActivityCreated finds
 * the checkbox and toolbar views through the host activity, sets the title and checks the box from
 * a stored flag. Each click, when online, posts the box's new state. A 200 reply saves that state
 * to the preference, and a failure resets the box from the preference.
 */
package com.cydedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class SettingFragment extends Fragment {

    private Context context;
    private CheckBox cbPushNotification;
    private TextView tvToolbarTitle;
    private ImageView ivLogo, ivToolbarRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found later, in onActivityCreated, through the activity rather than from this
        // returned view.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cbPushNotification = (CheckBox) getActivity().findViewById(R.id.cbPushNotification);
        tvToolbarTitle = (TextView) getActivity().findViewById(R.id.tvToolbarTitle);
        ivLogo = (ImageView) getActivity().findViewById(R.id.ivLogo);
        ivToolbarRight = (ImageView) getActivity().findViewById(R.id.ivToolbarRight);

        ivToolbarRight.setVisibility(View.INVISIBLE);
        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.setting);

        // the stored flag is inverted relative to the checkbox state
        cbPushNotification.setChecked(!CommonUtils.getPreferencesBoolean(context, "pushSettingStatus"));

        cbPushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, the box stays as clicked and nothing is saved, so the box and the
                // stored flag can disagree until the screen loads again.
                if(CommonUtils.isOnline(context)){
                    callPushSettingApi();
                }else{
                    CommonUtils.showDialog((Activity) context, "Error!", "Please check your internet connection.");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ivLogo.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
    }

    private void callPushSettingApi()
    {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ServiceRequestConstants.UID, CommonUtils.getPreferences(context, "user_id"));
        // Sends 1 when checked and 0 when not, read after the click has already toggled the box.
        jsonObject.addProperty(ServiceRequestConstants.PUSH_VALUE, cbPushNotification.isChecked() ? 1 : 0);

        new ServiceAsync(context, jsonObject.toString(), "http://api.lessons-app.example/changePushSetting.php", RequestURL.POST, false, new ServiceStatus() {

            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (ServiceResponse) object;

                // A missing, empty or non-200 code leaves the box as clicked and the preference
                // unchanged.
                if (servicesResponse.responseCode != null
                        && servicesResponse.responseCode.length() > 0) {

                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {

                        // Saved inverted: checking the box sends 1 and stores false, and on the
                        // next load !false gives a checked box again.
                        CommonUtils.savePreferencesBoolean(context,"pushSettingStatus", !cbPushNotification.isChecked());

                    }
                }
            }

            @Override
            public void onFailed(Object object) {

                servicesResponse = (ServiceResponse) object;
                // The box goes back to the stored setting, which the server did not change.
                cbPushNotification.setChecked(!CommonUtils.getPreferencesBoolean(context, "pushSettingStatus"));
            }
        }).execute();
    }
}
