/*
 * Shows a book's chapters in a grid loaded from a web service, lets the user pick chapters they
 * don't own, and sends the picked ids and their total price to a payment screen. When payment
 * comes back it reports the purchase to a second service. onCreate reads the intent extras, finds
 * the views and starts the chapters request. That request's success callback fills chapterList in
 * place and starts an auto-advancing image slider. Every alert goes through showDialog, and the
 * shared alertType field, set just before each call, decides what its OK button does. totalPrice
 * is kept in step with the long-press selections and read when the user buys.
 */
package com.cydedor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.ImageSliderAdapter;
import com.cydedor.adapter.SelectChapterAdapter;
import com.cydedor.model.ChaptersListResponse;
import com.cydedor.model.SelectChapterItem;
import com.cydedor.model.UpdatePurchaseHistoryResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.SelectChaptersAsync;
import com.cydedor.webservices.ServiceStatus;
import com.cydedor.webservices.UpdatePurchaseHistoryAsync;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class SelectChaptersActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView gridView;
    private ImageView ivCancel;
    private SelectChapterAdapter chapterAdapter;
    /**
     * The adapter is given this same list instance, so the fetch callback clears and refills it in
     * place and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<SelectChapterItem> chapterList;
    private TextView buyTextView, priceTextView;
    /**
     * A purchaseType of "1" makes the chapters request ask for "books" and changes the long-press
     * message for owned chapters; any other value asks for "chapters".
     */
    private String courseId, subjectId, bookId, bookName, purchaseType;
    /**
     * Index of the next slide to show; the slider's runnable wraps it to 0 once it reaches the
     * number of images.
     */
    private int currentPage;
    private Timer swipeTimer;

    /**
     * Read by the dialog's OK button when it is tapped, not when the dialog is built: "finish"
     * closes this screen, "success" returns to the home screen, and any other value only dismisses
     * the dialog.
     */
    private String alertType = "close";
    /**
     * Running sum of the prices of the currently selected chapters, changed by each long-press
     * toggle rather than recomputed from the list.
     */
    private double totalPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // prevent screen shots and recent app preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        setContentView(R.layout.activity_select_chapter);

        // getting data from PreviousScreen
        if (getIntent() != null) {
            // If an extra is missing, its field stays null.
            courseId = getIntent().getStringExtra("Course_Id");
            subjectId = getIntent().getStringExtra("Subject_Id");
            bookId = getIntent().getStringExtra("Book_Id");
            bookName = getIntent().getStringExtra("Book_Name");
            purchaseType = getIntent().getStringExtra("PurchaseType");
        }

        // The extras are read first because findIds uses bookName for the title, and setListeners
        // needs the views that findIds looks up.
        findIds();
        setListeners();
        // api to get all chapters and sliding images
        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetChaptersApi();
        } else {
            // Offline there is nothing to show, so "finish" makes the dialog's OK close the
            // screen.
            alertType = "finish";
            if (!isFinishing())
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
        }

        chapterList = new ArrayList<>();
        chapterAdapter = new SelectChapterAdapter(SelectChaptersActivity.this, chapterList);
        gridView.setAdapter(chapterAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A chapter purchase type of "1" marks a chapter already in the account. Only such
                // chapters open the topics screen, and they pass along the ids read from the
                // extras plus the chapter's own id, name and price.
                if (chapterList.get(i).getPurchaseType().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(SelectChaptersActivity.this, SelectTopicsActivity.class);
                    intent.putExtra("Course_Id", courseId); // pass course id
                    intent.putExtra("Subject_Id", subjectId); // pass subject id
                    intent.putExtra("Book_Id", bookId); // pass book id
                    intent.putExtra("Chapter_Id", chapterList.get(i).getChapterId());  // pass chapter id
                    intent.putExtra("Chapter_Name", chapterList.get(i).getChapterName());  // pass chapter name
                    intent.putExtra("Chapter_Price", chapterList.get(i).getChapterPrice());  // pass chapter price
                    startActivity(intent);
                } else {
                    // "close" makes OK just dismiss the alert and leave the grid usable.
                    alertType = "close";
                    showDialog("Alert Message", "This chapter is not in your account.");
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Owned chapters can't be selected for purchase. Long-pressing one only explains
                // why, with wording that depends on whether the screen was opened for a bought
                // book.
                if (chapterList.get(i).getPurchaseType().equalsIgnoreCase("1")) {
                    alertType = "close";
                    String message;
                    if (purchaseType.equalsIgnoreCase("1")) {
                        message = "The Book of all these chapters is already in your account.";
                    } else {
                        message = "This chapter is already in your account.";
                    }

                    if (!isFinishing())
                        showDialog("Alert Message", message);

                } else {

                    // A long press toggles the chapter and adds or removes its price. For example,
                    // "1,250" loses its comma and parses to 1250.0; selecting it and a "300"
                    // chapter gives 1550.0, and unselecting the first leaves 300.0. Prices of "-"
                    // or "" toggle without touching the total.
                    if (chapterList.get(i).isSelected()) {
                        chapterList.get(i).setSelected(false);
                        if (!chapterList.get(i).getChapterPrice().equals("-") && !chapterList.get(i).getChapterPrice().equals("")) {
                            double chapPrice = Double.parseDouble(chapterList.get(i).getChapterPrice().replaceAll(",", ""));
                            totalPrice = totalPrice - chapPrice;
                        }
                    } else {
                        chapterList.get(i).setSelected(true);
                        if (!chapterList.get(i).getChapterPrice().equals("-") && !chapterList.get(i).getChapterPrice().equals("")) {
                            double chapPrice = Double.parseDouble(chapterList.get(i).getChapterPrice().replaceAll(",", ""));
                            totalPrice = totalPrice + chapPrice;
                        }
                    }
                    priceTextView.setText("");
                    // String.valueOf on a double always prints a decimal part, so a total of 1550
                    // shows as "1550.0".
                    priceTextView.setText(String.format("Rs/रु  %s", String.valueOf(totalPrice)));
                    chapterAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press, so Android does not also deliver the
                // item click that would open the topics screen.
                return true;
            }
        });

        // The slider starts at the first image.
        currentPage = 0;
    }

    private void findIds() {
        gridView = (GridView) findViewById(R.id.gridview);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        buyTextView = (TextView) findViewById(R.id.txtWantToBuy);
        priceTextView = (TextView) findViewById(R.id.txtTotalPrice);
        ((TextView) findViewById(R.id.txtSubjectName)).setText(bookName.toUpperCase());
    }

    private void setListeners() {
        ivCancel.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
    }

    /*
     * Slider for the images*/
    private void initializeAndShowSlider(ArrayList<String> sliderImagesUrlList) {
        // getting viewPager and setting adapter
        final ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        // The slider shows one page per image URL from the chapters response.
        mPager.setAdapter(new ImageSliderAdapter(SelectChaptersActivity.this, sliderImagesUrlList));
        // getting indicator for viewPager and setting viewPager to it
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // below is the handler that will call
        // the runnable every 2500 ms
        final Handler handler = new Handler();
        // Create runnable for posting
        final Runnable Update = new Runnable() {
            public void run() {
                // With three images the runnable shows pages 0, 1 and 2. When currentPage then
                // equals 3 it is reset to 0, and the post-increment hands the current index to the
                // pager before advancing.
                if (currentPage == sliderImagesUrlList.size())
                    currentPage = 0;
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // TimerTask runs on the Timer's own thread, so it only posts Update to the handler, which
        // runs it on the looper of the thread that created that handler. The first swipe comes
        // 2500 ms after start and then one every 2500 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    /*
     * WebService request to get the chapters list
     * */
    private void callGetChaptersApi() {

        // The value stored under the "user_id" preference is sent as the "email" parameter.
        String emailId = CommonUtils.getPreferences(SelectChaptersActivity.this, "user_id");
        // Create a new Json Object and hold the parameters in it
        JsonObject params = new JsonObject();
        params.addProperty("course_id", courseId);
        params.addProperty("subject_id", subjectId);
        params.addProperty("book_id", bookId);
        if (purchaseType.equalsIgnoreCase("1")) {
            params.addProperty("purchase_type", "books");
        } else {
            params.addProperty("purchase_type", "chapters");
        }
        params.addProperty("email", emailId);

        SelectChaptersAsync chaptersAsync = new SelectChaptersAsync(SelectChaptersActivity.this, params.toString(), "http://api.example/getChapters.php",
                RequestURL.POST, true, new ServiceStatus() {
            private ChaptersListResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {
                // Only a "200" code with a non-empty data list fills the grid. "200" with empty
                // data leaves the grid hidden, "404" shows the coming-soon image and closes the
                // screen after 2500 ms, and any other code or a null code does nothing.
                servicesResponse = (ChaptersListResponse) object;
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        if (servicesResponse.data != null && !servicesResponse.data.isEmpty()) {
                            // clear previous data if already exists
                            chapterList.clear();
                            for (int i = 0; i < servicesResponse.data.size(); i++) {
                                ChaptersListResponse.ChapterList chapter = servicesResponse.data.get(i);
                                // Each chapter starts unselected, so totalPrice begins from 0 for
                                // a fresh list.
                                chapterList.add(new SelectChapterItem(chapter.getChapter(), chapter.getChapterId(),
                                        chapter.getChapterPrice(), chapter.getChapterMarks(), chapter.getChapterImage(), chapter.getPurchaseType(), false));
                            }
                            chapterAdapter.notifyDataSetChanged();

                            // The slider, and with it swipeTimer, is only set up when the response
                            // carries slider images.
                            if (servicesResponse.getSliderImages() != null) {
                                ArrayList<String> mSliderImageList = new ArrayList<>(servicesResponse.getSliderImages());
                                initializeAndShowSlider(mSliderImageList);
                            }
                            // The grid and title stay hidden until chapters have arrived.
                            findViewById(R.id.gridContainer).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtSubjectName).setVisibility(View.VISIBLE);
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
                        findViewById(R.id.comingSoonImageView).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.comingSoonImageView).setVisibility(View.GONE);
                                finish();
                            }
                        }, 2500);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                // The cast and the dialog call sit in a try, so a null response or a response of
                // another type is printed instead of crashing. alertType "finish" closes the
                // screen on OK.
                servicesResponse = (ChaptersListResponse) object;
                try {
                    alertType = "finish";
                    if (!isFinishing())
                        showDialog("Alert Message", servicesResponse.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        chaptersAsync.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCancel:
                finish(); //finishing the activity
                break;
            case R.id.txtWantToBuy:
                onWantToBuyButtonClick();
                break;
            case R.id.ivHome:
                Intent intent = new Intent(SelectChaptersActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home screen in
                // the back stack instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void onWantToBuyButtonClick() {
        if (chapterList != null) {
            // Builds a comma-separated list of the selected chapter ids; selecting chapters 4 and
            // 9 gives "4,9".
            String purchaseIds = "";
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapterList.get(i).isSelected()) {
                    if (purchaseIds.isEmpty()) {
                        purchaseIds = chapterList.get(i).getChapterId();
                    } else {
                        purchaseIds = purchaseIds + "," + chapterList.get(i).getChapterId();
                    }
                }
            }
            // An empty string means no chapter was selected, which triggers the reminder instead
            // of the payment screen.
            if (!purchaseIds.equalsIgnoreCase("")) {
                Intent intent = new Intent(SelectChaptersActivity.this, MakePaymentActivity.class);
                // The total is rounded to a whole number before it is sent, for example 1550.6
                // becomes "1551".
                intent.putExtra("Total_Price", String.valueOf(Math.round(totalPrice)));
                intent.putExtra("Purchase_Ids", purchaseIds);
                intent.putExtra("Purchase_Type", "chapters");
                // Request code 200 is what onActivityResult matches on to pick up the payment
                // result.
                startActivityForResult(intent, 200);
            } else {
                alertType = "close";
                if (!isFinishing())
                    showDialog("Alert", "Please select at least one chapter.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The purchase history is only reported when the payment screen returns RESULT_OK for
        // request 200 with a result intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    String ids = data.getStringExtra("Purchase_Ids");
                    // This local variable shadows the field of the same name, so the field keeps
                    // the value that came from the opening intent.
                    String purchaseType = data.getStringExtra("purchaseType");
                    String price = data.getStringExtra("TotalPrice");
                    String orderId = data.getStringExtra("OrderId");
                    String paymentId = data.getStringExtra("TransactionId");
                    callWebServiceToUpdatePurchaseHistory(ids, purchaseType, price, orderId, paymentId);
                }
            }
        }
    }

    private void callWebServiceToUpdatePurchaseHistory(String purchase_id, String purchase_type, String total_price, String orderId, String transactionId) {
        // The device's ANDROID_ID is sent as "user_id", and the stored preference value is sent as
        // "user_email".
        String deviceAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String emailId = CommonUtils.getPreferences(SelectChaptersActivity.this, "user_id");
        JsonObject params = new JsonObject();
        params.addProperty("purchase_type", purchase_type);
        params.addProperty("purchase_id", purchase_id);
        params.addProperty("total_price", total_price);
        params.addProperty("order_id", orderId);
        params.addProperty("transaction_id", transactionId);
        params.addProperty("user_id", deviceAndroidId);
        params.addProperty("user_email", emailId);
        UpdatePurchaseHistoryAsync mUpdatePurchaseHistory = new UpdatePurchaseHistoryAsync(SelectChaptersActivity.this, params.toString(), "http://api.example/payment.php", RequestURL.POST, true, new ServiceStatus() {
            private UpdatePurchaseHistoryResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {
                servicesResponse = (UpdatePurchaseHistoryResponse) object;
                if (servicesResponse.responseCode != null) {
                    // "200" sets "success" so OK goes back to the home screen. "404" shows the
                    // server's message and stays here, and other codes show nothing.
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        alertType = "success";
                        if (!isFinishing())
                            showDialog("Payment Successful", "Payment is received Successfully.");
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")) {
                        alertType = "close";
                        if (!isFinishing())
                            showDialog("Alert Message", servicesResponse.responseMessage);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                servicesResponse = (UpdatePurchaseHistoryResponse) object;
                try {
                    // A failure keeps the screen open, and the try prints any exception from a
                    // null or wrongly typed response.
                    alertType = "close";
                    if (!isFinishing())
                        showDialog("Alert Message", servicesResponse.responseMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mUpdatePurchaseHistory.execute();
    }

    /*
     * For showing Alert dialog with the message*/
    public void showDialog(String messageTitle, String message) {
        // The dialog can't be cancelled by back or by an outside touch, so its OK button is the
        // only way out and always reaches the alertType branch.
        final Dialog mDialog = new Dialog(SelectChaptersActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = .75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // prevent screen shots and recent app preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);

        tvTitle.setText(messageTitle);
        tvSubText.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // alertType is read at tap time, so if it was changed after this dialog was shown,
                // the newer value decides.
                if (alertType.equalsIgnoreCase("finish")) {
                    finish();
                } else if (alertType.equalsIgnoreCase("success")) {
                    Intent intent = new Intent(SelectChaptersActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The slider's timer goes with the screen, so it no longer posts to its pager.
        if (swipeTimer != null) {
            // Cancelling the Timer stops further slider posts. It is null when no slider images
            // were received.
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including from the dialogs, the cancel icon and the home button, plays the
        // slide-down exit animation; 0 gives the screen underneath no entry animation.
        overridePendingTransition(0, R.anim.slide_down);
    }
}
