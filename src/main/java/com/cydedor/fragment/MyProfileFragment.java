/*
 * Shows the signed-in user's profile, lets the user edit name, mobile and address, and lets the
 * user pick a new profile photo. On creation it posts the stored user id to the profile service
 * and fills the fields from the first record returned. A photo comes from the camera or the
 * gallery, is written to a temp file under the app's external files, is cropped to a 200x200
 * square, and is kept as Base64 in a field. Saving validates the fields and posts them with the
 * hidden values stored in view tags. It also posts either that new image or the one the server
 * sent. Both calls store the name and image in preferences on success.
 */
package com.cydedor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedor.cropimage.CropImage;
import com.cydedor.cropimage.TakePictureUtils;
import com.cydedor.model.ProfileDetailsResponse;
import com.cydedor.utils.CommonUtils;
import com.cydedor.webservices.ProfileDetailsAsync;
import com.cydedor.webservices.RequestURL;
import com.cydedor.webservices.ServiceAsync;
import com.cydedor.webservices.ServiceResponse;
import com.cydedor.webservices.ServiceStatus;
import com.atc.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyProfileFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    /**
     * Set in onAttach, which runs before onCreateView, so the online check and the API calls
     * started there already have a context.
     */
    private Context mContext;
    /**
     * Base name of the temp photo file, without extension; it is set just before the camera or
     * gallery is launched and read again in onActivityResult, so both steps agree on the same temp
     * file.
     */
    private String imageName;
    /**
     * Base64 of the last cropped photo; the empty string means no new photo was chosen in this
     * fragment, and the update then sends the image tag instead.
     */
    private String base64 = "";
    private EditText tvName, tvMobile, tvAddress;
    private TextView tvEmail, tvEdit, tvChangePassword;
    /**
     * Only identifies the camera permission request so its result can be matched in
     * onRequestPermissionsResult.
     */
    private final int MY_CAMERA_PERMISSION_CODE = 786;
    private ImageView ivProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        findIds();
        setListeners();
        // The fields stay as inflated until a successful detail reply makes the root layout
        // visible and fills them; offline, only the error dialog is shown.
        if (CommonUtils.isOnline(mContext)) {
            callProfileDetailApi();
        } else {
            showDialog("Error!", "Please check your internet connection.");
        }
        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void setListeners() {
        tvEdit.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
    }

    private void findIds() {
        ivProfile = fragmentView.findViewById(R.id.ivProfile);
        tvName = fragmentView.findViewById(R.id.tvName);
        tvEmail = fragmentView.findViewById(R.id.tvEmail);
        tvMobile = fragmentView.findViewById(R.id.tvMobile);
        tvAddress = fragmentView.findViewById(R.id.tvAddress);
        tvChangePassword = fragmentView.findViewById(R.id.tvChangePassword);
        tvEdit = fragmentView.findViewById(R.id.tvEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivProfile:
                addPhotoDialog();
                break;

            case R.id.tvEdit:
                // Validation shows its own dialog on the first failing field, so nothing more is
                // done here when it returns false.
                if (isValidate()) {
                    if (CommonUtils.isOnline(mContext)) {
                        callProfileUpdateApi();
                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                        showDialog("Error!", "Please check your internet connection.");
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message. A
     * one-character name such as "A" fails the length check. A mobile of "12345" fails the
     * ten-character minimum, "0000000000" is rejected by itself, and there is no upper length
     * limit, so an eleven-digit number passes.
     */
    private boolean isValidate() {
        if (tvName.getText().toString().trim().isEmpty()) {
            showDialog("Alert Message", "Please enter your name");
            return false;
        } else if (tvName.getText().toString().trim().length() < 2) {
            showDialog("Alert Message", "Name must be more than 2 characters.");
            return false;
        } else if (tvMobile.getText().toString().trim().isEmpty()) {
            showDialog("Alert Message", "Please enter your mobile number.");
            return false;
        } else if (tvMobile.getText().toString().trim().length() < 10) {
            showDialog("Alert Message", "The mobile number you entered is not valid.");
            return false;
        } else if (tvMobile.getText().toString().trim().equals("0000000000")) {
            showDialog("Alert Message", "The mobile number you entered is not valid.");
            return false;
        } else if (tvAddress.getText().toString().trim().isEmpty()) {
            showDialog("Alert Message", "Please enter your address.");
            return false;
        }
        return true;
    }

    /**
     * Passing EXTRA_OUTPUT makes the camera app write the full photo to the temp file named after
     * imageName; request code 1 routes the result to the crop step in onActivityResult.
     */
    private void takePicture(String name) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = new File(mContext.getExternalFilesDir("temp"), name + ".jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(f));
            takePictureIntent.putExtra("return-data", true);
            startActivityForResult(takePictureIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the crop screen on the temp file with a 1:1 aspect and a 200x200 output; request
     * code 3 brings the cropped file's path back under the "image-path" extra.
     */
    private void startCropImage(Activity mActivity, String imagePath) {
        Intent intent = new Intent(mActivity, CropImage.class);
        intent.putExtra("image-path", new File(mActivity.getExternalFilesDir("temp"),
                imagePath).getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        startActivityForResult(intent, 3);
    }

    /**
     * Request code 2 marks the gallery pick; the chosen content Uri arrives in onActivityResult.
     */
    private void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 2);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // An empty result array means the request ended without an answer, so it is treated
            // like a denial. The file name is made only once permission is granted, because
            // takePicture needs it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageName = "picture_" + System.currentTimeMillis();
                takePicture(imageName);

            } else {
                Toast.makeText(mContext, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // The picked image is copied into the same temp file name the camera would
                        // use, so the crop step works the same way for both sources.
                        InputStream inputStream = mContext.getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(mContext.getExternalFilesDir("temp"), imageName + ".jpg"));
                        if (inputStream != null)
                            TakePictureUtils.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage((Activity) mContext, imageName + ".jpg");
                    }
                }
            } catch (Exception e) {
                CommonUtils.showToast(
                        mContext,
                        getString(R.string.error_in_picture));
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera has already written to the temp file named by imageName, so the
                // intent data is not needed here.
                startCropImage((Activity) mContext, imageName + ".jpg");
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String path = null;
                if (data != null) {
                    path = data.getStringExtra("image-path");
                }
                // A cancelled crop or a reply without a path leaves both the shown image and the
                // stored Base64 unchanged.
                if (path == null) {
                    return;
                }
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeFile(path);
                ivProfile.setImageBitmap(bitmap);
                // This is the value that callProfileUpdateApi sends as the new image.
                base64 = CommonUtils.convertPathToBase64(path);
            }
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen with camera, gallery and
     * cancel choices. FLAG_SECURE stops the window from showing in screenshots or screen
     * recordings.
     */
    private void addPhotoDialog() {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_profile_pic);
        mDialog.show();

        final TextView tvCamera = (TextView) mDialog.findViewById(R.id.tvCamera);
        final TextView tvGallery = (TextView) mDialog.findViewById(R.id.tvGallery);
        final TextView tvCancel = (TextView) mDialog.findViewById(R.id.tvCancel);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Without the camera permission, the fragment's requestPermissions is used, so the
                // answer comes back to this fragment's onRequestPermissionsResult, which then
                // names the file and opens the camera.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            MY_CAMERA_PERMISSION_CODE);
                } else {
                    imageName = "picture_" + System.currentTimeMillis();
                    takePicture(imageName);
                }
            }
        });

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The name is set before opening the gallery because the picked image is later
                // copied to this file name.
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

    /**
     * The service is keyed by the value saved under "user_id", sent as "user_email". Only the
     * first record of the reply's data list is read. A non-"200" code in a success reply changes
     * nothing on screen.
     */
    private void callProfileDetailApi() {
        JsonObject req = new JsonObject();
        req.addProperty("user_email", CommonUtils.getPreferences(mContext, "user_id"));

        ProfileDetailsAsync profileDetailsAsync = new ProfileDetailsAsync(mContext, req.toString(), "http://api.example/profile.php", RequestURL.POST, true, new ServiceStatus() {
            ProfileDetailsResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {
                servicesResponse = (ProfileDetailsResponse) object;
                if (servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("200")) {

                    // The root layout is made visible only here, after the fields can be filled.
                    fragmentView.findViewById(R.id.rootLayout).setVisibility(View.VISIBLE);
                    tvName.setText(servicesResponse.data.get(0).getUserName());
                    tvEmail.setText(servicesResponse.data.get(0).getEmailId());
                    tvMobile.setText(servicesResponse.data.get(0).getPhoneNumber());
                    tvAddress.setText(servicesResponse.data.get(0).getAddress());

                    // Tags keep the profile values that are not shown but are sent back on update.
                    // A value missing from the reply leaves its tag null, and it is sent as a JSON null.
                    tvEmail.setTag(servicesResponse.data.get(0).getPassword());
                    tvName.setTag(servicesResponse.data.get(0).getDateOfBirth());
                    tvMobile.setTag(servicesResponse.data.get(0).getGender());
                    tvAddress.setTag(servicesResponse.data.get(0).getUserImage());

                    // A non-empty image string is decoded for display and cached in preferences;
                    // otherwise the cached image is cleared, so other screens do not keep an old
                    // one.
                    if (servicesResponse.data.get(0).getUserImage() != null && !servicesResponse.data.get(0).getUserImage().equalsIgnoreCase("")) {
                        ivProfile.setImageBitmap(StringToBitMap(servicesResponse.data.get(0).getUserImage()));
                        CommonUtils.savePreferences(mContext, "User_Image_String", servicesResponse.data.get(0).getUserImage());
                    } else {
                        CommonUtils.savePreferences(mContext, "User_Image_String", "");
                    }
                    CommonUtils.savePreferences(mContext, "User_Name", servicesResponse.data.get(0).getUserName());
                }
            }

            @Override
            public void onFailed(Object object) {
                servicesResponse = (ProfileDetailsResponse) object;
                // The reply can arrive after the fragment has left its activity, so the error
                // dialog is shown only while the activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showDialog("Error Message", servicesResponse.message);
                }
            }
        });
        profileDetailsAsync.execute();
    }

    /**
     * Typed values are trimmed. The password, date of birth, gender and default image come from
     * the tags set by the detail call, so the update depends on that call having succeeded first.
     */
    private void callProfileUpdateApi() {
        JsonObject req = new JsonObject();
        req.addProperty("user_email", CommonUtils.getPreferences(mContext, "user_id"));
        req.addProperty("password", (String) tvEmail.getTag());
        req.addProperty("dob", (String) tvName.getTag());
        req.addProperty("phone", tvMobile.getText().toString().trim());
        req.addProperty("address", tvAddress.getText().toString().trim());
        req.addProperty("username", tvName.getText().toString().trim());
        req.addProperty("gender", (String) tvMobile.getTag());
        // A newly cropped photo takes precedence; otherwise the image string from the detail reply
        // is sent back.
        if(base64 != null && !base64.equalsIgnoreCase("")){
            req.addProperty("user_image", base64);
        }else{
            req.addProperty("user_image", (String) tvAddress.getTag());
        }

        ServiceAsync updateProfileAsync = new ServiceAsync(mContext, req.toString(), "http://api.example/update_profile.php", RequestURL.POST, true, new ServiceStatus() {
            ServiceResponse servicesResponse;

            @Override
            public void onSuccess(Object object) {
                servicesResponse = (ServiceResponse) object;
                // On a "200" reply the cached image becomes the new Base64, or empty when no photo
                // was picked here, and the cached name becomes the trimmed typed name.
                if (servicesResponse.responseCode != null && servicesResponse.responseCode.equalsIgnoreCase("200")) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showDialog("Success Message", "Profile updated successfully.");
                    }
                    if(base64 != null && !base64.equalsIgnoreCase("")){
                        CommonUtils.savePreferences(mContext, "User_Image_String", base64);
                    }else{
                        CommonUtils.savePreferences(mContext, "User_Image_String", "");
                    }
                    CommonUtils.savePreferences(mContext, "User_Name", tvName.getText().toString().trim());
                }
            }

            @Override
            public void onFailed(Object object) {
                servicesResponse = (ServiceResponse) object;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showDialog("Error Message", servicesResponse.message);
                }
            }
        });
        updateProfileAsync.execute();
    }


    /**
     * Returns null for a null string or when decoding throws. BitmapFactory also returns null when
     * the bytes are not an image, so callers may get a null bitmap.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            if (encodedString != null) {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Shows a centred message dialog that cannot be dismissed by back or by touching outside; only
     * the OK button closes it. Callers that may run after the fragment is detached check the
     * activity first.
     */
    public void showDialog(String title, String subText) {
        final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(
                Gravity.CENTER);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must precede setContentView for the no-title feature to take effect.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog);
        final TextView tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        final TextView tvSubText = (TextView) mDialog.findViewById(R.id.tvSubText);
        final TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);
        tvTitle.setText(title);
        tvSubText.setText(subText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
