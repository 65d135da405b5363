/*
 * Feeds OkHttp 2 request lifecycle events into a tracer keyed by Call. A hook calls setCall on the
 * thread running a request. After that, each event method (connect, DNS, headers, bodies, end or
 * failure) looks up that Call from a thread-local and forwards data drawn from OkHttp objects to
 * the tracer. Tracing starts in callStart only for synchronous calls whose URL FilterHandler
 * accepts, and event methods return early when no Call is set on the thread. Reflection recovers
 * the Request from a Call and the library's user agent.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.RequestTrace;
import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;
import com.squareup.okhttp.Address;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Route;
import com.squareup.okhttp.internal.io.RealConnection;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class OkHttp2Interceptor {

    /**
     * Receives every forwarded event; the anonymous subclass only supplies the tag used in its
     * logs.
     */
    private InterceptorHelper<Call> tracer = new ExpiringInterceptorCache<Call>() {

        @Override
        protected String getLogTag() {
            return "OkHttp2Interceptor";
        }
    };
    /**
     * One slot per thread, holding the Call being run on it. The weak reference means the slot
     * does not keep a finished Call in memory; once the Call is collected, getCurrentCall returns
     * null and events are skipped.
     */
    private static ThreadLocal<WeakReference<Call>> callReference = new ThreadLocal<WeakReference<Call>>();

    static class InterceptorHolder {
        private static OkHttp2Interceptor INSTANCE = new OkHttp2Interceptor();
    }

    private Call getCurrentCall() {
        WeakReference<Call> reference = callReference.get();
        if (reference != null) {
            return reference.get();
        } else {
            return null;
        }
    }

    /**
     * "http" maps to 80, "https" to 443 and any other scheme to -1. The comparison is
     * case-sensitive, so "HTTPS" gives -1.
     */
    public static int defaultPort(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        } else if (scheme.equals("https")) {
            return 443;
        } else {
            return -1;
        }
    }

    public static OkHttp2Interceptor getInstance() {
        return InterceptorHolder.INSTANCE;
    }

    /**
     * 拦截器列表中是否已存在 TraceIdInterceptor，不存在则添加一个TraceIdInterceptor
     *
     * @param interceptors 拦截器列表
     */
    public void addTraceInterceptor(List<Interceptor> interceptors) {
        // The list is changed in place, so it must support add. Repeated calls leave at most one
        // TraceIdInterceptor in it.
        if (interceptors == null) {
            return;
        }

        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof TraceIdInterceptor) {
                return;
            }
        }

        interceptors.add(new TraceIdInterceptor());
    }

    /**
     * The end is recorded for whichever Call was last set on this thread.
     */
    public void callEnd() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.callEnd(call);
    }

    public void callFailed(Throwable t) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.callFailed(call, t);
    }

    public void callStart(Call call) {
        callStart(call, false);
    }

    public void connectEnd(InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        String protocolString = protocol != null ? protocol.name() : "";
        tracer.connectEnd(call, inetSocketAddress, proxy, protocolString);
    }

    public void connectStart(InetSocketAddress inetSocketAddress, Proxy proxy) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.connectStart(call, inetSocketAddress, proxy);
    }

    /**
     * Collects the address URL, resolved IP, protocol name and TLS cipher suite from the
     * connection and its route, sending "" for any missing piece. The connection's hashCode serves
     * as its id, so the same connection object reused by later calls reports the same id.
     */
    public void connectionAcquired(RealConnection connection) {
        Call call = getCurrentCall();
        if (call == null || connection == null) {
            return;
        }

        String address = "";
        String ip_addr = "";
        Route route = connection.getRoute();
        if (route != null) {
            Address addr = route.getAddress();
            address = addr != null ? buildAddressUrl(addr) : "";

            InetSocketAddress socketAddress = route.getSocketAddress();
            if (socketAddress != null) {
                InetAddress internetAddress = socketAddress.getAddress();
                ip_addr = internetAddress != null ? internetAddress.getHostAddress() : "";
            }
        }

        Protocol protocol = connection.getProtocol();
        String protocolString = protocol != null ? protocol.name() : "";

        Handshake handshake = connection.getHandshake();
        String cipherSuite = handshake != null ? handshake.cipherSuite() : "";

        int connectionId = connection.hashCode();

        tracer.connectionAcquired(call, address, ip_addr, protocolString, cipherSuite, connectionId);
    }

    public void dnsEnd(String domain, List<InetAddress> addresses) {
        Call call = getCurrentCall();
        // Empty or missing DNS results are not reported.
        if (call == null || addresses == null || addresses.isEmpty()) {
            return;
        }
        tracer.dnsEnd(call, domain, addresses);
    }

    public void dnsStart(String domain) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.dnsStart(call, domain);
    }

    public void followUp(Request followUpRequest) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        // Reports only whether OkHttp produced a follow-up request, such as a redirect; null means
        // there is no further hop.
        tracer.followUp(call, followUpRequest != null);
    }

    /**
     * Returns null when no Call is set, or when the tracer has no procedure for the Call, as
     * happens when callStart did not start one.
     */
    public String getTraceId() {
        Call call = getCurrentCall();
        if (call == null) {
            return null;
        }
        RequestTrace procedure = tracer.findProcedure(call);
        if (procedure == null) {
            return null;
        }
        return procedure.getTraceId();
    }

    public void requestBodyEnd() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.requestBodyEnd(call);
    }

    public void requestBodyStart() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.requestBodyStart(call);
    }

    public void requestHeadersEnd(Request request) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        String headers = "";
        if (request != null) {
            Headers requestHeaders = request.headers();
            headers = requestHeaders != null ? requestHeaders.toString() : "";
        }
        tracer.requestHeadersEnd(call, headers);
    }

    public void requestHeadersStart(Request request) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        String method = request != null ? request.method() : "";
        tracer.requestHeadersStart(call, method);
    }

    public void responseBodyEnd(int length) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.responseBodyEnd(call, length);
    }

    public void responseBodyStart() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.responseBodyStart(call);
    }

    /**
     * With no response, the tracer receives status -1 and empty headers. response.header gives
     * null when Content-Type is absent.
     */
    public void responseHeadersEnd(Response response) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        int statusCode = -1;
        String headers = "";
        String contentType = "";
        boolean hasWebSocket = false;
        if (response != null) {
            statusCode = response.code();

            Headers headersObj = response.headers();
            if (headersObj != null) {
                headers = headersObj.toString();
                // A 101 reply whose Upgrade header contains "websocket" switches protocols. The
                // header lookup ignores case and the value is lower-cased before the test, so the
                // trace is force-ended right after its headers are recorded.
                if (statusCode == 101) {//websocket升级
                    String h = headersObj.get("upgrade");
                    if (!TextUtils.isEmpty(h) && h.toLowerCase().contains("websocket")) {
                        hasWebSocket = true;
                    }
                }
            }

            contentType = response.header("Content-Type");
        }
        tracer.responseHeadersEnd(call, headers, statusCode, contentType);
        if (hasWebSocket) {
            tracer.forceEnd(call);
        }
    }

    public void responseHeadersStart() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.responseHeadersStart(call);
    }

    public void secureConnectEnd(Socket socket) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        String protocol = "";
        // Only SSL sockets carry a session. For them the negotiated protocol name, such as
        // "TLSv1.2", is reported; other sockets give "".
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SSLSession handShake = sslSocket.getSession();
            if (handShake != null) {
                protocol = handShake.getProtocol();
            }
        }
        tracer.secureConnectEnd(call, protocol);
    }

    public void secureConnectStart() {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.secureConnectStart(call);
    }

    /**
     * Must run on the request's thread before that request's event methods. A null Call is ignored
     * and leaves the previous Call current.
     */
    public void setCall(Call call) {
        if (call == null) {
            return;
        }
        WeakReference<Call> reference = new WeakReference<Call>(call);
        callReference.set(reference);
    }

    public void setRequestBodyLength(long bytesCount) {
        Call call = getCurrentCall();
        if (call == null) {
            return;
        }
        tracer.addRequestBodyBytes(call, bytesCount);
    }

    private OkHttp2Interceptor() {
    }

    /**
     * The tracer's callStart runs only for synchronous calls whose URL passes shouldIntercept.
     * Later events for other calls are still forwarded under the same Call key.
     */
    public void callStart(Call call, boolean async) {
        if (call == null || async) {
            return;
        }
        String url = "";
        String method = "";
        // If reflection yields no request, the URL stays "", which no non-empty substring rule
        // matches.
        Request request = getRequestFromCall(call);
        if (request != null) {
            url = request.urlString();
            method = request.method();
        }
        if (FilterHandler.getInstance().shouldIntercept(url)) {
            String ua = getUserAgent();
            tracer.callStart(call, url, ua, method);
        }
    }

    private String buildAddressUrl(Address addr) {
        String scheme = (addr.getSslSocketFactory() != null) ? "https" : "http";
        String host = addr.getUriHost();
        int port = addr.getUriPort();

        StringBuilder ret = new StringBuilder();
        ret.append(scheme);
        ret.append("://");

        // A colon in the host marks an IPv6 literal, which a URL wraps in brackets.
        if (host.indexOf(':') != -1) {
            ret.append('[');
            ret.append(host);
            ret.append(']');
        } else {
            ret.append(host);
        }

        port = resolvePort(scheme, port);
        int schemePort = defaultPort(scheme);
        if (port != schemePort) {
            ret.append(':');
            ret.append(port);
        }

        return ret.toString();
    }

    /**
     * Copies the array into a list so the same tracer method serves both dnsEnd variants; null or
     * empty arrays are skipped.
     */
    public void dnsEnd(String domain, InetAddress[] addresses) {
        Call call = getCurrentCall();
        if (call == null || addresses == null || addresses.length == 0) {
            return;
        }
        List<InetAddress> addressList = new ArrayList<>();
        for (int i = 0; i != addresses.length; i++) {
            addressList.add(addresses[i]);
        }
        tracer.dnsEnd(call, domain, addressList);
    }

    /**
     * -1 means no port was given, so the scheme default is used; for "http", -1 becomes 80.
     */
    int resolvePort(String scheme, int port) {
        return port == -1 ? defaultPort(scheme) : port;
    }

    /**
     * Reads the request stored in the Call's private field "originalRequest", falling back to
     * "request" when that field is absent. Returns null when neither field exists or the read
     * fails.
     */
    private Request getRequestFromCall(Call call) {
        Field field = null;
        try {
            field = Call.class.getDeclaredField("originalRequest");
        } catch (NoSuchFieldException e) {
            try {// 回退到字段 request
                field = Call.class.getDeclaredField("request");
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            }
        }
        if (field != null) {
            field.setAccessible(true);
            try {
                return (Request) field.get(call);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the same data as the RealConnection overload, for hooks that pass the public
     * Connection type together with the request. onStartRequest runs first.
     */
    public void connectionAcquired(Connection connection, Request request) {
        onStartRequest(request);
        Call call = getCurrentCall();
        if (call == null || connection == null) {
            return;
        }

        String address = "";
        String ip_addr = "";
        Route route = connection.getRoute();
        if (route != null) {
            Address addr = route.getAddress();
            address = addr != null ? buildAddressUrl(addr) : "";

            InetSocketAddress socketAddress = route.getSocketAddress();
            if (socketAddress != null) {
                InetAddress internetAddress = socketAddress.getAddress();
                ip_addr = internetAddress != null ? internetAddress.getHostAddress() : "";
            }
        }

        Protocol protocol = connection.getProtocol();
        String protocolString = protocol != null ? protocol.name() : "";

        Handshake handshake = connection.getHandshake();
        String cipherSuite = handshake != null ? handshake.cipherSuite() : "";

        int connectionId = connection.hashCode();

        tracer.connectionAcquired(call, address, ip_addr, protocolString, cipherSuite, connectionId);
    }

    /**
     * Calls the static userAgent method of OkHttp's internal Version class through reflection. If
     * the class or method is missing or the call fails, the method returns "okhttp2".
     */
    private String getUserAgent() {
        try {
            Class<?> releaseClass = Class.forName("com.squareup.okhttp.internal.Version");
            Method userAgentMethod = releaseClass.getDeclaredMethod("userAgent");
            return (String) userAgentMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "okhttp2";
    }

    /**
     * An empty hook; the Connection overload of connectionAcquired calls it before anything else.
     */
    @Deprecated
    public void onStartRequest(Request request) {
    }
}
