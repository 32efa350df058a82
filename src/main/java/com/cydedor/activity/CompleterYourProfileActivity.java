/*
 * Collects the last registration details (a cropped profile picture, a name of at least three
 * trimmed characters and a gender) and merges them with the values passed in the launching Intent
 * into one sign-up JSON request. The picture comes from the camera (request 1) or the gallery
 * (request 2, copied into the app's external "temp" folder) and then goes through the crop screen
 * (request 3). The crop's output path is shown in the round avatar and Base64-encoded into the
 * base64 field, which submit checks first. imageName is shared state between launching the camera
 * or gallery and handling its result, so it has to be set before either one starts. A reply with
 * status "1" stores wallet and referral values in preferences and returns RESULT_OK, while back or
 * the toolbar back returns RESULT_CANCELED.
 */
package com.cydedor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedor.cropimage.CropImage;
import com.cydedor.cropimage.TakePictureUtils;
import com.cydedor.utils.CircleTransform;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.request.RegistrationRequest;
import com.atc.R;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every tappable view and the TextWatcher for the name
 * field, so onClick branches on view id.
 */
public class CompleterYourProfileActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher{

    private TextView tvSubmit, tvToolbarTitle, tvNameError,tvFemale,tvMale;
    private ImageView ivToolbarLeft, ivMale, ivFemale, ivProfile,ivToolbarRight,ivCameraIcon;
    /**
     * base64 starts empty and only a finished crop fills it, and submit refuses to continue while
     * it is empty. imageName is a base file name without extension, resolved under the temp
     * folder.
     */
    private String base64="", imageName;
    private EditText etName;
    private View vBelowName;
    private Context context;
    private ProgressDialog ringProgressDialog;
    /**
     * Registration values copied from the launching Intent in onCreate. gender stays empty until a
     * gender icon is tapped, and submit checks for that.
     */
    private String email="",password,dob,address,mobile,refCode,courseType="", gender="";

    /**
     * Links onRequestPermissionsResult to the camera permission request made from the photo sheet.
     * It is a separate channel from the activity request codes 1, 2 and 3.
     */
    private final int MY_CAMERA_PERMISSION_CODE = 786;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and shows it blank in the recent-apps
        // list. It is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_completer_your_profile);
        context = this;
        Intent in = getIntent();
        // An extra that is absent is read as null, which replaces the field's initial value.
        if (in != null)
        {
            email = in.getStringExtra("email");
            password = in.getStringExtra("password");
            dob = in.getStringExtra("dob");
            address = in.getStringExtra("address");
            mobile = in.getStringExtra("mobile");
            refCode = in.getStringExtra("refCode");
            courseType = in.getStringExtra("courseType");
        }
        // findIds has to run first because setListeners and updateToolbarUi use the view fields it
        // assigns.
        findIds();
        setListeners();
        updateToolbarUi();
    }

    //Function to update toolbar ui
    private void updateToolbarUi() {
        ivToolbarLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right icon but keeps its space, so the title stays where it is.
        ivToolbarRight.setVisibility(View.INVISIBLE);
        CommonUtils.setBreeSerifFont(context, tvToolbarTitle);
        tvToolbarTitle.setText(R.string.complete_your_profile);
    }

    //function to set on click listeners to view
    private void setListeners() {
        ivToolbarLeft.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        etName.addTextChangedListener(this);
        ivFemale.setOnClickListener(this);
        ivMale.setOnClickListener(this);
        ivCameraIcon.setOnClickListener(this);
    }

    //Function to find Ids of views.
    private void findIds() {
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        ivToolbarLeft = (ImageView) findViewById(R.id.ivToolbarLeft);
        ivMale = (ImageView) findViewById(R.id.ivMale);
        ivFemale = (ImageView) findViewById(R.id.ivFemale);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivToolbarRight = (ImageView) findViewById(R.id.ivToolbarRight);
        etName = (EditText) findViewById(R.id.etName);
        tvNameError = (TextView) findViewById(R.id.tvNameError);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        tvMale = (TextView) findViewById(R.id.tvMale);
        vBelowName = findViewById(R.id.vBelowName);
        ivCameraIcon = (ImageView) findViewById(R.id.ivCameraIcon);
    }

    //override on click method for view click listeners.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCameraIcon:
                // isFinishing stops a dialog from opening on a window that is being torn down. The
                // same guard appears before every dialog here.
                if (!isFinishing())
                    addPhotoDialog();
                break;
            case R.id.ivToolbarLeft:
                // Hands back the launching Intent with RESULT_CANCELED, so the caller knows
                // registration did not complete. onBackPressed does the same.
                setResult(RESULT_CANCELED, getIntent());
                finish();
                break;
            case R.id.ivFemale:
                // gender holds the lowercase string sent to the server, and the colors only mirror
                // it.
                gender = "female";
                changeGenderColors(ivFemale, tvFemale, ivMale, tvMale);
                break;
            case R.id.ivMale:
                gender = "male";
                changeGenderColors(ivMale, tvMale, ivFemale, tvFemale);
                break;
            case R.id.tvSubmit:
                // Checks run in a fixed order and stop at the first failure: picture, empty name,
                // name shorter than 3 after trimming, gender, then connectivity. For example, " Al
                // " trims to "Al" (length 2), so the minimum-length error shows even if no gender
                // has been chosen.
                if (base64.isEmpty()) {
                    if (!isFinishing())
                        showDialog("Alert", getString(R.string.please_select_image));
                } else if (etName.getText().toString().trim().length() == 0) {
                    // Name errors appear inline as a red underline plus error text, not as a
                    // dialog, and onTextChanged clears them.
                    vBelowName.setBackgroundResource(R.color.red);
                    tvNameError.setVisibility(View.VISIBLE);
                    tvNameError.setText(R.string.please_enter_your_name);
                } else if (etName.getText().toString().trim().length() < 3) {
                    vBelowName.setBackgroundResource(R.color.red);
                    tvNameError.setVisibility(View.VISIBLE);
                    tvNameError.setText(R.string.please_enter_minimum_3_characters_name);
                } else if(gender.length() == 0)
                {
                    if (!isFinishing())
                        showDialog("Alert", getString(R.string.please_select_gender));
                }
                else {
                    // Connectivity is tested only after every field check passes. Offline users
                    // get a dialog and no request is built.
                    if (CommonUtils.isOnline(context))
                        callSignUpApi();
                    else
                    {
                        if (!isFinishing())
                            showDialog("Network Error", getString(R.string.please_check_your_internet_connection));
                    }
                }
                break;
        }
    }

    //Function to change colors of male and female icons to indicate selection of gender
    private void changeGenderColors(ImageView ivSelected, TextView tvSelected, ImageView ivUnselected, TextView tvUnselected) {
        // SRC_ATOP tints only the icon's opaque pixels. The selected pair turns dark red and the
        // other pair white, so after any tap only one gender looks active.
        ivSelected.setColorFilter(ContextCompat.getColor(context, R.color.dark_red), android.graphics.PorterDuff.Mode.SRC_ATOP);
        tvSelected.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
        ivUnselected.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        tvUnselected.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text hides the name error and restores the white underline. Length is not
        // rechecked, so a one-character name clears the error until the next submit.
        if (s.length() != 0) {
            tvNameError.setVisibility(View.GONE);
            vBelowName.setBackgroundResource(R.color.white);
        }
    }

    //function to call signup api if everything is ok.
    private void callSignUpApi() {
        // The indeterminate dialog stays up until onSuccessResponse or onFailureResponse dismisses
        // it. The back key can cancel it, but a touch outside cannot.
        ringProgressDialog = ProgressDialog.show(context, "",
                "Please wait ...", true);
        ringProgressDialog.setCancelable(true);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }).start();

        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("password",password);
        // The same password fills confirm_password, since this screen has no confirmation field.
        jsonObject.addProperty("confirm_password",password);
        jsonObject.addProperty("dob",dob);
        jsonObject.addProperty("phone",mobile);
        jsonObject.addProperty("address",address);
        jsonObject.addProperty("course_duration",courseType);
        jsonObject.addProperty("referral",refCode);
        jsonObject.addProperty("agree","yes");
        // The name is trimmed the same way validation trimmed it, so the length that was checked
        // is the length that is sent.
        jsonObject.addProperty("username",etName.getText().toString().trim());
        jsonObject.addProperty("gender",gender);
        // user_image holds the Base64 of the cropped picture, which submit requires.
        jsonObject.addProperty("user_image",base64);
        jsonObject.addProperty("device_id",deviceId);

        //Store the chosen image and name locally
        if(base64!=null&&!base64.equalsIgnoreCase(""))
        {
            CommonUtils.savePreferences(this,"User_Image_String",base64);
        }
        else
        {
            CommonUtils.savePreferences(this,"User_Image_String","");
        }
        CommonUtils.savePreferences(this,"User_Name",etName.getText().toString().trim());
        // The constructor gets this activity and the JSON text, and no reference to the request
        // object is kept here.
        new RegistrationRequest(CompleterYourProfileActivity.this, jsonObject.toString());
    }

    //call back used from webservices.
    public void onSuccessResponse(String response) {
        // Dismissal is wrapped in try/catch because the dialog's window may already be detached,
        // for example after the activity went to the background, and dismiss would then throw.
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing()) {
                try {
                    ringProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {

            JSONObject jsonObject = new JSONObject(response);
            // status is compared as text: "1" is success and "0" shows the server's message. Any
            // other value only dismisses the progress dialog and leaves the user on this screen.
            if(jsonObject.getString("status").equalsIgnoreCase("1"))
            {
                // The email carried over from the earlier step is stored as user_id.
                CommonUtils.savePreferences(context,"user_id",email);
                // Both values come from the first element of "data". A missing key throws
                // JSONException, which skips setResult and finish, leaves the user on this
                // screen and shows the failure dialog.
                CommonUtils.savePreferences(context,"wallet_amount",jsonObject.getJSONArray("data").getJSONObject(0).getString("wallet"));
                CommonUtils.savePreferences(context,"referral_code",jsonObject.getJSONArray("data").getJSONObject(0).getString("user_referral_code"));
                // RESULT_OK with the original Intent tells the launching screen that registration
                // completed.
                setResult(RESULT_OK, getIntent());
                finish();
            }
            else if(jsonObject.getString("status").equalsIgnoreCase("0"))
            {
                if(!isFinishing())
                    showDialog("Error Alert",jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without the expected keys is reported like a failed request.
            onFailureResponse("Server not responding, please try later");
        }
    }

    //call back used from webservices.
    public void onFailureResponse(String response) {
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing()) {
                try {
                    ringProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The string passed in becomes the dialog text exactly as given.
        if(!isFinishing())
            showDialog("Error Alert",response);
    }

    // Show Camera and gallery option to capture the image from camera and gallery.
    private void addPhotoDialog() {
        // A full-width sheet anchored to the bottom with the activity dimmed at 0.75. It is shown
        // before its three buttons are looked up and wired.
        final Dialog mDialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog_profile_pic);
        mDialog.show();
        TextView tvCamera = (TextView) mDialog.findViewById(R.id.tvCamera);
        TextView tvGallery = (TextView) mDialog.findViewById(R.id.tvGallery);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.tvCancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, so neither the permission prompt nor the camera
                // opens on top of it.
                mDialog.dismiss();
                // Take a picture
                if (ContextCompat.checkSelfPermission(CompleterYourProfileActivity.this,Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CompleterYourProfileActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_PERMISSION_CODE);
                } else {
                    // Permission has already been granted
                    imageName = "picture_" + System.currentTimeMillis();
                    takePicture(imageName);
                }
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Choose a file from gallery
                imageName = "picture_" + System.currentTimeMillis();
                openGallery();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before reading the single CAMERA result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Take a picture
                imageName = "picture_" + System.currentTimeMillis();
                takePicture(imageName);
            }
            else
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
        }
    }

    // Take a picture to crop and finally upload
    private void takePicture(String imageName) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // EXTRA_OUTPUT points the camera app at temp/<imageName>.jpg in app-specific external
            // storage. The image is written there, so request 1 only needs the result code, not
            // the returned Intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(context.getExternalFilesDir("temp"),
                            imageName + ".jpg")));
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, 1);
        } catch (Exception e) {
            // Any exception, such as no app handling the capture, is printed and the tap has no
            // visible effect.
            e.printStackTrace();
        }
    }

    // Open android gallery to choose a picture
    private void openGallery() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is camera capture, 2 is gallery pick, 3 is crop. Camera and gallery
        // both end by starting the crop on temp/<imageName>.jpg. Only the crop result updates the
        // avatar and base64.
        switch (requestCode) {
            case 2:
                try {
                    if (resultCode == RESULT_OK && null != data
                            && null != data.getData()) {
                        // The picked content is copied into the same temp file path the camera
                        // would write, so cropping reads from the app's temp folder in both cases.
                        // try-with-resources closes both streams before the crop starts.
                        try (InputStream in = getContentResolver()
                                .openInputStream(data.getData());
                             FileOutputStream out = new FileOutputStream(new File(
                                getExternalFilesDir("temp"), imageName
                                + ".jpg"))) {
                            // If the provider returns no stream, nothing is copied.
                            if (in != null) {
                                TakePictureUtils.copyStream(in, out);
                            }
                        }
                        startCropImage((Activity) context, imageName + ".jpg");
                    }
                } catch (Exception e) {
                    // A failure while opening, copying or starting the crop shows a generic
                    // picture error. base64 is untouched, so any earlier picture stays selected.
                    if (!isFinishing())
                        showDialog("Error Alert", getString(R.string.error_in_picture));
                }
                break;
            case 1:
                // A cancelled capture leaves the current picture and base64 as they were.
                if (resultCode == RESULT_OK) {
                    startCropImage((Activity) context, imageName + ".jpg");
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The crop screen reports the saved file through the image-path extra. Without
                    // it, the method returns early and base64 keeps its previous value.
                    String path = null;
                    if (data != null) {
                        path = data.getStringExtra("image-path");
                    }
                    if (path == null) {
                        return;
                    }
                    File file = new File(path);
                    // Picasso loads the file asynchronously and CircleTransform draws it round.
                    // base64 is computed separately from the same path on this thread.
                    Picasso.with(context).load(file)
                            .transform(new CircleTransform()).into(ivProfile);
                    base64 = CommonUtils.convertPathToBase64(path);
                }
                break;
            default:
                break;
        }
    }

    private void startCropImage(Activity activity, String pictureName) {
        // Passes the temp file path, a 1:1 aspect, a 200 by 200 output size and scale on to the
        // crop screen, whose result returns as request code 3.
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", new File(activity.getExternalFilesDir("temp"), pictureName).getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        startActivityForResult(intent, 3);
    }

    //Function or method to show dialogue to user if some warning or success event needs to be informed.
    public void showDialog(String tittle, String subtitle) {
        // A modal notice: it cannot be cancelled by back or by an outside touch, so only OK closes
        // it, and OK does nothing else.
        final Dialog mDialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setContentView(R.layout.dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);
        tvTitle.setText(tittle);
        tvSubText.setText(subtitle);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
