/*
 * onAttach stores the context first. onCreateView binds four views and either starts
 * ContactUsAsync or, when offline, shows a connection-error dialog. The async callback either
 * renders the details through showContactDetails or shows the server's text in an error dialog.
 * The views are kept in fields because the reply arrives after onCreateView has returned.
 */
package com.cydedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydedor.model.ContactUsResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.ContactUsAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;

/**
 * Shows the contact details from query.php: phone, emails and the sms/email list.
 */
public class ContactUsFragment extends Fragment {

    private Context context;
    private TextView tvPhone, tvEmail, tvContactEmail;
    private LinearLayout llContactList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvContactEmail = (TextView) view.findViewById(R.id.tvContactEmail);
        llContactList = (LinearLayout) view.findViewById(R.id.llContactList);

        // Both branches use the context from onAttach; the cast in the else branch requires the
        // host to be an Activity.
        if (CommonUtils.isOnline(context)) {
            callContactUsApi();
        } else {
            CommonUtils.showDialog((Activity) context, getString(R.string.error), getString(R.string.connection));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void callContactUsApi() {
        new ContactUsAsync(context, "", RequestURL.CONTACT_US, RequestURL.GET, true, new ServiceStatus() {

            ContactUsResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {
                servicesResponse = (ContactUsResponse) object;
                // Success needs a responseCode of "200" inside the reply body; a null code or any
                // other value shows the message field instead.
                if (servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("200")) {
                    showContactDetails(servicesResponse);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    CommonUtils.showDialog(getActivity(), "Error!", servicesResponse.message);
                }
            }

            @Override
            public void onFailed(Object object) {
                // A failure shows responseMessage, while a non-200 success shows message.
                servicesResponse = (ContactUsResponse) object;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    CommonUtils.showDialog(getActivity(), "Error!", servicesResponse.responseMessage);
                }
            }
        }).execute();
    }

    private void showContactDetails(ContactUsResponse response) {
        // String concatenation prints a null field as the text "null".
        tvPhone.setText("Phone: " + response.phone);
        tvEmail.setText("Email: " + response.email);
        tvContactEmail.setText("Contact email: " + response.contact_email);
        // Cleared first so that a repeated call replaces the rows instead of adding duplicates.
        llContactList.removeAllViews();
        // A null list leaves only the three header lines; each entry becomes one two-line row,
        // "SMS: <number>" over "Email: <id>".
        if (response.getData() != null) {
            for (ContactUsResponse.ContactUsList item : response.getData()) {
                TextView row = new TextView(context);
                // Opaque dark grey in ARGB; the text size is in sp and the padding is in raw
                // pixels.
                row.setTextColor(0xFF212121);
                row.setTextSize(16);
                row.setPadding(0, 8, 0, 8);
                row.setText("SMS: " + item.getMobileNumber() + "\nEmail: " + item.getEmailId());
                llContactList.addView(row);
            }
        }
    }
}
