/*
 * Copies every byte from the input to the output in 4 KB chunks and flushes at the end; neither
 * stream is closed, so the caller keeps ownership of both.
 */
package com.cydedor.cropimage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePictureUtils {

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
