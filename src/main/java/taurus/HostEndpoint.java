/*
 * Network endpoint with host, port, retry count and timeout; the given string is parsed as a Uri
 * to pull out host and port.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

public class HostEndpoint {
    public String host;
    public int port;
    public int maxRetries;
    public int timeoutMillis;

    public HostEndpoint(String host) {
        this.port = -1;
        Uri uri = Uri.parse(host);
        // A string with no parsed host, such as a host:port with no // part, is kept whole with
        // port -1; otherwise getPort gives the written port, or -1 if none.
        if (TextUtils.isEmpty(uri.getHost())) {
            this.host = host;
        } else {
            this.host = uri.getHost();
            this.port = uri.getPort();
        }
        this.maxRetries = 10;
        this.timeoutMillis = 1000;
    }

    public HostEndpoint(String host, int retries, int timeoutMillis) {
        this.port = -1;
        Uri uri = Uri.parse(host);
        if (TextUtils.isEmpty(uri.getHost())) {
            this.host = host;
        } else {
            this.host = uri.getHost();
            this.port = uri.getPort();
        }
        this.maxRetries = retries;
        this.timeoutMillis = timeoutMillis;
    }
}
