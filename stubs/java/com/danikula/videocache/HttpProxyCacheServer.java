// Small stand-in written for this project, replacing the AndroidVideoCache library (com.danikula.videocache).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * getProxyUrl gives the file:// URI of a fully cached video. Otherwise it gives the URL back and
 * caches the video in the background (temp file, renamed when complete), one download per file.
 */
public class HttpProxyCacheServer {

    private static final Set<String> DOWNLOADING = new HashSet<>();

    private final File mCacheDir;

    /**
     * Nothing here limits the cache's size; the library's default drops least recently used files
     * to keep the total under a fixed size.
     */
    public HttpProxyCacheServer(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        File file = new File(mCacheDir, fileName(url));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        startCaching(url, file);
        // Until the file is whole, playback streams straight from the network; the library instead
        // returns a URL of its own local proxy, which plays and caches that stream together.
        return url;
    }

    private void startCaching(final String url, final File file) {
        synchronized (DOWNLOADING) {
            if (!DOWNLOADING.add(file.getAbsolutePath())) {
                return;
            }
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".download");
                try {
                    download(url, temp);
                    if (!temp.renameTo(file)) {
                        throw new IOException("Cannot rename " + temp);
                    }
                } catch (Exception e) {
                    Log.w("HttpProxyCacheServer", "Caching failed: " + url, e);
                } finally {
                    temp.delete();
                    synchronized (DOWNLOADING) {
                        DOWNLOADING.remove(file.getAbsolutePath());
                    }
                }
            }
        }, "video-cache");
        thread.setDaemon(true);
        thread.start();
    }

    private static void download(String url, File temp) throws IOException {
        File dir = temp.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long expected = connection.getContentLengthLong();
            long copied = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                }
            } finally {
                out.close();
                in.close();
            }
            if (expected >= 0 && copied != expected) {
                throw new IOException("Incomplete download: " + copied + " of " + expected);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String fileName(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return extension == null || extension.isEmpty() ? name.toString() : name + "." + extension;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
