/*
 * Runs without a layout. onCreate reads the path and hands decoding and cutting to crop. It then
 * overwrites the file and returns RESULT_OK with the path in the reply intent, or RESULT_CANCELED
 * when the path is absent, decoding fails or the write throws. crop decodes twice: once for the
 * bounds only, and once with a power-of-two sample size.
 */
package com.cydedor.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the centre of the picture at "image-path" to aspectX:aspectY, scales it to
 * outputX x outputY unless "scale" is false, and writes it back to the same path as JPEG.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image-path");
        // Without a path nothing is decoded and the caller gets RESULT_CANCELED.
        Bitmap cropped = path == null ? null : crop(path, intent);
        if (cropped == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                // The original file is overwritten with a quality-90 JPEG whatever its former
                // format.
                FileOutputStream out = new FileOutputStream(path);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        }
        // finish runs on every branch, so the activity returns its result straight away.
        finish();
    }

    private Bitmap crop(String path, Intent intent) {
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        boolean scale = intent.getBooleanExtra("scale", true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that is not a decodable image leaves
        // them at zero or below, and crop returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample size while half the current decode still covers the output in both
        // axes. For example, 4000x3000 with a 500x500 output goes 1, 2, 4 and stops because 3000/8
        // = 375 < 500, so it decodes at 1000x750.
        while (outputX > 0 && outputY > 0
                && options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Without a positive aspect pair the whole decoded image is kept.
        if (aspectX > 0 && aspectY > 0) {
            // Cross-multiplying in long compares width/height with aspectX/aspectY without
            // division or int overflow; a wider image loses width, otherwise height. For example,
            // 1000x750 at 1:1 gives 750x750.
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = Math.max(1, height * aspectX / aspectY);
            } else {
                cropHeight = Math.max(1, width * aspectY / aspectX);
            }
        }
        // The offsets centre the window, for example (1000 - 750) / 2 = 125 pixels trimmed from
        // each side.
        Bitmap result = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // Scaling ignores the aspect, so an output ratio unlike aspectX:aspectY stretches the
        // crop.
        if (scale && outputX > 0 && outputY > 0) {
            result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
        }
        return result;
    }
}
