/*
 * Sends one HTTP request per call through HttpURLConnection and parses the whole reply as a JSON
 * object. Both sendHttpPost overloads and JSONParser's GET share request, which writes an optional
 * JSON body as UTF-8, reads the reply in 4 KB chunks and closes the connection. Any exception is
 * logged through Logcat and turned into null; this includes error statuses, which make
 * getInputStream throw, and replies that aren't a JSON object.
 */
package com.seltavik.lockphoneapp.app_utilities;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts to the web service and reads its JSON answer; null when the request or the parse fails **/
public class HttpPostClient {

    private static final String tag = "HttpPostClient";
    /**
     * Applied to connecting and to reading separately, so a stalled call can hold its thread for
     * up to 30 s in each phase.
     */
    private static final int TIMEOUT_MS = 30000;

    public static JSONObject sendHttpPost(String url) {
        return request("POST", url, null);
    }

    public static JSONObject sendHttpPost(String url, JSONObject body) {
        return request("POST", url, body);
    }

    static JSONObject request(String method, String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                // Output must be enabled before getOutputStream is asked for; without a body no
                // output stream is opened and no content is sent.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Decoded only after the whole body is buffered, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Logcat.e(tag, method + " failed: " + e.toString());
            return null;
        } finally {
            // Runs after success and after failure alike; connection is null only when building
            // the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
