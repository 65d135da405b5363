/*
 * Both public methods go through post, which joins the configured AKDC host and the path with one
 * slash, writes the body as UTF-8 JSON and reads the reply as UTF-8 text. The connect and read
 * timeouts both use the configuration's HTTP timeout. An HTTP error status still yields a result
 * that carries the error body; an IOException yields null, and the connection is disconnected
 * either way.
 */
package taurus;

import com.melnorix.pillar.Configuration;
import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.util.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to a path under the AKDC host of Pillar's configuration, with its HTTP timeout.
 * A failed connection gives a null result.
 */
public final class HttpPoster {

    private HttpPoster() {
    }

    public static HttpResult postHttp(String path, String body) {
        return post(path, body);
    }

    /**
     * The host already names the https scheme; the connection it opens is an HTTPS one.
     */
    public static HttpResult postHttps(String path, String body) {
        return post(path, body);
    }

    private static HttpResult post(String path, String body) {
        Configuration configuration = Pillar.getImpl().getConfiguration();
        String host = configuration.getAdkcHost();
        String url = host.endsWith("/") ? host + path : host + "/" + path;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(configuration.getHttpTimeout());
            connection.setReadTimeout(configuration.getHttpTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and above puts the body on the error stream, which can be null; readAll
            // turns a null stream into an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResult(code, readAll(in));
        } catch (IOException e) {
            LogSystem.e("post to AKDC failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // This runs after the result has been built, so the body has already been read in
                // full.
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The stream is read in 4096-byte chunks until the end and then decoded in one step,
            // so a multi-byte UTF-8 character split across two chunks stays whole.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The status code and body text of one POST; the body is an empty string when no stream was
     * available.
     */
    public static class HttpResult {
        private final int code;
        private final String body;

        public HttpResult(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }
}
