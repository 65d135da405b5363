package sdk.core.net.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import sdk.core.net.http.Response;
import sdk.core.net.log.LogUtil;

/**
 * Posts one body to one URL through the given HttpClient and keeps the outcome as a Response.
 * setUrl and setData come first, then prepare, then execute (on a worker thread); getResponse
 * waits for that outcome and reads it. setFlag(true) stops a prepared request: execute then sends
 * nothing, an outcome that arrives afterwards is dropped, and getResponse answers null.
 */
public class HttpConnector {
    private static final String TAG = "dgeb";

    private final HttpClient httpClient;
    private URL url;
    private byte[] data;
    private HttpPost post;
    private volatile boolean stopped;
    private volatile Response response;
    /** True from prepare until execute has finished with the prepared request. */
    private boolean pending;

    public HttpConnector(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFlag(boolean flag) {
        synchronized (this) {
            this.stopped = flag;
            notifyAll();
        }
    }

    /**
     * Builds the POST for the current url and data, and clears the last outcome.
     */
    public void prepare() {
        response = null;
        post = null;
        synchronized (this) {
            pending = true;
        }
        if (url == null) {
            LogUtil.e(TAG, "HttpConnector -- url is null");
            return;
        }
        post = new HttpPost(url.toString());
        if (data != null) {
            post.setEntity(new ByteArrayEntity(data));
        }
    }

    /**
     * Sends the prepared POST and keeps its status code and body, or the error.
     */
    public void execute() {
        Response result = new Response();
        HttpPost request = post;
        if (stopped) {
            finish();
            return;
        }
        try {
            if (request == null || httpClient == null) {
                throw new IllegalStateException("request not prepared");
            }
            HttpResponse httpResponse = httpClient.execute(request);
            result.code = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    result.data = out.toByteArray();
                } finally {
                    in.close();
                }
            }
            if (result.code >= 200 && result.code < 300) {
                result.status = 1;
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "HttpConnector -- exception:" + t);
            result.error = t;
        }
        if (!stopped) {
            response = result;
        }
        finish();
    }

    private synchronized void finish() {
        pending = false;
        notifyAll();
    }

    /**
     * The outcome of the prepared request, once execute has it; null when the request was stopped.
     */
    public Response getResponse() {
        synchronized (this) {
            while (pending && !stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return response;
    }
}
