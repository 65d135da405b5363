/*
 * Builder collects url and params, build copies them into an immutable request, and execute
 * performs one blocking POST with 15-second timeouts, reading the whole reply as UTF-8.
 */
package dingtalk.alipay.mobile.nebulax.resource.api.req;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A form POST to the resource server: execute sends params (already "k=v&k2=v2") to url and gives
 * the reply's body, or null when the request fails or the server answers other than 200.
 */
public class ResourceHttpRequest {

    private static final String TAG = "NebulaX.AriverRes:HttpRequest";
    /**
     * Used separately for connecting and for each read, so a slow reply can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private final String params;

    private ResourceHttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    public String execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                // Null params posts an empty body; the finally closes the stream even when the
                // write fails.
                out.write((params == null ? "" : params).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status but 200, other 2xx codes included, yields null, and the error body is
            // never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                RVLogger.e(TAG, "http " + connection.getResponseCode() + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // The body is gathered as bytes and decoded once at the end, so multi-byte UTF-8
                // characters split across 4096-byte reads stay intact.
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all end here as null, which callers cannot
            // tell apart from a non-200 reply.
            RVLogger.e(TAG, "request " + url + " failed", e);
            return null;
        } finally {
            // Runs on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        private String url;
        private String params;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(String params) {
            this.params = params;
            return this;
        }

        public ResourceHttpRequest build() {
            return new ResourceHttpRequest(this);
        }
    }
}
