/*
 * Sends JSON bodies by HTTP POST and reads the whole response back as one string. sendRequest is
 * the normal path: it adds a bearer Authorization header when UserSettings has a udid, and when
 * sending or reading fails it stores the request in FailedRequestStore tagged "V2".
 * sendFailRequest is the replay path used by RetryTask: it sends no Authorization header, stores
 * nothing again and reports success as a non-empty response body. The connection and the writer
 * live in instance fields that each call overwrites.
 */
package com.obvivex.emmsdk.net.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.SslUtil;
import taurus.FileUtils3;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequester {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private final Context context;

    private HttpURLConnection currentConnection;
    /**
     * Reset to null at the start of each send, so the finally block never refers to a stream from
     * an earlier call.
     */
    private BufferedOutputStream requestWriter;

    public HttpRequester(Context context) {
        this.context = context;
    }

    /**
     * Opens a POST connection with a 30 s connect timeout and a 60 s read timeout. SslUtil.trustAllSsl()
     * runs before every open. Both callers replace the Content-Type set here before writing.
     */
    private HttpURLConnection openConnection(String urlStr) throws IOException {
        SslUtil.trustAllSsl();
        URL url = new URL(urlStr);
        if (url.getProtocol().equals("https")) {
            currentConnection = (HttpsURLConnection) url.openConnection();
        } else {
            currentConnection = (HttpURLConnection) url.openConnection();
        }
        currentConnection.setDoInput(true);
        currentConnection.setDoOutput(true);
        currentConnection.setConnectTimeout(30 * 1000);
        currentConnection.setReadTimeout(60 * 1000);
        currentConnection.setUseCaches(false);
        currentConnection.setRequestMethod("POST");

        currentConnection.setRequestProperty("connection", "Keep-Alive");
        currentConnection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + null);
        return currentConnection;
    }

    /**
     * Returns the response body, including an error body for status 400 or higher, or "" when
     * opening or writing throws IOException; in that case the request is stored for retry here.
     * Failures while reading are caught and stored inside getHttpResult instead, so one failed
     * call adds at most one row.
     */
    public String sendRequest(int cmd, String urlStr, String body) {
        NsLog.e("HttpUtils", "rest api sendRequest: command = " + cmd + " url = " + urlStr + " request = " +
                body
        );
        requestWriter = null;
        try {
            HttpURLConnection connection = openConnection(urlStr);
            // Replaces the multipart Content-Type set by openConnection; request properties must
            // be set before getOutputStream, which starts the request.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The udid is sent as bearer credential, so only its presence is logged
            NsLog.e("HttpUtils", "rest api sendRequest: udid present = " + !TextUtils.isEmpty(UserSettings.getUdid())
            );
            if (!TextUtils.isEmpty(UserSettings.getUdid())) {
                connection.setRequestProperty("Authorization", "Bearer " + UserSettings.getUdid());
            }
            requestWriter = new BufferedOutputStream(connection.getOutputStream());
            requestWriter.write(body.getBytes());
            requestWriter.flush();
            return getHttpResult(cmd, urlStr, body,connection);
        } catch (IOException e) {
            NsLog.e("HttpUtils", "sendRequest error:" + e.toString());
            // The "V2" tag makes RetryTask resend this row through sendFailRequest with the stored
            // URL and body.
            FailedRequestStore.getInstance().insertRequestFail(cmd, urlStr, body, "V2");
            e.printStackTrace();
        } finally {
            FileUtils3.closeQuietly(requestWriter);
        }
        return "";
    }

    /**
     * Returns true when any response body came back, whatever the status, so an error body from a
     * status of 400 or higher also counts. An exception leaves the result as "" and returns false;
     * nothing is stored, so the existing row stays for the next pass.
     */
    public boolean sendFailRequest(String urlStr, String body) {
        String result = "";
        requestWriter = null;
        try {
            HttpURLConnection conn = openConnection(urlStr);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The body is written to this second connection and the response is read from it.
            HttpURLConnection connection = openConnection(urlStr);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            requestWriter = new BufferedOutputStream(connection.getOutputStream());
            requestWriter.write(body.getBytes());
            requestWriter.flush();
            result = getFailRequestResult(connection);
        } catch (IOException e) {
            NsLog.e("HttpUtils", "sendFailRequest error:" + e.toString());
            e.printStackTrace();
        } finally {
            FileUtils3.closeQuietly(requestWriter);
        }
        return !TextUtils.isEmpty(result);
    }

    /**
     * Joins the response lines with no separators, so the lines "{" and "\"code\":\"202\"}" become
     * "{\"code\":\"202\"}". Any exception while reading is logged, the request is stored as "V2",
     * and the text read so far is returned; finally closes the readers and disconnects on every
     * path.
     */
    private String getHttpResult(int cmd, String urlStr, String body, HttpURLConnection connection) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String result = "";

        try {

            NsLog.d("HttpUtils", "getHttpResult --> command = " + cmd + ", url = " + urlStr + ", request = " + body);

            NsLog.d("HttpUtils", "getHttpResult --> response code == " + connection.getResponseCode());
            // For error statuses getInputStream throws, so the error stream is read instead and
            // the server's error body is returned like a normal one.
            if (connection.getResponseCode() >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            String inputLine = "";
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);

            while ((inputLine = reader.readLine()) != null) {
                result += inputLine;
            }


            NsLog.i("HttpUtils", "getHttpResult ------http response----------" + result);
            // HTTP 401 clears the auth flag without parsing the body; otherwise the JSON "code"
            // must equal the string "202" or "203", because equals compares it with String
            // literals.
            if (connection.getResponseCode() == 401) {
                UserSettings.setAuthSuccess(false);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    // Response codes 202 and 203 clear the flag just as HTTP 401 does
                    HashMap<String, Object> responseJson = GsonUtil.fromJson2(result, HashMap.class);
                    Object code = responseJson.get("code");
                    if ("202".equals(code) || "203".equals(code)) {
                        UserSettings.setAuthSuccess(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {

            NsLog.e("HttpUtils", "getHttpResult get http result error:" + e1.toString());
            FailedRequestStore.getInstance().insertRequestFail(cmd, urlStr,
                    body, "V2");

        } finally {
            FileUtils3.closeQuietly(reader);
            FileUtils3.closeQuietly(inputStreamReader);
            FileUtils3.closeQuietly(inputStream);
            connection.disconnect();
        }
        return result;
    }

    /**
     * Reads the response the same way as getHttpResult, but makes no auth checks and stores no
     * failures, so a replay that fails adds no duplicate row.
     */
    private String getFailRequestResult(HttpURLConnection connection) {

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String result = "";

        try {
            Log.i("HttpUtils", " getFailRequestResult response code == " + connection.getResponseCode());
            if (connection.getResponseCode() >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            String inputLine = "";
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);

            while ((inputLine = reader.readLine()) != null) {
                result += inputLine;
            }

            NsLog.i("HttpUtils", "getFailRequestResult ------http response----------" + result);
        } catch (Exception e1) {
            NsLog.e("HttpUtils", "getFailRequestResult get http result error:" + e1.toString());
        } finally {
            FileUtils3.closeQuietly(reader);
            FileUtils3.closeQuietly(inputStreamReader);
            FileUtils3.closeQuietly(inputStream);
            connection.disconnect();
        }
        return result;
    }
}
