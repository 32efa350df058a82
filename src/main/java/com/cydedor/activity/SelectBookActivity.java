/*
 * Full-screen, screenshot-blocked screen that lists the books of one subject in a course and lets
 * the user buy several at once. onCreate reads the course, subject and subject name from the
 * Intent and binds the views. When online it posts them, with the stored user email, to the books
 * service, whose callback rebuilds bookList and refreshes the adapter. A tap opens
 * SelectChaptersActivity for a book, and a long press toggles it for purchase while keeping
 * totalPrice in step. The buy button starts MakePaymentActivity for a result; a successful result
 * is posted to the payment-history service, and each outcome is reported through showDialog and
 * the shared alertType flag.
 */
package com.cydedor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.adapter.SelectBookAdapter;
import com.cydedor.model.BooksListResponse;
import com.cydedor.model.SelectBookListItem;
import com.cydedor.model.UpdatePurchaseHistoryResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.SelectBooksAsync;
import com.cydedor.webservices.ServiceStatus;
import com.cydedor.webservices.UpdatePurchaseHistoryAsync;
import com.atc.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SelectBookActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in onCreate over bookList; later changes are made to that list and pushed to the
     * grid with notifyDataSetChanged.
     */
    private SelectBookAdapter bookAdapter;
    private GridView gridView;
    private ArrayList<SelectBookListItem> bookList;
    private ImageView ivCancel;
    private TextView buyTextView, priceTextView;
    private String courseId, subjectId, subjectName;

    /**
     * Decides what the alert's OK button does: "finish" closes this screen, "success" returns to
     * HomeActivity and clears the screens above it, and any other value only dismisses the alert.
     */
    private String alertType = "close";
    /**
     * Running sum of the prices of the books currently selected by long press. It is added to on
     * select and subtracted on deselect, and is never recomputed from the list.
     */
    private double totalPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_select_book);

        if (getIntent()!=null) {
            courseId = getIntent().getStringExtra("Course_Id");
            subjectId = getIntent().getStringExtra("Subject_Id");
            subjectName = getIntent().getStringExtra("Subject_Name");
        }
        // findIds needs subjectName, which is read just above, and setListeners needs the views
        // that findIds finds.
        findIds();
        setListeners();
        if (CommonUtils.isOnline(getApplicationContext())) {
            callGetBooksApi();
        } else {
            // With no connection there is nothing to list, so acknowledging the alert closes the
            // screen.
            alertType = "finish";
            if (!SelectBookActivity.this.isFinishing()) {
                showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
            }
        }

        // The books callback clears and refills this same list, and both grid handlers below index
        // it by position.
        bookList = new ArrayList<>();
        bookAdapter = new SelectBookAdapter(SelectBookActivity.this, bookList);
        gridView.setAdapter(bookAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the chapter list for that book and passes its purchase type along
                // with the course, subject and book ids, whether or not the book is selected.
                Intent bookIntent = new Intent(SelectBookActivity.this, SelectChaptersActivity.class);
                bookIntent.putExtra("Course_Id", courseId);
                bookIntent.putExtra("Subject_Id", subjectId);
                bookIntent.putExtra("Book_Id", bookList.get(position).getBookId());
                bookIntent.putExtra("Book_Name", bookList.get(position).getBookName());
                bookIntent.putExtra("PurchaseType", bookList.get(position).getPurchaseType());
                startActivity(bookIntent);
            }
        });

        // Long press toggles a book's selection for purchase and updates the total
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Purchase type "1" is treated as already owned: the book cannot be selected, and
                // the alert only dismisses.
                if (bookList.get(position).getPurchaseType().equalsIgnoreCase("1")) {
                    alertType = "close";
                    if (!SelectBookActivity.this.isFinishing()) {
                        showDialog("Alert Message", "This book is already in your account.");
                    }
                } else {
                    if (bookList.get(position).isSelected()) {
                        bookList.get(position).setSelected(false);
                        // A price of "-" or an empty price toggles the selection without changing
                        // the total. Other prices have their commas stripped before parsing, so
                        // selecting "1,250" adds 1250.0 and deselecting it takes 1250.0 back off.
                        if (!bookList.get(position).getBookPrice().equals("-") && !bookList.get(position).getBookPrice().equals("")) {
                            totalPrice = totalPrice - Double.parseDouble(bookList.get(position).getBookPrice().replaceAll(",", ""));
                        }
                    } else {
                        bookList.get(position).setSelected(true);
                        if (!bookList.get(position).getBookPrice().equals("-") && !bookList.get(position).getBookPrice().equals("")) {
                            totalPrice = totalPrice + Double.parseDouble(bookList.get(position).getBookPrice().replaceAll(",", ""));
                        }
                    }

                    // String.valueOf on a double always shows a decimal part, so a total of 1250
                    // is displayed as "Rs/रु  1250.0".
                    priceTextView.setText("");
                    priceTextView.setText(String.format("Rs/रु  %s", String.valueOf(totalPrice)));
                    bookAdapter.notifyDataSetChanged();
                }
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * Binds the views and sets the title; subjectName must already have been read from the Intent.
     */
    private void findIds() {
        gridView = (GridView) findViewById(R.id.gridview);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        buyTextView = (TextView) findViewById(R.id.txtWantToBuy);
        priceTextView = (TextView) findViewById(R.id.txtTotalPrice);
        TextView txtSubjectName = (TextView) findViewById(R.id.txtSubjectName);
        txtSubjectName.setText(subjectName.toUpperCase());
    }

    private void setListeners() {
        ivCancel.setOnClickListener(this);
        buyTextView.setOnClickListener(this);
        findViewById(R.id.ivHome).setOnClickListener(this);
    }

    /**
     * Posts the course id, the subject id and the stored "user_id" preference, sent under the
     * "email" key, to the books endpoint via SelectBooksAsync.
     */
    private void callGetBooksApi() {
        String userId = CommonUtils.getPreferences(SelectBookActivity.this, "user_id");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("course_id", courseId);
        jsonObject.addProperty("subject_id", subjectId);
        jsonObject.addProperty("email", userId);
        new SelectBooksAsync(SelectBookActivity.this, jsonObject.toString(), "http://api-v1.learning.example/getBooks.php", RequestURL.POST, true,new ServiceStatus() {

            BooksListResponse servicesResponse;
            @Override
            public void onSuccess(Object response) {
                servicesResponse = (BooksListResponse) response;
                if (servicesResponse.responseCode != null) {
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        // Only a non-empty data list replaces bookList, and every entry starts
                        // unselected. The grid container and subject title become visible only in
                        // this case, so a "200" with no books leaves the screen unchanged.
                        if (servicesResponse.data != null && !servicesResponse.data.isEmpty()) {
                            bookList.clear();
                            for (int i=0; i<servicesResponse.data.size(); i++) {
                                BooksListResponse.BookList book = servicesResponse.data.get(i);
                                bookList.add(new SelectBookListItem(book.getBook(), book.getBookId(), book.getBookPrice(), book.getBookMarks(), book.getBookImage(), book.getPurchaseType(), false));
                            }
                            bookAdapter.notifyDataSetChanged();
                            findViewById(R.id.gridContainer).setVisibility(View.VISIBLE);
                            findViewById(R.id.txtSubjectName).setVisibility(View.VISIBLE);
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")){
                        // A "404" shows the coming-soon image for 2500 ms, then hides it and
                        // closes the screen.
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
            public void onFailed(Object response) {
                servicesResponse = (BooksListResponse) response;
                try {
                    // A failed request closes the screen once the alert is acknowledged; an
                    // exception raised while reading the message is only logged.
                    alertType = "finish";
                    if (!SelectBookActivity.this.isFinishing()) {
                        showDialog("Alert Message", servicesResponse.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCancel:
                finish();
                break;

            case R.id.txtWantToBuy:
                onWantToBuyButtonClick();
                break;

            // Returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities
            // above an existing HomeActivity, and then finishes this one.
            case R.id.ivHome:
                Intent intent = new Intent(SelectBookActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Joins the ids of the selected books in list order, separated by commas; for example,
     * selected ids "7" and "9" give "7,9". An empty result means nothing is selected, and the
     * alert shown then only dismisses.
     */
    private void onWantToBuyButtonClick() {
        if (bookList != null) {
            String bookId = "";
            for (int i=0; i<bookList.size(); i++) {
                if (bookList.get(i).isSelected()) {
                    if (bookId.isEmpty()) {
                        bookId = bookList.get(i).getBookId();
                    } else {
                        bookId += "," + bookList.get(i).getBookId();
                    }
                }
            }

            if (!bookId.equalsIgnoreCase("")) {
                Intent paymentIntent = new Intent(SelectBookActivity.this, MakePaymentActivity.class);
                // The total is rounded to the nearest whole number before it is sent, so 1249.5
                // becomes "1250"; request code 200 is the value onActivityResult checks.
                paymentIntent.putExtra("Total_Price", String.valueOf(Math.round(totalPrice)));
                paymentIntent.putExtra("Purchase_Ids", bookId);
                paymentIntent.putExtra("Purchase_Type", "books");
                startActivityForResult(paymentIntent, 200);
            } else {
                alertType = "close";
                if (!SelectBookActivity.this.isFinishing()) {
                    showDialog("Alert", "Please select at least one book.");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The history update runs only for a RESULT_OK reply to request 200 that carries a data
        // Intent; the extras are read under these exact keys and passed through unchanged.
        if (resultCode == RESULT_OK && requestCode == 200) {
            if (data != null){
                String purchaseIds = data.getStringExtra("Purchase_Ids");
                String purchaseType= data.getStringExtra("purchaseType");
                String totalPrice = data.getStringExtra("TotalPrice");
                String orderId = data.getStringExtra("OrderId");
                String transactionId = data.getStringExtra("TransactionId");
                callWebServiceToUpdatePurchaseHistory(purchaseIds, purchaseType, totalPrice, orderId, transactionId);
            }
        }
    }

    /**
     * Records a completed purchase by posting its type, ids, price, order id and transaction id.
     * The device's ANDROID_ID goes under "user_id" and the stored "user_id" preference goes under
     * "user_email".
     */
    private void callWebServiceToUpdatePurchaseHistory(String purchaseIds, String purchaseType, String totalPrice, String orderId, String transactionId) {
        String deviceId = Settings.Secure.getString(SelectBookActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = CommonUtils.getPreferences(SelectBookActivity.this, "user_id");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("purchase_type", purchaseType);
        jsonObject.addProperty("purchase_id", purchaseIds);
        jsonObject.addProperty("total_price", totalPrice);
        jsonObject.addProperty("order_id", orderId);
        jsonObject.addProperty("transaction_id", transactionId);
        jsonObject.addProperty("user_id", deviceId);
        jsonObject.addProperty("user_email", userId);
        new UpdatePurchaseHistoryAsync(SelectBookActivity.this, jsonObject.toString(), "http://api-v1.learning.example/payment.php", RequestURL.POST, true,new ServiceStatus() {

            UpdatePurchaseHistoryResponse servicesResponse;
            @Override
            public void onSuccess(Object response) {
                servicesResponse = (UpdatePurchaseHistoryResponse) response;
                if (servicesResponse.responseCode != null) {
                    // "200" sets alertType to "success", so OK returns to HomeActivity. "404" and
                    // failures only dismiss the alert, and the selection and total stay as they
                    // were.
                    if (servicesResponse.responseCode.equalsIgnoreCase("200")) {
                        alertType = "success";
                        if (!SelectBookActivity.this.isFinishing()) {
                            showDialog("Payment Successful", "Payment is received Successfully.");
                        }
                    } else if (servicesResponse.responseCode.equalsIgnoreCase("404")){
                        alertType = "close";
                        if (!SelectBookActivity.this.isFinishing()) {
                            showDialog("Alert Message", servicesResponse.responseMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object response) {
                servicesResponse = (UpdatePurchaseHistoryResponse) response;
                try {
                    alertType = "close";
                    if (!SelectBookActivity.this.isFinishing()) {
                        showDialog("Alert Message", servicesResponse.responseMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Shows a centred, non-cancellable alert with the background dimmed by 75%. The dialog is
     * shown before its views are looked up and filled, and OK acts on the value alertType holds
     * when it is tapped.
     */
    public void showDialog(String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(SelectBookActivity.this);
        final Dialog mDialog = new Dialog(SelectBookActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflater.inflate(R.layout.dialog, null));
        mDialog.show();

        TextView tvAlertTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOkButton = (TextView) mDialog.findViewById(R.id.tvOk);

        tvAlertTitle.setText(title);
        tvMessage.setText(message);
        tvOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
               if (alertType.equalsIgnoreCase("finish")) {
                    SelectBookActivity.this.finish();
                } else if (alertType.equalsIgnoreCase("success")) {
                    Intent intent = new Intent(SelectBookActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SelectBookActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }
}
