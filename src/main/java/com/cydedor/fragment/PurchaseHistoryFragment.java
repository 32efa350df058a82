/*
 * Lists the user's purchase history in a vertical RecyclerView and reports server messages in a
 * custom dialog. onCreateView inflates the layout, finds the list and starts the transactions
 * request. It then creates the backing list and an adapter that shares it. The success callback
 * appends one item per returned entry to that shared list and notifies the adapter; a 404 or a
 * failed request opens showDialog instead. Each callback checks that the activity exists and is
 * not finishing before it touches the UI.
 */
package com.cydedor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydedor.adapter.PurchaseHistoryAdapter;
import com.cydedor.model.GetPurchaseHistoryResponse;
import com.cydedor.model.PurchaseHistoryItem;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.GetPurchaseHistoryAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryFragment extends Fragment {

    /**
     * Inflated layout; findIds searches it, so it must be set before findIds runs.
     */
    private View fragmentView;
    private RecyclerView purchaseRecycleView;
    private Context context;
    private PurchaseHistoryAdapter purchaseHistoryAdapter;
    /**
     * Shared with the adapter: appending here and then calling notifyDataSetChanged is how new
     * rows appear.
     */
    private List<PurchaseHistoryItem> purchaseLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.purchase_history_fragment, container, false);

        findIds();
        callWebServiceToShowPurchaseHistory();

        purchaseLists = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        purchaseRecycleView.setLayoutManager(layoutManager);

        purchaseHistoryAdapter = new PurchaseHistoryAdapter(context,
                purchaseLists);
        purchaseRecycleView.setAdapter(purchaseHistoryAdapter);

        purchaseHistoryAdapter.setOnItemClickListener(new PurchaseHistoryAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }
        });

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void findIds() {
        purchaseRecycleView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
    }

    private void callWebServiceToShowPurchaseHistory() {

        // The stored "user_id" value is sent under the key user_email.
        String emailId = CommonUtils.getPreferences(context, "user_id");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_email", emailId);

        new GetPurchaseHistoryAsync(context, jsonObject.toString(), "http://api.lessons-app.example/getTransactions.php", RequestURL.POST, true, new ServiceStatus() {


            GetPurchaseHistoryResponse servicesResponse;


            @Override
            public void onSuccess(Object object) {

                servicesResponse = (GetPurchaseHistoryResponse) object;

                if (servicesResponse.responseCode != null) {

                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {

                        // The reply can arrive after the user has left; a null or finishing
                        // activity skips the update.
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // Loops over the size of data. Each item's name and image come from
                            // purchase_data at the same index, and its amount, date and type come
                            // from data, so the two lists must line up index by index.
                            for (int i = 0; i < servicesResponse.data.size(); i++) {

                                PurchaseHistoryItem historyItem = new PurchaseHistoryItem(servicesResponse
                                        .purchase_data.get(i).getItemName(), servicesResponse.data.get(i).getItemAmount(),
                                        servicesResponse.data.get(i).getPurchaseDate(), servicesResponse.purchase_data.get(i).getItemImageUrl(), servicesResponse.data.get(i).getPurchaseType());

                                purchaseLists.add(historyItem);
                            }

                            // Items are only appended, never cleared, so rows already shown stay
                            // in place.
                            purchaseHistoryAdapter.notifyDataSetChanged();
                        }


                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {

                        if(getActivity() != null && !getActivity().isFinishing()) {
                            showDialog("Alert Message", servicesResponse.responseMessage);
                        }
                    }
                }

            }

            @Override
            public void onFailed(Object object) {

                servicesResponse = (GetPurchaseHistoryResponse) object;

                // An exception thrown while showing the dialog is printed and dropped.
                try {

                    if(getActivity() != null && !getActivity().isFinishing()) {
                        showDialog("Alert Message", servicesResponse.responseMessage);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    public void showDialog(String title, String description) {

        final Dialog mDialog;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Translucent theme with no title; below, the window is sized to its content, centered,
        // and the screen behind is dimmed by 0.75.
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mDialog.getWindow().setGravity(Gravity.CENTER);

        // Neither the back key nor an outside tap closes it, so OK is the only way to dismiss it.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setCancelable(false);

        mDialog.getWindow().getAttributes().dimAmount = 0.75f;

        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(inflater.inflate(R.layout.dialog, null));

        // setContentView has already created the views, so the lookups after show succeed.
        mDialog.show();

        TextView tvTitle, tvDescription, tvOk;
        tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        tvDescription = (TextView) mDialog.findViewById(R.id.tvSubText);
        tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvDescription.setText(description);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();


            }
        });

    }
}
