/*
 * Fetches a URL's body as a UTF-8 string with a blocking GET, and turns every failure into null so
 * callers only have to test for null.
 */
package com.as.caricature.cartoon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the content server for a list.
 */
public class RequestToServer {

    /**
     * Returns the body of a GET to url, or null on any failure.
     */
    public static String requestServer(Context context, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Copies up to 1024 bytes at a time until read returns -1 at end of stream. Decoding
            // only once all bytes are in keeps multi-byte characters that are split across two
            // reads intact.
            while ((length = in.read(buffer)) > 0)
                body.write(buffer, 0, length);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
