// Stand-in for the HTTP client library's request class (not served by a registry): posts the data to the URL and keeps the reply body.
package network.http.client.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    private String url;
    private byte[] data;
    private byte[] response;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Posts the data (a GET when there is none); the reply body is kept for getResponse. */
    public void send(Context context) throws Exception {
        response = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            response = bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The reply body of the last send, or null when there was none. */
    public byte[] getResponse() {
        return response;
    }
}
