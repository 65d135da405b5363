/*
 * Collects the stages of an HTTP call (start, DNS, connect, TLS, headers, bodies, connection use,
 * follow-ups and failures) and forwards each, reduced to strings and numbers, to the one shared
 * InterceptorHelper held in tracer. Most stages have one overload that takes the call and one that
 * does not. The second kind reads the call stored for the current thread by setCall, so setCall
 * must run on that thread first; otherwise most of them find null and drop the event.
 * addTraceInterceptor plugs in OkHttp3TraceInterceptor, which reads getTraceId back from this
 * singleton.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.RequestTrace;
import com.alibaba.sdk.android.networkmonitor.filter.FilterHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.TlsVersion;
import okhttp3.internal.Version;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http.HttpEngine;

import taurus.oxj;
import taurus.oxn;
import taurus.oxs;
import taurus.oyc;
import taurus.oyd;
import taurus.oye;
import taurus.oyf;
import taurus.oyj;
import taurus.oyl;
import taurus.oyn;

/**
 * OkHttp 3 拦截器
 * 说明：WebSocket调用不会被监视
 */
public class OkHttp3Interceptor {

    /**
     * 单例
     */
    private static class InstanceHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the instance is built
         * lazily, and JVM class initialization creates it once even when several threads call
         * getInstance.
         */
        private static OkHttp3Interceptor instance = new OkHttp3Interceptor();
    }

    /**
     * 将TraceInterceptor加入拦截器列表，已存在时不重复添加
     *
     * @param interceptors 原始拦截器列表
     * @return 原始拦截器列表
     */
    public List<oyf> addTraceInterceptor(List<oyf> interceptors) {
        // A non-null list is changed in place and returned, so the caller must pass a mutable
        // list.
        if (interceptors == null) return null;  //找不到拦截器列表直接返回null
        // The scan stops repeated calls from adding a second trace interceptor; an instance of a
        // subclass also counts as already present.
        for (oyf interceptor : interceptors) {
            if (interceptor instanceof OkHttp3TraceInterceptor) return interceptors;  //已有trace拦截器直接返回
        }
        interceptors.add(new OkHttp3TraceInterceptor());
        return interceptors;
    }

    /**
     * 当前线程正在执行的Call（弱引用）
     */
    private static ThreadLocal<WeakReference<oxn>> currentCall = new ThreadLocal<>();

    private OkHttp3Interceptor() {
    }

    /**
     * 获取单例
     *
     * @return OkHttp3Interceptor实例
     */
    public static OkHttp3Interceptor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 记录当前线程正在执行的Call
     *
     * @param call 当前Call
     */
    public void setCall(oxn call) {
        // A null call leaves this thread's earlier entry in place, so the no-call overloads keep
        // using the previous call.
        if (call == null) return;  //找不到调用直接返回
        // The weak reference lets a finished call be garbage-collected even though nothing in this
        // class clears the thread-local entry; a later setCall on the same thread replaces it.
        WeakReference<oxn> callWeakReference = new WeakReference<>(call);
        currentCall.set(callWeakReference);
    }

    /**
     * Every event method funnels into this single helper, passing the call object first;
     * getTraceId later asks it for the RequestTrace of a call.
     */
    private InterceptorHelper<oxn> tracer = new InterceptorHelper<oxn>() {
        @Override
        protected String getLogTag() {
            return "OkHttp3Interceptor";
        }
    };

    /**
     * Call开始执行
     *
     * @param call 当前Call
     */
    public void callStart(oxn call) {
        if (call == null) return;
        // isWebSocket answers false whenever the forWebSocket field can't be read, so such calls
        // are still monitored.
        if (isWebSocket(call)) return;  //WebSocket调用不监测
        oyj request = call.a();
        // When request or httpUrl is null, empty strings are passed on, and the filter then judges
        // the URL "".
        String url = "";
        String httpMethod = "";
        if (request != null) {
            oye httpUrl = request.d();
            if (httpUrl != null) url = httpUrl.toString();
            httpMethod = request.e();
        }
        // If the filter rejects the URL, onCallStart is never sent for this call, and nothing is
        // recorded here.
        if (!FilterHandler.getInstance().shouldIntercept(url)) return;  //拦截过滤
        // Version.userAgent() is OkHttp's own library user-agent string, not a header read from
        // this request.
        tracer.onCallStart(call, url, Version.userAgent(), httpMethod);
    }

    public void onStartRequest(oyj request) {
        // This delegates to the no-op overload below, so it records nothing.
        onStartRequest(getCurrentCall(), request);
    }

    @Deprecated
    public void onStartRequest(oxn call, oyj request) {
        //no-op
    }

    /**
     * Call执行结束
     */
    public void callEnd(oxn call) {
        if (call == null) return;
        tracer.onCallEnd(call);
    }

    /**
     * Only a false flag reports the end. True does nothing.
     */
    public void callEnd(boolean forWebSocket) {
        if (!forWebSocket) {
            this.callEnd(getCurrentCall());
        }
    }

    /**
     * Call执行过程中出现异常
     *
     * @param call 当前Call
     * @param e    执行时出现的异常
     */
    public void callFailed(oxn call, Throwable e) {
        if (call == null) return;
        tracer.onCallFailed(call, e);
    }

    public void callFailed(Throwable e) {
        // The call comes from the thread-local reference; if setCall never ran on this thread, the
        // call is null and the failure is dropped.
        this.callFailed(getCurrentCall(), e);
    }

    /**
     * 开始发送请求头
     *
     * @param request 实际发送的请求
     */
    public void requestHeadersStart(oxn call, oyj request) {
        if (call == null) return;
        // A null request is reported with an empty method string.
        String method = request != null ? request.e() : "";
        tracer.onRequestHeadersStart(call, method);
    }


    public void requestHeadersStart(oyj request) {
        this.requestHeadersStart(getCurrentCall(), request);
    }

    /**
     * 请求头发送结束
     *
     * @param request 实际发送的请求
     */
    public void requestHeadersEnd(oxn call, oyj request) {
        if (call == null) return;
        String headerString = "";
        // The headers are sent as their toString text, or as "" when the request or its headers
        // are null.
        if (request != null) {
            oyd headers = request.f();
            if (headers != null) headerString = headers.toString();
        }
        tracer.onRequestHeadersEnd(call, headerString);
    }

    public void requestHeadersEnd(oyj request) {
        this.requestHeadersEnd(getCurrentCall(), request);
    }

    /**
     * 开始发送请求体
     */
    public void requestBodyStart(oxn call) {
        if (call == null) return;
        tracer.onRequestBodyStart(call);
    }

    public void requestBodyStart() {
        this.requestBodyStart(getCurrentCall());
    }

    /**
     * 请求体发送结束
     *
     * @param contentLength 请求体长度
     */
    public void requestBodyEnd(oxn call, long contentLength) {
        if (call == null) return;
        tracer.onRequestBodyEnd(call, contentLength);
    }

    public void requestBodyEnd(long contentLength) {
        this.requestBodyEnd(getCurrentCall(), contentLength);
    }

    /**
     * 开始读取响应头
     */
    public void responseHeadersStart(oxn call) {
        if (call == null) return;
        tracer.onResponseHeadersStart(call);
    }

    public void responseHeadersStart() {
        this.responseHeadersStart(getCurrentCall());
    }

    /**
     * 响应头读取结束，response为空时code为-1
     *
     * @param response 响应
     */
    public void responseHeadersEnd(oxn call, oyl response) {
        if (call == null) return;
        int code = -1;
        boolean isWebSocket = false;
        String headerString = "", contentType = "";

        if (response != null) {
            code = response.i();
            oyd responseHeaders = response.k();
            if (responseHeaders != null) {
                headerString = responseHeaders.toString();
                //检查是否是WebSocket
                if (code == 101) {
                    String upgrade = responseHeaders.a("upgrade");
                    if (!TextUtils.isEmpty(upgrade) && upgrade.toLowerCase().contains("websocket")) {
                        isWebSocket = true;
                    }
                }
            }
            // contentType stays "" only when response is null; otherwise it is whatever response.a
            // returns for that name.
            contentType = response.a("Content-Type");
        }
        tracer.onResponseHeadersEnd(call, headerString, code, contentType);
        // The upgrade is reported after onResponseHeadersEnd, so the helper receives the status
        // code and headers before the upgrade event.
        if (isWebSocket) tracer.onWebSocketUpgrade(call);
    }

    public void responseHeadersEnd(oyl response) {
        this.responseHeadersEnd(getCurrentCall(), response);
    }

    /**
     * 开始读取响应体
     */
    public void responseBodyStart(oxn call) {
        if (call == null) return;
        tracer.onResponseBodyStart(call);
    }

    public void responseBodyStart() {
        this.responseBodyStart(getCurrentCall());
    }

    /**
     * 响应体读取结束
     *
     * @param contentLength 响应体长度
     */
    public void responseBodyEnd(oxn call, long contentLength) {
        if (call == null) return;
        tracer.onResponseBodyEnd(call, contentLength);
    }

    public void responseBodyEnd(long contentLength) {
        this.responseBodyEnd(getCurrentCall(), contentLength);
    }

    /**
     * 获取到连接，记录路由URL、目标IP、协议、TLS版本和连接的hash
     *
     * @param call       当前Call
     * @param connection 获取到的连接
     */
    public void connectionAcquired(oxn call, oxs connection) {
        if (call == null) return;
        // A null connection drops the event entirely, whereas a missing route only leaves routeUrl
        // and ipAddress empty.
        if (connection == null) return;
        String routeUrl = "";
        String ipAddress = "";
        oyn route = connection.a();
        if (route != null) {
            oxj connectionRoute = route.b();
            if (connectionRoute != null) {
                oye httpUrl = connectionRoute.a();
                if (httpUrl != null) routeUrl = httpUrl.toString();
            }
            InetSocketAddress socketAddress = route.d();
            if (socketAddress != null) {
                InetAddress address = socketAddress.getAddress();
                if (address != null) ipAddress = address.getHostAddress();
            }
        }
        Protocol netProtocol = connection.c();
        // name() gives the enum constant, for example HTTP_1_1 or HTTP_2, not the protocol's wire
        // string.
        String protocol = netProtocol != null ? netProtocol.name() : "";
        String tlsVersion = "";
        oyc handshake = connection.b();
        if (handshake != null) {
            TlsVersion tlsVersion1 = handshake.b();
            // javaName() gives the JSSE name, for example "TLSv1.2" for TLS 1.2.
            if (tlsVersion1 != null) tlsVersion = tlsVersion1.javaName();
        }
        // connectionReleased sends the same value for the same connection object, so acquire and
        // release events can be matched.
        int hash = connection.hashCode();
        tracer.onConnectionAcquired(call, routeUrl, ipAddress, protocol, tlsVersion, hash);
    }

    public void connectionAcquired(oxs connection) {
        this.connectionAcquired(getCurrentCall(), connection);
    }

    /**
     * 连接释放
     */
    public void connectionReleased(oxn call, oxs connection) {
        if (call == null || connection == null) return;
        // The hash must be computed the same way as in connectionAcquired for the two events to
        // pair up.
        int hash = connection.hashCode();
        tracer.onConnectionReleased(call, hash);
    }

    public void connectionReleased(oxs connection) {
        tracer.onConnectionReleased(getCurrentCall(), connection.hashCode());
    }

    /**
     * 修正Call的请求URL
     */
    public void correctRequest(oxn call, oyj correctRequest) {
        if (call == null || correctRequest == null) return;
        oye httpUrl = correctRequest.d();
        // The correction is reported only when the new request has a non-null URL.
        if (httpUrl != null) tracer.onCorrectRequest(call, httpUrl.toString());
    }

    public void correctRequest(oyj correctRequest) {
        this.correctRequest(getCurrentCall(), correctRequest);
    }

    /**
     * 跟进请求（重定向或重试）
     *
     * @param call       当前Call
     * @param newRequest 新的请求，为空表示没有跟进请求
     */
    public void followUp(oxn call, oyj newRequest) {
        if (call == null) return;
        // The helper receives only whether a follow-up exists, not the new request itself.
        tracer.onFollowUp(call, newRequest != null);
    }

    public void followUp(oyj newRequest) {
        this.followUp(getCurrentCall(), newRequest);
    }

    /**
     * Socket开始连接
     *
     * @param address 连接的服务器地址
     * @param proxy   使用的代理
     */
    public void connectStart(oxn call, InetSocketAddress address, Proxy proxy) {
        if (call == null) return;
        tracer.onConnectStart(call, address, proxy);
    }

    public void connectStart(InetSocketAddress address, Proxy proxy) {
        this.connectStart(getCurrentCall(), address, proxy);
    }

    /**
     * Socket连接结束
     *
     * @param address  连接的服务器地址
     * @param proxy    使用的代理
     * @param protocol 连接使用的协议
     */
    public void connectEnd(oxn call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        if (call == null) return;
        // A null protocol becomes "", so the helper always gets a string.
        String protocolString = protocol != null ? protocol.name() : "";
        tracer.onConnectEnd(call, address, proxy, protocolString);
    }

    public void connectEnd(InetSocketAddress address, Proxy proxy, Protocol protocol) {
        this.connectEnd(getCurrentCall(), address, proxy, protocol);
    }

    /**
     * Socket连接失败
     *
     * @param address  连接的服务器地址
     * @param proxy    使用的代理
     * @param protocol 连接使用的协议
     * @param e        连接失败的异常
     */
    public void connectFailed(oxn call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException e) {
        if (call == null) return;
        String protocolString = protocol != null ? protocol.name() : "";
        tracer.onConnectFailed(call, address, proxy, protocolString, e);
    }

    public void connectFailed(InetSocketAddress address, Proxy proxy, Protocol protocol, IOException e) {
        this.connectFailed(getCurrentCall(), address, proxy, protocol, e);
    }

    /**
     * DNS开始解析
     *
     * @param address 待解析的主机名，只处理String
     */
    public void dnsStart(oxn call, Object address) {
        // Address objects that are not Strings are ignored, so no DNS start is recorded for them.
        if (address instanceof String) {
            this.reportDnsStart(call, (String) address);
        }
    }

    public void dnsStart(String host) {
        // This overload skips the instanceof check; reportDnsStart still drops the event when the
        // thread has no call.
        this.reportDnsStart(getCurrentCall(), host);
    }

    /**
     * DNS解析结束
     */
    public void dnsEnd(oxn call, Object host, List<InetAddress> inetAddresses) {
        // Non-String hosts are ignored here, just as in dnsStart.
        if (host instanceof String) {
            this.reportDnsEnd(call, (String) host, inetAddresses);
        }
    }

    public void dnsEnd(String host, List<InetAddress> inetAddresses) {
        this.reportDnsEnd(getCurrentCall(), host, inetAddresses);
    }

    /**
     * 请求过程中遇到异常，RouteException会取出其中的连接异常
     *
     * @param call         当前Call
     * @param connectionOk 是否已有连接
     * @param e            异常
     */
    public void encounterException(oxn call, boolean connectionOk, Throwable e) {
        if (call == null) return;
        IOException throwable = null;
        try {
            //优先取RouteException中的原始连接异常
            if (e instanceof RouteException) {
                // The inner catch also takes NoSuchMethodError, which is a Throwable, so the code
                // falls back to getLastConnectException when getFirstConnectException is absent at
                // runtime.
                try {
                    throwable = ((RouteException) e).getFirstConnectException();
                } catch (Throwable t) {
                    throwable = ((RouteException) e).getLastConnectException();
                }
            }
        } catch (Throwable t) {
            //啥也不干
        }
        try {
            // The (Object) casts let the compiler accept a check against the second RouteException
            // class; if that class can't be loaded, the resulting error is swallowed by the catch.
            if (throwable == null && (Object) e instanceof okhttp3.internal.http.RouteException) {
                throwable = ((okhttp3.internal.http.RouteException) (Object) e).getLastConnectException();
            }
        } catch (Throwable t) {
            //啥也不干
        }
        // For example, a RouteException wrapping a connect IOException is reported as that
        // IOException, while any other exception is reported as it is.
        Throwable error = throwable != null ? throwable : e;
        tracer.onException(call, connectionOk, error);
    }

    public void encounterException(boolean connectionOk, Throwable e) {
        this.encounterException(getCurrentCall(), connectionOk, e);
    }

    public void encounterException(HttpEngine engine, Throwable e) {
        // A non-null engine is taken to mean the connection was fine (connectionOk true).
        this.encounterException(getCurrentCall(), engine != null, e);
    }


    /**
     * TLS握手开始
     *
     * @param call 当前Call
     */
    public void secureConnectStart(oxn call) {
        if (call == null) return;
        tracer.onSecureConnectStart(call);
    }

    public void secureConnectStart() {
        this.secureConnectStart(getCurrentCall());
    }

    /**
     * TLS握手结束
     *
     * @param call              当前Call
     * @param handshakeProtocol 握手信息
     */
    public void secureConnectEnd(oxn call, oyc handshakeProtocol) {
        if (call == null) return;
        String tlsVersion = "";
        if (handshakeProtocol != null) {
            TlsVersion tlsVersion1 = handshakeProtocol.b();
            if (tlsVersion1 != null) tlsVersion = tlsVersion1.javaName();
        }
        tracer.onSecureConnectEnd(call, tlsVersion);
    }

    public void secureConnectEnd(oyc handshakeProtocol) {
        this.secureConnectEnd(getCurrentCall(), handshakeProtocol);
    }

    /**
     * 获取TraceId
     */
    public String getTraceId(oxn call) {
        // The result is null for a null call or when the helper has no trace for the call.
        if (call == null) return null;
        RequestTrace trace = tracer.getTrace(call);
        return trace == null ? null : trace.getTraceId();
    }

    public String getTraceId() {
        return this.getTraceId(getCurrentCall());
    }

    /**
     * 获取当前线程记录的Call
     *
     * @return Call实例，可能为null
     */
    private oxn getCurrentCall() {
        WeakReference<oxn> ref = currentCall.get();
        return ref != null ? ref.get() : null;
    }

    /**
     * 通过反射读取forWebSocket字段判断是否为WebSocket调用
     *
     * @param call Call
     * @return true 是，false 否
     */
    private boolean isWebSocket(oxn call) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass throws and gives false.
            Field field = call.getClass().getDeclaredField("forWebSocket");
            field.setAccessible(true);
            // A null field value fails when it is unboxed; the catch turns that failure into false
            // as well.
            Boolean result = (Boolean) field.get(call);
            return result;
        } catch (Throwable t) {
            return false;
        }
    }

    private void reportDnsStart(oxn call, String host) {
        if (call == null) return;
        tracer.onDnsStart(call, host);
    }

    private void reportDnsEnd(oxn call, String host, List<InetAddress> inetAddresses) {
        // A lookup with a null or empty address list sends no DNS end, even though a DNS start may
        // already have been reported.
        if (call != null && inetAddresses != null && !inetAddresses.isEmpty()) {
            tracer.onDnsEnd(call, host, inetAddresses);
        }
    }

}
