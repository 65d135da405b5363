/*
 * Posts user action data to the server over HTTPS and logs the reply. The run body returns early
 * when UserActionRecorder holds no actions, then builds the URL from a string resource and the
 * server address. It opens a POST connection with 3 s timeouts, writes the Gson form of a
 * UserActionPayload as a data= field, and reads the whole response into one string. Any exception
 * ends in the catch, which logs it, and the finally block closes both streams and disconnects.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.alibaba.doraemon.utils.IOUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.action.UserActionRecorder;
import com.obvivex.emmsdk.util.SslUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 用户行为埋点上传
 */
public class UserActionUploadTask implements Runnable {

    private static final String TAG = UserActionUploadTask.class.getSimpleName();

    private Context context;



    public UserActionUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        HttpsURLConnection conn = null;
        DataOutputStream out = null;
        BufferedReader reader = null;
        try {
            List<UserActionRecorder.UserAction> actionInfos = UserActionRecorder.getInstance().getActions();
            // A null or empty list stops the task before any network call; the finally block then
            // finds nothing to close.
            if (actionInfos == null || actionInfos.size() == 0) {
                NsLog.d(TAG, "-----user action is null ---------");
                return;
            }

            UserActionPayload payload = new UserActionPayload();

            EmmSDK.getDeviceInfoManager().getUdid();

            // The server address from ServerInfo is filled into the URL pattern kept in a string
            // resource.
            String url = context.getString(R.string.obvivex_user_action_upload_server_url,
                    ServerInfo.getServerAddress());

            // SslUtil.trustAllSsl runs before the connection is opened.
            SslUtil.trustAllSsl();

            URL u = new URL(url);

            // The cast needs an https URL from the resource. An http one throws
            // ClassCastException, which the catch below logs.
            conn = (HttpsURLConnection) u.openConnection();

            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("contentType", "application/json");

            // Both timeouts are 3000 ms, so a stalled server ends in a timeout exception after
            // about three seconds per phase.
            conn.setConnectTimeout(3000);

            conn.setReadTimeout(3000);

            conn.setRequestMethod("POST");

            conn.setDoOutput(true); // 指示应用程序要将数据写入 URL 连接

            conn.setDoInput(true); // 表示从URL连接读取响应的

            conn.setUseCaches(false);

            conn.connect();

            String jsonData = GsonUtil.toJson(payload);

            NsLog.d(TAG,"-----url---------"+url+",jsonData:"+jsonData);

            StringBuffer sb = new StringBuffer();

            sb.append("data=" + jsonData);

            out = new DataOutputStream(conn.getOutputStream());

            out.writeBytes(sb.toString());

            out.flush();

            // The output stream is closed before the response is read, and the finally block
            // passes it to IOUtils.close once more.
            out.close();//请求完成

            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));// 从URL连接读取响应的InputStream缓冲输出流

            StringBuffer buffer = new StringBuffer();
            String line = "";

            // Lines are joined without separators, so a multi-line reply is logged as one line.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            NsLog.d(TAG,"-----upload user action result---------"+result);
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "upload user action exception:" + e);
        } finally {
            IOUtils.close(out);
            IOUtils.close(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    class UserActionPayload {
    }
}
