/*
 * Implements HttpURLConnection by forwarding the HTTP request over LWP. getInputStream packs
 * method, URL, headers, redirect flag and body into an HttpRequestData and sends it to
 * "/r/Adaptor/forward". It then blocks until the reply callback fills in code, message, headers
 * and body stream, or until a timeout passes. connect only logs, so the first getInputStream,
 * getErrorStream, getResponseCode, getResponseMessage or header getter sends the request. After
 * success, connected is true and later calls reuse the results; disconnect resets them, so the
 * next read sends again.
 */
package taurus;

import android.util.Log;

import com.alibaba.dingtalk.httpagent.HttpRequestData;
import com.alibaba.dingtalk.httpagent.HttpResponseData;
import com.alibaba.dingtalk.httpagent.StringListField;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.Reply;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpOverLwpConnection extends HttpURLConnection {
    /**
     * Separate monitor for the reply handshake: getInputStream holds the connection's own monitor
     * while waiting, and the reply callback needs only this lock to set replied and notify.
     */
    private final Object lock;
    /**
     * Defaults to 20000 ms and is replaced by getReadTimeout() when that is positive; it serves
     * both as the LWP request timeout and as half the wait limit.
     */
    private int readTimeout;
    private InputStream inputStream;
    private LimitedOutputStream requestBody;
    private Map<String, String> requestHeaders;
    private ResponseHeaders responseHeaders;
    private Map<String, List<String>> requestPropertyMap;
    private Map<String, List<String>> headerFields;
    /**
     * Set by the reply callback under lock and read under lock before waiting, so a reply that
     * arrives before the wait starts is not missed.
     */
    private boolean replied;
    
    public HttpOverLwpConnection(final URL url) {
        super(url);
        this.lock = new Object();
        this.readTimeout = 20000;
        this.inputStream = null;
        this.requestBody = null;
        this.requestHeaders = new HashMap<String, String>();
        this.responseHeaders = new ResponseHeaders();
    }
    
    public void disconnect() {
        Log.v("HttpOverLWPConnection", "disconnect");
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
                this.inputStream = null;
            }
            catch (IOException ex) {}
        }
        // Putting back -1 and connected=false makes the next read send again; the request body and
        // read timeout are kept, while request properties are cleared.
        this.responseCode = -1;
        this.connected = false;
        this.requestHeaders.clear();
        this.responseHeaders.clear();
        this.headerFields = null;
        this.requestPropertyMap = null;
    }
    
    public synchronized OutputStream getOutputStream() {
        if (this.requestBody == null) {
            this.requestBody = new LimitedOutputStream();
        }
        return this.requestBody;
    }
    
    public synchronized InputStream getInputStream() throws IOException {
        if (this.connected) {
            return this.inputStream;
        }
        Log.v("HttpOverLWPConnection", "Get InputStream " + this.url.toString());
        // getReadTimeout() returns 0 when unset, which keeps the previous value, e.g. 20000 ms on
        // a new connection.
        final int timeout = this.getReadTimeout();
        if (timeout > 0) {
            this.readTimeout = timeout;
        }
        final HttpRequestData httpRequestData = new HttpRequestData();
        httpRequestData.key = this.getRequestMethod();
        httpRequestData.value = this.url.toString();
        httpRequestData.headers = this.requestHeaders;
        // getFollowRedirects is HttpURLConnection's static setting shared by all connections, not
        // the per-instance flag.
        httpRequestData.enabled = this.getFollowRedirects();
        if (this.requestBody != null) {
            // An overflowed body aborts before anything is sent, since LimitedOutputStream has
            // dropped at least one write.
            if (this.requestBody.isOverflowed()) {
                throw new IOException("Request data is overflow");
            }
            httpRequestData.body = this.requestBody.toByteArray();
        }
        // Reset before sending, so the wait below only ends early on this request's reply.
        this.replied = false;
        try {
            final HttpCodec codec = CodecFactory.getCodec("p");
            final Request.Builder builder = Request.request("/r/Adaptor/forward");
            builder.timeout(this.readTimeout);
            builder.header("dt", "h");
            builder.payload(codec.encode(httpRequestData, false));
            LWP.ask(builder.build(), new Reply() {
                public void on(final Object response) {
                    this.handleResponse((Response)response);
                }
                
                public void handleResponse(final Response response) {
                    try {
                        final Constants.Status status = response.status();
                        Log.v("HttpOverLWPConnection", "LWP Response " + status.code);
                        if (status == Constants.Status.OK) {
                            final byte[] result = response.payload();
                            final HttpResponseData httpResponseData = codec.decode(result, HttpResponseData.class);
                            if (httpResponseData != null) {
                                // These fields are only set for an OK status with a decodable
                                // payload; otherwise responseCode stays -1 and the caller gets
                                // IOException.
                                HttpOverLwpConnection.this.responseCode = httpResponseData.code;
                                HttpOverLwpConnection.this.responseMessage = httpResponseData.message;
                                Log.v("HttpOverLWPConnection", "Http Response " + HttpOverLwpConnection.this.responseCode);
                                if (httpResponseData.results != null) {
                                    for (final Map.Entry<String, StringListField> entry : httpResponseData.results.entrySet()) {
                                        final String name = entry.getKey();
                                        final StringListField field = entry.getValue();
                                        if (field != null) {
                                            // Each header value becomes its own name-value pair,
                                            // so a repeated name keeps all its values in arrival
                                            // order.
                                            HttpOverLwpConnection.this.responseHeaders.addAll(name, field.values);
                                        }
                                    }
                                }
                                HttpOverLwpConnection.this.inputStream = new ByteArrayInputStream(httpResponseData.payload);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Wake up the thread blocked in getInputStream()
                    synchronized (HttpOverLwpConnection.this.lock) {
                        // Reached even after an exception above, so the waiting thread is released
                        // without sitting out the full timeout.
                        HttpOverLwpConnection.this.replied = true;
                        HttpOverLwpConnection.this.lock.notify();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this.lock) {
            try {
                if (!this.replied) {
                    // Waits at most twice the read timeout, e.g. 40000 ms for the default 20000; a
                    // timeout ends the wait without an exception, and the -1 check below decides
                    // the outcome.
                    this.lock.wait(this.readTimeout * 2);
                }
            }
            catch (InterruptedException e2) {
                e2.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        // responseCode starts at -1 in HttpURLConnection, so no reply, a non-OK status, an
        // undecodable payload or a timeout all end here.
        if (this.responseCode == -1) {
            throw new IOException("Invalid Http over lwp response");
        }
        this.connected = true;
        return this.inputStream;
    }
    
    /**
     * Returns the same body stream as a successful read and swallows any failure of the request,
     * giving null if no body arrived.
     */
    public synchronized InputStream getErrorStream() {
        if (!this.connected) {
            try {
                this.getInputStream();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.inputStream;
    }
    
    public int getResponseCode() {
        // Sends the request if needed and swallows failure, so -1 here means no valid response.
        if (this.connected) {
            return this.responseCode;
        }
        try {
            this.getInputStream();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return this.responseCode;
    }
    
    public String getResponseMessage() {
        if (this.connected) {
            return this.responseMessage;
        }
        try {
            this.getInputStream();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return this.responseMessage;
    }
    
    public synchronized void connect() throws IOException {
        Log.v("HttpOverLWPConnection", "connect to ...");
    }
    
    public synchronized Map<String, List<String>> getRequestProperties() {
        // Built from the headers present at the first call, each as a one-element list, and reused
        // until disconnect.
        if (this.requestPropertyMap != null) {
            return this.requestPropertyMap;
        }
        if (this.requestHeaders == null) {
            return null;
        }
        this.requestPropertyMap = new HashMap<String, List<String>>();
        for (final Map.Entry<String, String> header : this.requestHeaders.entrySet()) {
            final List<String> values = new ArrayList<String>();
            values.add(header.getValue());
            this.requestPropertyMap.put(header.getKey(), values);
        }
        return this.requestPropertyMap;
    }
    
    public synchronized String getRequestProperty(final String field) {
        return this.requestHeaders.get(field);
    }
    
    public synchronized void addRequestProperty(final String field, final String newValue) {
        // Same as setRequestProperty: a second value for a name replaces the first instead of
        // adding to it.
        this.requestHeaders.put(field, newValue);
    }
    
    public synchronized void setRequestProperty(final String field, final String newValue) {
        this.requestHeaders.put(field, newValue);
    }
    
    public Map<String, List<String>> getHeaderFields() {
        if (!this.connected) {
            try {
                this.getInputStream();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.headerFields != null) {
            return this.headerFields;
        }
        // Kept after the first build; ResponseHeaders.toMap lists each name's values in reverse
        // order of arrival.
        this.headerFields = this.responseHeaders.toMap();
        return this.headerFields;
    }
    
    public String getHeaderField(final String name) {
        this.getHeaderFields();
        // Matches the name case-insensitively and returns the value added last for it.
        return this.responseHeaders.getValueByName(name);
    }
    
    public String getHeaderField(final int index) {
        this.getHeaderFields();
        // The index follows the order in which headers arrived; out-of-range indexes give null.
        return this.responseHeaders.getValue(index);
    }
    
    public String getHeaderFieldKey(final int posn) {
        this.getHeaderFields();
        return this.responseHeaders.getName(posn);
    }
    
    public boolean usingProxy() {
        return false;
    }
    
    // Drops writes beyond 512 KB and remembers that the body overflowed
    static class LimitedOutputStream extends ByteArrayOutputStream
    {
        private boolean overflowed;
        
        LimitedOutputStream() {
            this.overflowed = false;
        }
        
        @Override
        public synchronized void write(final byte[] buffer, final int offset, final int length) {
            // A write that would pass 524288 bytes (512 KB) is dropped whole, not cut: with 524000
            // bytes buffered, a 500-byte write is lost, while a 288-byte write fits exactly.
            if (this.count + length > 524288) {
                // The flag is never cleared, so getInputStream throws once it is set.
                this.overflowed = true;
                return;
            }
            super.write(buffer, offset, length);
        }
        
        @Override
        public synchronized void write(final int oneByte) {
            if (this.count + 1 > 524288) {
                this.overflowed = true;
                return;
            }
            super.write(oneByte);
        }
        
        public boolean isOverflowed() {
            return this.overflowed;
        }
    }
}
