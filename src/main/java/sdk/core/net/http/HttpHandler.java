package sdk.core.net.http;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;

import sdk.core.net.client.HttpConnector;
import sdk.core.net.log.LogUtil;

/**
 * Every post gets its own connector and starts a new thread.
 */
public class HttpHandler {
    private static final String	TAG	= "dgeb";

    private String userUrl = null;
    private HttpClient httpClient;
    HttpConnector connector = null;

    private URL userURL;
    private URL mamURL;

    /**
     * Construct.
     * @param httpClient 传入一个http client。
     * @param userUrl 用户服务器地址。
     * @param mamUrl 托管服务器地址。
     */
    public HttpHandler(HttpClient httpClient, String userUrl, String mamUrl) {
        // Bad arguments are only logged, and construction always continues.
        if (httpClient == null) {
            LogUtil.d(TAG, String.format("%spara httpClient is null!", "HttpHandler -- "));
        }
        if (userUrl == null || userUrl.isEmpty()) {
            LogUtil.d(TAG, String.format("%spara userUrl is null or empty!", "HttpHandler -- "));
        }
        if (mamUrl == null || mamUrl.isEmpty()) {
            LogUtil.d(TAG, String.format("%spara mamUrl is null or empty!", "HttpHandler -- "));
        }

        this.httpClient = httpClient;
        connector = new HttpConnector(httpClient);

        this.userUrl = userUrl;
        // If either URL fails to parse, only that URL stays null.
        try {
            this.userURL = new URL(userUrl);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "exception:" + e);
        }
        try {
            this.mamURL = new URL(mamUrl);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "exception:" + e);
        }
    }

    /**
     * 上传数据到用户服务器。返回1表示异步操作已启动。
     * @param data 待发送的数据。
     * @return 固定返回1。
     */
    public int postToUserUrl(byte[] data) {
        return this.sendServerRequest(data, userURL, null);
    }

    /**
     * 上传数据到托管服务器。返回1表示异步操作已启动。
     * @param data 待发送的数据。
     * @return 固定返回1。
     */
    public int postToMamUrl(byte[] data) {
        return this.sendServerRequest(data, mamURL, "text/plain");
    }

    /**
     * 根据url地址连接服务器发送数据。
     * @param data 待发送的数据。
     * @param url 连接服务器地址。
     * @param contentType 内容类型，可为null。
     * @return 固定返回1。
     */
    private int sendServerRequest(byte[] data, URL url, String contentType) {
        // A null url is logged as an empty string.
        LogUtil.d(TAG,
                String.format("%sconnect to: %s, contentType: %s", "sendServerRequest -- ",
                        url != null ? url.toString() : "", contentType));

        // The url and data must be set before prepare, and prepare must run before the thread
        // starts. A new connector keeps an earlier post that is still running apart from this one.
        HttpConnector connector = new HttpConnector(httpClient);
        connector.setUrl(url);
        connector.setData(data);
        connector.prepare();
        this.connector = connector;

        // Returns at once. The outcome is read later through getResponse.
        new ConnectThread(this).start();

        LogUtil.d(TAG, String.format("%sreturn %d.", "connect -- ", Integer.valueOf(1)));
        return 1;
    }

    public void setFlag(boolean setFlag) {
        connector.setFlag(setFlag);
    }

    public Response getResponse() {
        return connector.getResponse();
    }

    public String getUserUrl() {
        return this.userUrl;
    }
}
