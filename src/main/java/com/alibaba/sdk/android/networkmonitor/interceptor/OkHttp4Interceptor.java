/*
 * Singleton that turns OkHttp event-listener callbacks on an HttpCall into per-call records held
 * in an ExpiringInterceptorCache, first flattening OkHttp objects (protocols, connections,
 * handshakes, headers) into strings and ints. Recording starts in callStart, and only for a call
 * that is not a WebSocket call and whose URL FilterHandler accepts; the later hooks forward to the
 * cache without checking the filter again. Every hook returns early on a null call, and each
 * extractor catches Throwable and falls back to an empty string or -1, so a failed read never
 * reaches the networking code. getTraceId reads back the trace recorded for a call, and
 * OkHttp4TraceInterceptor, which addTraceInterceptor installs, uses it.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.RequestTrace;
import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;
import com.alibaba.sdk.android.networkmonitor.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.TlsVersion;
import okhttp3.internal.Version;
import okhttp3.internal.connection.RouteException;

import taurus.ClientVersion;
import taurus.ConnectionRoute;
import taurus.HttpCall;
import taurus.HttpConnection;
import taurus.HttpHeaders;
import taurus.HttpInterceptor;
import taurus.HttpRequest;
import taurus.HttpResponse;
import taurus.RequestUrl;
import taurus.RouteAddress;
import taurus.TlsHandshake;

public class OkHttp4Interceptor {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization ensures that happens once.
     */
    static class SingletonHolder {

        private static OkHttp4Interceptor instance = new OkHttp4Interceptor();
    }

    /**
     * Holds the per-call state that all hooks share; the anonymous subclass only supplies the log
     * tag the cache uses.
     */
    private ExpiringInterceptorCache<HttpCall> callRecorder = new ExpiringInterceptorCache<HttpCall>() {
        @Override
        protected String getLogTag() {
            return "OkHttp4Interceptor";
        }
    };

    /**
     * Private so that the holder's instance is the only one, reached through getInstance.
     */
    private OkHttp4Interceptor() {
    }

    public static OkHttp4Interceptor getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Mutates and returns the same list: it adds an OkHttp4TraceInterceptor only if none is
     * present, so repeated calls on one list add no duplicates. A null list returns null. The list
     * must be mutable because add is called on it.
     */
    public List<HttpInterceptor> addTraceInterceptor(List<HttpInterceptor> interceptors) {
        if (interceptors == null) {
            return null;
        }
        for (HttpInterceptor interceptor : interceptors) {
            if (interceptor instanceof OkHttp4TraceInterceptor) {
                return interceptors;
            }
        }
        interceptors.add(new OkHttp4TraceInterceptor());
        return interceptors;
    }

    public void callEnd(HttpCall call) {
        if (call == null) {
            return;
        }
        callRecorder.callEnd(call);
    }

    public void callFailed(HttpCall call, Throwable ioe) {
        if (call == null) {
            return;
        }
        callRecorder.callFailed(call, ioe);
    }

    /**
     * The only hook that starts a record. WebSocket calls are skipped. Other calls are handed to
     * the cache with URL, user agent and method only when shouldIntercept accepts the URL. An
     * unreadable URL becomes an empty string, and that empty string is what the filter is given.
     */
    public void callStart(HttpCall call) {
        if (call == null) {
            return;
        }
        if (isWebSocket(call)) {
            return;
        }
        String callUrl = getCallUrl(call);
        String method = getCallMethod(call);
        if (FilterHandler.getInstance().shouldIntercept(callUrl)) {
            callRecorder.callStart(call, callUrl, getUserAgent(), method);
        }
    }

    public void connectEnd(HttpCall call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (call == null) {
            return;
        }
        String protocolName = getProtocolName(protocol);
        callRecorder.connectEnd(call, inetSocketAddress, proxy, protocolName);
    }

    public void connectFailed(HttpCall call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (call == null) {
            return;
        }
        // Unlike connectEnd, this reads the name inline instead of through getProtocolName; in
        // both cases a null protocol gives an empty string.
        String p = protocol != null ? protocol.name() : "";
        callRecorder.connectFailed(call, inetSocketAddress, proxy, p, ioe);
    }

    public void connectStart(HttpCall call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (call == null) {
            return;
        }
        callRecorder.connectStart(call, inetSocketAddress, proxy);
    }

    /**
     * Flattens the connection into route URL, remote IP, protocol and TLS version, each empty when
     * unavailable. It passes the connection's hashCode so that connectionReleased can identify the
     * same connection by that number.
     */
    public void connectionAcquired(HttpCall call, HttpConnection connection) {
        if (call == null || connection == null) {
            return;
        }
        String routeAddress = getRouteAddress(connection);
        String remoteIp = getRemoteIp(connection);
        String protocolName = getConnectionProtocol(connection);
        String tlsVersionName = getConnectionTlsVersion(connection);
        callRecorder.connectionAcquired(call, routeAddress, remoteIp, protocolName, tlsVersionName, connection.hashCode());
    }

    public void connectionReleased(HttpCall call, HttpConnection connection) {
        if (call == null || connection == null) {
            return;
        }
        callRecorder.connectionReleased(call, connection.hashCode());
    }

    /**
     * Forwards the request URL as a string; a null request or URL records nothing.
     */
    public void correctRequest(HttpCall call, HttpRequest request) {
        if (call == null || request == null) {
            return;
        }
        RequestUrl httpUrl = request.url();
        if (httpUrl == null) {
            return;
        }
        callRecorder.correctRequest(call, httpUrl.toString());
    }


    /**
     * A null or empty address list is dropped, so a lookup with no results records no dnsEnd.
     */
    public void dnsEnd(HttpCall call, String domainName, List<InetAddress> inetAddressList) {
        if (call == null || inetAddressList == null || inetAddressList.isEmpty()) {
            return;
        }
        callRecorder.dnsEnd(call, domainName, inetAddressList);
    }

    public void dnsStart(HttpCall call, String domainName) {
        if (call == null) {
            return;
        }
        callRecorder.dnsStart(call, domainName);
    }

    /**
     * A RouteException is swapped for the connect exception it wraps. getFirstConnectException is
     * tried first; if that call throws, getLastConnectException is tried instead. If both throw,
     * the RouteException itself is recorded. The throwable flag passes through unchanged.
     */
    public void encounterException(HttpCall call, boolean throwable, Throwable e) {
        if (call == null) {
            return;
        }
        if (e instanceof RouteException) {
            try {
                e = ((RouteException) e).getFirstConnectException();
            } catch (Throwable ex) {
                try {
                    e = ((RouteException) e).getLastConnectException();
                } catch (Throwable ex2) {
                    //ignore
                }
            }
        }
        callRecorder.encounterException(call, throwable, e);
    }

    /**
     * Returns null when the call was never recorded (for example, filtered out in callStart) or
     * the cache no longer finds its record.
     */
    public String getTraceId(HttpCall call) {
        if (call == null) {
            return null;
        }
        RequestTrace trace = callRecorder.findProcedure(call);
        if (trace == null) {
            return null;
        }
        return trace.getTraceId();
    }

    public void requestBodyEnd(HttpCall call, long bytesWritten) {
        if (call == null) {
            return;
        }
        callRecorder.requestBodyEnd(call, bytesWritten);
    }

    public void requestBodyStart(HttpCall call) {
        if (call == null) {
            return;
        }
        callRecorder.requestBodyStart(call);
    }

    public void requestHeadersEnd(HttpCall call, HttpRequest request) {
        if (call == null) {
            return;
        }
        String requestHeaders = getRequestHeaders(request);
        callRecorder.requestHeadersEnd(call, requestHeaders);
    }


    /**
     * Kept as a no-op; request start is recorded through callStart and requestHeadersStart
     * instead.
     */
    @Deprecated
    public void onStartRequest(HttpCall call, HttpRequest request) {
        //ignore
    }

    public void requestHeadersStart(HttpCall call, HttpRequest request) {
        if (call == null) {
            return;
        }
        String requestMethod = getRequestMethod(request);
        callRecorder.requestHeadersStart(call, requestMethod);
    }

    public void responseBodyEnd(HttpCall call, long bytesRead) {
        if (call == null) {
            return;
        }
        callRecorder.responseBodyEnd(call, bytesRead);
    }

    public void responseBodyStart(HttpCall call) {
        if (call == null) {
            return;
        }
        callRecorder.responseBodyStart(call);
    }

    /**
     * Records headers, status code and Content-Type first. Then, for a 101 WebSocket upgrade, it
     * calls forceEnd so that the call's record ends at this point.
     */
    public void responseHeadersEnd(HttpCall call, HttpResponse response) {
        if (call == null) {
            return;
        }
        String responseHeaders = getResponseHeaders(response);
        int responseCode = getResponseCode(response);
        String contentType = getContentType(response);
        callRecorder.responseHeadersEnd(call, responseHeaders, responseCode, contentType);
        if (isWebSocketUpgrade(response)) {
            //websocket升级
            callRecorder.forceEnd(call);
        }
    }

    public void responseHeadersStart(HttpCall call) {
        if (call == null) {
            return;
        }
        callRecorder.responseHeadersStart(call);
    }

    public void secureConnectEnd(HttpCall call, TlsHandshake handshake) {
        if (call == null) {
            return;
        }
        String tlsVersionName = getTlsVersionName(handshake);
        callRecorder.secureConnectEnd(call, tlsVersionName);
    }

    public void secureConnectStart(HttpCall call) {
        if (call == null) {
            return;
        }
        callRecorder.secureConnectStart(call);
    }

    /**
     * Reads the call's private forWebSocket field by reflection. Any failure, including a missing
     * field or a null value that fails the boolean unboxing, counts as not a WebSocket call.
     */
    private boolean isWebSocket(HttpCall call) {
        try {
            Field forWebSocket = call.getClass().getDeclaredField("forWebSocket");
            forWebSocket.setAccessible(true);
            Object o = forWebSocket.get(call);
            return (boolean) o;
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    /**
     * Tries ClientVersion.userAgent first. If that throws, it tries OkHttp's Version.userAgent();
     * if both throw, it returns the fixed fallback string.
     */
    private String getUserAgent() {
        try {
            return ClientVersion.userAgent;
        } catch (Throwable e) {
            try {
                return Version.userAgent();
            } catch (Throwable ex) {
                //ignore
            }
        }
        return "okhttp4/unknow";
    }

    /**
     * Returns an empty string when the request or its URL is missing or reading it throws; errors
     * are logged.
     */
    private String getCallUrl(HttpCall call) {
        try {
            HttpRequest request = call.request();
            if (request != null) {
                RequestUrl httpUrl = request.url();
                if (httpUrl != null) {
                    return httpUrl.toString();
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getCallMethod(HttpCall call) {
        try {
            HttpRequest request = call.request();
            if (request != null) {
                return request.method();
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    /**
     * Uses the enum constant name, so HTTP/2 is reported as HTTP_2 rather than the wire form h2.
     */
    private String getProtocolName(Protocol protocol) {
        if (protocol == null) {
            return "";
        }
        try {
            return protocol.name();
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    /**
     * Same naming as getProtocolName, but read from the acquired connection; null or failure gives
     * an empty string.
     */
    private String getConnectionProtocol(HttpConnection connection) {
        try {
            Protocol protocol = connection.protocol();
            if (protocol != null) {
                return protocol.name();
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }


    private String getRequestHeaders(HttpRequest request) {
        if (request == null) {
            return "";
        }
        try {
            HttpHeaders headers = request.headers();
            if (headers != null) {
                return headers.toString();
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getRequestMethod(HttpRequest request) {
        if (request == null) {
            return "";
        }
        try {
            return request.method();
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    /**
     * Unlike the other extractors, the result of header is returned as is, without turning it into
     * an empty string.
     */
    private String getContentType(HttpResponse response) {
        if (response == null) {
            return "";
        }
        try {
            return response.header("Content-Type");
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    /**
     * -1 means no response or a failed read; isWebSocketUpgrade relies on this sentinel never
     * equalling 101.
     */
    private int getResponseCode(HttpResponse response) {
        if (response == null) {
            return -1;
        }
        try {
            return response.code();
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return -1;
    }

    private String getResponseHeaders(HttpResponse response) {
        if (response == null) {
            return "";
        }
        try {
            HttpHeaders headers = response.headers();
            if (headers != null) {
                return headers.toString();
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    //升级websocket，101
    private boolean isWebSocketUpgrade(HttpResponse response) {
        // True only for status 101 with an upgrade header containing websocket in any case:
        // "WebSocket" matches, while a 101 with no such header or another protocol does not.
        if (response == null) {
            return false;
        }
        if (getResponseCode(response) != 101) {
            return false;
        }
        try {
            HttpHeaders headers = response.headers();
            if (headers != null) {
                String upgrade = headers.get("upgrade");
                if (!TextUtils.isEmpty(upgrade) && upgrade.toLowerCase().contains("websocket")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return false;
    }

    /**
     * javaName yields the JSSE-style name, e.g. TLSv1.3; a missing handshake or version gives an
     * empty string.
     */
    private String getTlsVersionName(TlsHandshake handshake) {
        if (handshake != null) {
            try {
                TlsVersion tlsVersion = handshake.tlsVersion();
                if (tlsVersion != null) {
                    return tlsVersion.javaName();
                }
            } catch (Throwable e) {
                LogUtils.error("OkHttp4Interceptor", e.getMessage());
            }
        }
        return "";
    }

    /**
     * The connection's handshake is read the same way as in getTlsVersionName; no handshake gives
     * an empty string.
     */
    private String getConnectionTlsVersion(HttpConnection connection) {
        try {
            TlsHandshake handshake = connection.handshake();
            if (handshake != null) {
                TlsVersion tlsVersion = handshake.tlsVersion();
                if (tlsVersion != null) {
                    return tlsVersion.javaName();
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }


    /**
     * Returns the numeric host address of the route's socket address. It is empty when the route
     * is missing or the socket address is unresolved, because getAddress then returns null.
     */
    private String getRemoteIp(HttpConnection connection) {
        try {
            ConnectionRoute route = connection.route();
            if (route != null) {
                InetSocketAddress inetSocketAddress = route.socketAddress();
                if (inetSocketAddress != null) {
                    InetAddress address = inetSocketAddress.getAddress();
                    if (address != null) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    /**
     * The route's target URL, which connectionAcquired records separately from the remote IP.
     */
    private String getRouteAddress(HttpConnection connection) {
        try {
            ConnectionRoute route = connection.route();
            if (route != null) {
                RouteAddress address = route.address();
                if (address != null) {
                    RequestUrl httpUrl = address.url();
                    if (httpUrl != null) {
                        return httpUrl.toString();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

}
