/*
 * doInBackground writes the body, reads the answer to its end and returns it as text, or "" after
 * logging any exception. onPostExecute passes that string on, so the listener sees success and
 * failure alike through onEnd.
 */
package com.solneria.appwe.asyncTask;

import android.os.AsyncTask;

import com.solneria.appwe.interfaces.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body off the main thread and hands the answer to the listener on the main thread; a
 * failed request hands "". The system property appwe.config.url, where set, takes the place of the
 * given address.
 */
public class Request extends AsyncTask<Void, Void, String> {
    private final RequestListener listener;
    private final String body;
    private final String url;

    public Request(RequestListener listener, String body, String url) {
        this.listener = listener;
        this.body = body;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("appwe.config.url", url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Allows up to 15 s to connect and 15 s between reads; a timeout throws, which gives
            // "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            // Try-with-resources closes the stream once the body is written.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, so such answers also end as "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The string that onEnd returns is not used.
        listener.onEnd(result);
    }
}
