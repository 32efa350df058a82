/*
 * Performs one blocking HTTP request with a JSON content type and a Basic authentication header,
 * and returns the response body as one string. getServiceResponse sets up the connection and
 * writes a request body only for POST and PUT. It then picks the success or error stream from the
 * status code and hands it to readStream, which joins the lines. Any exception during setup,
 * sending or reading the status makes the result null, and a connection that was opened is
 * disconnected in the finally block. Because the call blocks, the AsyncTask classes in this
 * package run it from doInBackground.
 */
package com.cydedor.webservices;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceCall {

    private static final String AUTHENTICATION_USERNAME = "YOUR_USERNAME";
    private static final String AUTHENTICATION_PASSWORD = "YOUR_PASSWORD";
    /**
     * Milliseconds, used only as the connect timeout; no read timeout is set here, so waiting for
     * the response itself is not limited by this value.
     */
    private static final int CONNECTION_TIMEOUT = 60000;


    /**
     * Returns the body for any status that yields a readable stream, or null when an exception
     * escapes, for example a malformed link or a null methodName. methodName is matched
     * case-insensitively; any other value sets no method, so HttpURLConnection keeps its default
     * GET.
     */
    String getServiceResponse(String link, String request, String methodName) {

        URL url;
        HttpURLConnection urlConnection = null;

        String responseString;

        // Username and password are joined as "user:password", the form Basic authentication
        // expects before Base64 encoding.
        String userCredentials = AUTHENTICATION_USERNAME + ":" + AUTHENTICATION_PASSWORD;
        // NO_WRAP keeps the encoded value on one line; without it Android's Base64 adds a trailing
        // newline, which is not valid inside a header value.
        String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);

        try {

            url = new URL(link);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.addRequestProperty("Content-Type", RequestURL.APPLICATION_JSON);
            urlConnection.addRequestProperty("Authorization", basicAuth);
            // Only POST and PUT enable output and send the request string; for GET and DELETE the
            // request argument is ignored.
            if (methodName.equalsIgnoreCase("POST") || methodName.equalsIgnoreCase("PUT")) {
                urlConnection.setRequestMethod(methodName);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // getOutputStream starts the connection, so the method and every header must
                // already be set at this point.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, RequestURL.UTF));
                writer.write(request);
                writer.flush();
                writer.close();
                os.close();
            } else if (methodName.equalsIgnoreCase("GET")) {
                urlConnection.setRequestMethod("GET");
            } else if (methodName.equalsIgnoreCase("DELETE")) {
                urlConnection.setRequestMethod("DELETE");
            }
            // For GET and DELETE this is the call that actually sends the request, and it blocks
            // until the status line arrives.
            int statusCode = urlConnection.getResponseCode();

            InputStream in;
            // Any 2xx reads the normal stream. For every other status the server's error body is
            // returned the same way, so callers cannot tell the two apart by the return value
            // alone.
            if (statusCode >= 200 && statusCode < 300) {
                in = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                in = new BufferedInputStream(urlConnection.getErrorStream());
            }

            // readStream never returns null, so a null from this method always means an exception
            // was thrown, not that the body was empty.
            responseString = readStream(in);

        } catch (Exception e) {
            e.printStackTrace();
            responseString = null;
        } finally {
            if (urlConnection != null) {
                try {
                    // Runs after the body has been fully read into responseString, so releasing
                    // the connection here cannot cut off the result.
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return responseString;
    }


    /**
     * Decodes with the RequestURL.UTF charset and appends lines without separators, so line breaks
     * are dropped: a body "a\nb" comes back as "ab". An IOException partway through is logged, and
     * the text read so far is returned, possibly an empty string.
     */
    private String readStream(InputStream is) {

        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is, RequestURL.UTF));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // r stays null only if building the reader itself threw, so there is nothing to close
            // then.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
