// Stand-in for the H5 container's (Nebula) network stream: the body of a URL, fetched with the
// given request headers (none when null) when it is first read.
package dingtalk.alipay.mobile.nebulacore.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class H5InputStream extends InputStream {
    private final String url;
    private final Map<String, String> headers;
    private HttpURLConnection connection;
    private InputStream body;

    public H5InputStream(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    private InputStream body() throws IOException {
        if (body == null) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            body = connection.getInputStream();
        }
        return body;
    }

    @Override
    public int read() throws IOException {
        return body().read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return body().read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (body != null) {
            body.close();
        }
        if (connection != null) {
            connection.disconnect();
        }
    }
}
