/*
 * Shows the signed-in user's notifications in a swipeable list and lets the user delete one per
 * swipe. onCreateView inflates the layout and looks up the list and the activity's shared toolbar
 * views. When online, it posts a request for the first page of up to 50 notifications. A 200 reply
 * replaces the backing list, then installs the adapter, the red delete menu and its click handler
 * in that order, so the swipe menu exists only after a successful load. Tapping delete posts that
 * row's id, and only a 200 reply removes the row locally and refreshes the adapter.
 */
package com.cydedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.Information;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceAsync;
import com.cydedor.webservices.ServiceRequestConstants;
import com.cydedor.webservices.ServiceResponse;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class NotificationFragment extends Fragment {

    /**
     * Swipe-capable list; its adapter, menu creator and menu listener are all set from the
     * list-load success callback.
     */
    private SwipeMenuListView listView;
    /**
     * Host set in onAttach; cast to Activity wherever a dialog is shown, so the host must be an
     * Activity.
     */
    private Context context;
    private AppAdapter mAdapter;
    private ImageView ivToolbarRight, ivLogo, ivToolbarLeft;

    private TextView tvToolbarTitle;
    /**
     * Backing data read by the adapter; replaced whole by each successful list load and shrunk by
     * successful deletes. It starts empty, so getCount is 0 before any reply.
     */
    private ArrayList<Information> notificationModelArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        notificationModelArrayList = new ArrayList<>();
        // Must run before updateToolbarUi, which writes to the toolbar views this lookup fills.
        findIds(view);
        updateToolbarUi();

        // Offline, nothing is requested, the list never gets an adapter, and only an error dialog
        // appears.
        if (CommonUtils.isOnline(context)) {
            callNotificationListApi();

        } else {

            CommonUtils.showDialog((Activity) context, getString(R.string.error), getString(R.string.connection));
        }


        return view;
    }

    private void setDataToSwipeList() {
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);
        // Only a right-to-left swipe opens the delete menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void updateToolbarUi() {

        // The right toolbar icon keeps its layout space but is hidden on this screen.
        ivToolbarRight.setVisibility(View.INVISIBLE);
        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.notifications);
    }

    private void findIds(View v) {

        listView = (SwipeMenuListView) v.findViewById(R.id.listView);
        // Toolbar views belong to the host activity, not this fragment's layout, so they are found
        // through getActivity.
        ivToolbarRight = (ImageView) getActivity().findViewById(R.id.ivToolbarRight);
        ivLogo = (ImageView) getActivity().findViewById(R.id.ivLogo);
        ivToolbarLeft = (ImageView) getActivity().findViewById(R.id.ivToolbarLeft);
        tvToolbarTitle = (TextView) getActivity().findViewById(R.id.tvToolbarTitle);


    }

    private void swipeMenuCreator() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(context);

                item1.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                // 70 dp is converted to pixels for the current screen; see dp2px for the
                // arithmetic.
                item1.setWidth(dp2px(70));
                item1.setIcon(R.mipmap.del);
                menu.addMenuItem(item1);
            }
        };

        listView.setMenuCreator(creator);
    }

    private void menuItemClick() {

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete action built in swipeMenuCreator.
                if (index == 0) {
                    if (CommonUtils.isOnline(context))
                    {
                        // position indexes notificationModelArrayList; the request reads the id
                        // from it, and the success callback removes that same entry.
                        callDeleteNotificationApi(position);
                    }
                    else
                    {
                        CommonUtils.showDialog((Activity)context, "Error!", "Please check your internet connection.");
                    }
                }
                // false : close the menu; true : not close the menu
                return true;
            }
        });
    }

    private int dp2px(int dp) {
        // Scales by display density and truncates toward zero: 70 dp at density 2.0 gives 140 px,
        // and at 1.5 gives 105 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notificationModelArrayList.size();
        }

        @Override
        public Information getItem(int position) {
            return notificationModelArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids of later rows shift down after a delete.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Splits rows into three recycle pools by position, which stays in range because
            // position % 3 is always below getViewTypeCount's 3; for example, positions 0, 3 and 6
            // share pool 0.
            return position % 3;
        }

        @Override
        public int getViewTypeCount() {
            // menu type count
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A fresh row gets a holder that tags itself onto the view; a recycled row reads that
            // holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.row_notification, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvNotificationText.setText(notificationModelArrayList.get(position).title);
            // Rows without a created value keep whatever time text the recycled view last showed.
            // A non-numeric value makes Long.parseLong throw NumberFormatException.
            if (notificationModelArrayList.get(position).created != null) {
                holder.tvTime.setText(getDate(Long.parseLong(notificationModelArrayList.get(position).created)));
            }

            return convertView;
        }

        /**
         * @param time timestamp in seconds
         * @return the date
         */
        private String getDate(long time) {

            // Formats day-month-year in the device's default zone. For example, 86400 seconds
            // becomes 86,400,000 ms, which is 02-01-1970 in UTC, while a zone behind UTC shows
            // 01-01-1970.
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            Calendar newCal = Calendar.getInstance(TimeZone.getDefault());
            newCal.setTimeInMillis(time*1000);
            final String strDate = sdf.format(newCal.getTime());
            newCal.clear();
            return strDate;

        }

        class ViewHolder {

            ImageView ivNotification;
            TextView tvNotificationText, tvTime;

            public ViewHolder(View view) {

                ivNotification = (ImageView) view.findViewById(R.id.ivNotification);
                tvNotificationText = (TextView) view.findViewById(R.id.tvNotificationText);
                tvTime = (TextView) view.findViewById(R.id.tvTime);
                view.setTag(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the logo is hidden and the title shown again even if another
        // screen changed the shared toolbar.
        ivLogo.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
    }

    //--------------------------get notification List api--------------------------------

    private void callNotificationListApi() {

        JsonObject jsonObject = new JsonObject();
        // Request body: the stored user id plus a fixed first page of size 50, with all values
        // sent as strings.
        jsonObject.addProperty(ServiceRequestConstants.UID, CommonUtils.getPreferences(context, "user_id"));
        jsonObject.addProperty(ServiceRequestConstants.PAGE_NUMBER, "1");
        jsonObject.addProperty(ServiceRequestConstants.PAGE_SIZE, "50");


        new ServiceAsync(context, jsonObject.toString(), "http://api.lessons-app.example/notification_list", RequestURL.POST, true, new ServiceStatus() {

            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (ServiceResponse) object;

                // A missing, empty or non-200 code, or a 200 with no list, leaves the screen
                // unchanged and shows no dialog.
                if (servicesResponse.responseCode != null
                        && servicesResponse.responseCode.length() > 0) {

                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {

                        if (servicesResponse.notificationList != null
                                ) {
                            // Builds a new list instead of clearing the old one; the adapter
                            // created next reads the field, so it sees this instance.
                            notificationModelArrayList = new ArrayList<>(servicesResponse.notificationList.size());
                            notificationModelArrayList.addAll(servicesResponse.notificationList);

                            // Order matters: the adapter must be set before the menu creator and
                            // click listener attach to the list.
                            setDataToSwipeList();
                            swipeMenuCreator();
                            menuItemClick();


                        }


                    }


                }
            }

            @Override
            public void onFailed(Object object) {

                servicesResponse = (ServiceResponse) object;

                CommonUtils.showDialog((Activity) context, "Error!", servicesResponse.responseMessage);

            }
        }).execute();
    }

    private void callDeleteNotificationApi(final int position) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ServiceRequestConstants.UID, CommonUtils.getPreferences(context, "user_id"));
        // The id is read before the request starts, and the same position is removed on success,
        // so the list must not change between the tap and the reply.
        jsonObject.addProperty(ServiceRequestConstants.NOTI_ID, notificationModelArrayList.get(position).noti_id);

        new ServiceAsync(context, jsonObject.toString(), "http://api.lessons-app.example/delete_notification", RequestURL.POST, true, new ServiceStatus() {

            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {

                servicesResponse = (ServiceResponse) object;

                if (servicesResponse.responseCode != null
                        && servicesResponse.responseCode.length() > 0) {

                    // Any non-200 code leaves the row in place without a message.
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {


                            notificationModelArrayList.remove(position);
                        // Redraws the rows from the shrunk list; without this the deleted row
                        // stays visible.
                        mAdapter.notifyDataSetChanged();

                        }






                }
            }

            @Override
            public void onFailed(Object object) {

                servicesResponse = (ServiceResponse) object;

                CommonUtils.showDialog((Activity) context, "Error!", servicesResponse.responseMessage);

            }
        }).execute();
    }

}
