/*
 * Sends one HTTP call on a worker thread and reports the outcome to a SignCallback on the main
 * thread. A dispatcher's prepare hands in the RequestConverter through execute(), and callers set
 * the NetworkRequest and URL, both of which run() needs. run() records trace nodes, builds an
 * HttpRequest2, lets the converter rewrite it, moves its key/value pairs into a form body for POST
 * or into the query for GET, and sends it through LwpCall. handleCallback parses the response with
 * the converter and either notifies the listener or calls run() again, for at most three sends.
 * The cancelled flag, set through the canceller, is checked before a send, before parsing and
 * before a retry.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import anet.channel.request.ByteArrayEntry;
import anet.channel.strategy.utils.Utils;

import anetwork.channel.degrade.DegradableNetwork;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NetworkTask2<T> extends SignTask {
    private static final String TAG = NetworkTask2.class.getName();

    /**
     * Set by execute(). It converts each outgoing request and parses the response into a retry
     * flag and a SignResponse. When it is null, the request goes out unconverted and no parsing
     * happens.
     */
    private RequestConverter<HttpRequest2, Call2> interceptor;
    /**
     * Handed to callers; cancel() on it reaches onFinish() of this task.
     */
    private Cancelable canceller;
    private NetworkRequest request;
    private String url;
    /**
     * Holds the request params as key/value pairs built by addHeaders. The list is replaced on
     * each send that has params and kept from the previous send otherwise.
     */
    private List<HttpHeader> headers = new ArrayList<>();
    /**
     * The client built from the application context, passed to LwpCall on every send.
     */
    protected CallFactory network = new DegradableNetwork(TaurusManager.getApplication());
    //响应结果
    private Call2 response;
    private SignCallback<T> listener;
    /**
     * This field is volatile because cancel() can arrive from another thread while run() is
     * working.
     */
    private volatile boolean cancelled = false;

    /**
     * Counts the sends made so far. run() increments it before each send, and a value of 3 stops
     * further retries.
     */
    private int retryCount = 0;

    public NetworkTask2(SignCallback<T> listener) {
        this.listener = listener;
        canceller = new CancelerAdapter(this);
    }

    public Cancelable getCanceller() {
        return canceller;
    }

    @Override
    public void onFinish() {
        // Marks the task cancelled and asks the IO executor to remove it, so a task that is still
        // queued need not start. A task that is already running stops at its next cancelled check.
        cancelled = true;
        ThreadPool.getInstance().getIoExecutorLegacy().remove(this);
    }

    @Override
    public void execute(RequestConverter interceptor) {
        this.interceptor = interceptor;
    }

    public void setRequest(NetworkRequest request) {
        this.request = request;
    }

    private void setHeaders(List<HttpHeader> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public void run() {
        String localRequestId = null;
        // The first send logs a STATUS_100 node and a STATUS_200 node under a fresh id made of the
        // thread name and the time in milliseconds. Retries log the same steps with the retry
        // count appended to the id, e.g. name_millis_1 for the second send.
        if (retryCount == 0) {
            localRequestId = Thread.currentThread().getName() + "_" + System.currentTimeMillis();
            FullLinkNode node = FullLinkNode.obtain();
            node.timestamp = request.getTimeout();
            node.stepId = FullLinkTrace.STATUS_100;
            node.rpcId = localRequestId;
            node.path = request.getPath();
            node.addExtra(FullLinkTrace.REQUEST_PATH, request.getPath());
            NetworkTraceManager.getInstance().addNode(node);

            FullLinkNode fullLinkNode200 = FullLinkNode.obtain();
            fullLinkNode200.timestamp = System.currentTimeMillis();
            fullLinkNode200.stepId = FullLinkTrace.STATUS_200;
            fullLinkNode200.rpcId = localRequestId;
            fullLinkNode200.path = request.getPath();
            NetworkTraceManager.getInstance().addNode(fullLinkNode200);

        }else {
            //重试请求,记录重试次数
            localRequestId = Thread.currentThread().getName() + "_" + System.currentTimeMillis()+"_"+retryCount;
            FullLinkNode node = FullLinkNode.obtain();
            node.timestamp = System.currentTimeMillis();
            node.stepId = FullLinkTrace.STATUS_100;
            node.rpcId = localRequestId;
            node.path = request.getPath();
            node.addExtra(FullLinkTrace.RETRY_COUNT, String.valueOf(retryCount));
            NetworkTraceManager.getInstance().addNode(node);


            FullLinkNode fullLinkNode = FullLinkNode.obtain();
            fullLinkNode.timestamp = System.currentTimeMillis();
            fullLinkNode.stepId = FullLinkTrace.STATUS_200;
            fullLinkNode.rpcId = localRequestId;
            fullLinkNode.path = request.getPath();
            NetworkTraceManager.getInstance().addNode(fullLinkNode);
        }

        // The cancel check comes after tracing, so a cancelled task still leaves its start nodes.
        if (cancelled) {
            return;
        }

        // At most three sends. When a third attempt still asks to retry, run() reports a server
        // error here and returns.
        if (retryCount >= 3) {
            notifyError(new ServerErrorResponse());
            return;
        }
        // The counter is incremented before the send, so the retry's run() sees 1 and tags its
        // trace id with _1.
        retryCount += 1;
        // A new request object is built on each attempt, so a retry does not inherit what the
        // converter changed on the previous one.
        HttpRequest2 httpRequest = new HttpRequestImpl(url);
        configureRequest(httpRequest);
        // Turns the request params into pairs. With no params, the previous pairs stay in place.
        addHeaders(request.getParams());
        if (headers != null && headers.size() > 0) {
            httpRequest.setHeaders(headers);
        }

        //业务层控制空值字段是否需要忽略不传值
        try {
            ConfigService cfgService = TaurusSdk.getService(ConfigService.class);
            if (cfgService != null) {
                boolean remove_empty_value = cfgService.getBoolean("http_remove_empty_value", false);
                boolean enable = cfgService.getBoolean("lwp_request_enable", false);
                Uri uri = Uri.parse(url);
                // Pairs with empty values are dropped only when both config flags are on and
                // LwpCall allows the URL's path. A failure while reading config is printed, and
                // the send goes on.
                if (remove_empty_value && enable && LwpCall.isLwpAllowed(uri.getPath())) {
                    Iterator<HttpHeader> iterator = headers.iterator();
                    while (iterator.hasNext()) {
                        HttpHeader head = iterator.next();
                        if (TextUtils.isEmpty(head.getValue())) {
                            iterator.remove();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trace record is set before convert(), so it is in place while the interceptor
        // converts the request.
        FullLinkInterceptor.TraceRecord traceRecord = new FullLinkInterceptor.TraceRecord();
        traceRecord.startTime = request.getTimeout();
        traceRecord.localRequestId = localRequestId;
        traceRecord.path = request.getPath();
        traceRecord.sendTime = System.currentTimeMillis();
        AecpGatewayInterceptor.requestContext.set(traceRecord);
        if (interceptor != null) {
            interceptor.convert(httpRequest);
        }
        // The pairs are read after conversion, so they include anything the converter added. A
        // repeated key keeps only its last value in this map.
        Map<String, String> lwpParams = new HashMap<>();
        List<HttpHeader> params = httpRequest.getParams();
        for (HttpHeader p : params) {
            lwpParams.put(p.getKey(), p.getValue());
        }

        // An IdentityHashMap with a new String per key keeps repeated keys as separate entries.
        // Pairs a=1 and a=2 both reach the query or body, whereas lwpParams keeps only a=2.
        Map<String, Object> query_param = new IdentityHashMap<>();
        Map<String, String> post_body = new IdentityHashMap<>();
        List<HttpHeader> temp = httpRequest.getHeaders();
        if (temp != null && temp.size() > 0) {
            for (HttpHeader header : temp) {
                query_param.put(new String(header.getKey()), header.getValue());
                post_body.put(new String(header.getKey()), header.getValue());
            }
            // POST moves the pairs into a URL-encoded form body in the request charset and then
            // sets the pair list to null. An encoding failure is logged, and the send goes on
            // without the body.
            if ("POST".equals(httpRequest.getMethod())) {
                try {
                    String params_body = Utils.encodeQueryParams(post_body, "UTF-8");
                    ByteArrayEntry entry = new ByteArrayEntry(params_body.getBytes(httpRequest.getCharset()));
                    httpRequest.setBodyEntry(entry);
                    httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + httpRequest.getCharset());
                    httpRequest.setHeaders((List<HttpHeader>) null);
                } catch (Exception e) {
                    TaurusLogger.errorWithThrowable("Network", TAG, "", e);
                }
            } else if ("GET".equals(httpRequest.getMethod())) {
                Uri.Builder uri = Uri.parse(httpRequest.getUrl()).buildUpon();
                Set<Entry<String, Object>> entry_set = query_param.entrySet();
                for (Map.Entry<String, Object> entry : entry_set) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
                httpRequest.setUri(URI.create(uri.build().toString()));
            }
        }

        Uri _uri = Uri.parse(httpRequest.getUrl());

        ResponseData2 responseData = LwpCall.call(network, httpRequest, _uri.getPath(),
                httpRequest.getMethod(), lwpParams, query_param);
        ResponseAdapter adapter = new ResponseAdapter(responseData);

        int code = responseData.getStatusCode();
        // A negative status marks a failed send. It is reported and logged; -200 maps to the
        // request-timeout message and any other negative code to DefaultErrorResponse with that
        // code. No retry follows.
        if (code < 0) {
            NetworkEventReporter.reportHttpError(httpRequest.getUrl(), responseData);

            TaurusLogger.error("Network",TAG, httpRequest.getUrl() + ": " + code + ", " + responseData.getMessage());

            if (code == -200) {
                //客户端请求超时
                notifyError(new ApiError(String.valueOf(code), TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_request_over_time)));
            } else {
                notifyError(new DefaultErrorResponse(code));
            }
            return;
        }
        //网络请求响应回调之前,检查 NetworkTask 是否已被 cancel
        if (cancelled) {
            return;
        }
        // The response is stored only after the cancel check, and handleCallback parses this
        // field.
        response = adapter;

        handleCallback(localRequestId);
    }


    private void addHeaders(Map<String, String> headerMap) {
        if (headerMap == null || headerMap.size() == 0) {
            return;
        }
        List<HttpHeader> headerList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = headerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            HttpHeader header = new HttpHeaderImpl(entry.getKey(), entry.getValue());
            headerList.add(header);
        }
        setHeaders(headerList);
    }


    @SuppressWarnings("unchecked")
    private void handleCallback(String localRequestId) {
        if (listener != null && listener instanceof SignCallback<?>) {
            boolean shouldRetry = false;
            Class<T> clazz = null;
            try {
                // The payload class comes from the first type argument of the listener's first
                // generic interface. For example, SignCallback<List<Foo>> gives Foo, while a
                // listener of the raw SignCallback leaves it null and takes the parsed JSON; a
                // subclass that declares no interface (new CallbackAdapter<Foo>(callback) {})
                // takes its superclass's. A listener without a payload type throws here and is
                // reported as a parse error.
                Class<?> owner = listener.getClass();
                Type[] types = owner.getGenericInterfaces();
                while (types.length == 0 && owner.getSuperclass() != null) {
                    owner = owner.getSuperclass();
                    types = owner.getGenericInterfaces();
                }
                Type type = types.length > 0 && types[0] == SignCallback.class
                        ? null : ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                // When the interface argument is a type variable of the class that declares it,
                // like T in CallbackAdapter<T>, it is replaced by the argument that the listener's
                // direct superclass gives at the same position.
                if (type instanceof TypeVariable && listener.getClass().getGenericSuperclass() instanceof ParameterizedType) {
                    ParameterizedType sup = (ParameterizedType) listener.getClass().getGenericSuperclass();
                    TypeVariable<?>[] vars = owner.getTypeParameters();
                    for (int i = 0; i < vars.length; i++) {
                        if (sup.getRawType() == owner && vars[i].equals(type)) {
                            type = sup.getActualTypeArguments()[i];
                        }
                    }
                }
                if (type instanceof TypeVariable) {
                    throw new IllegalStateException("no payload type in " + listener.getClass().getName());
                }
                if (type instanceof Class<?>) {
                    clazz = (Class<T>) type;
                } else if (type instanceof ParameterizedType) {
                    clazz = (Class<T>) ((ParameterizedType) type).getRawType();
                    // Only List is unwrapped to its element class. Other generic types, such as
                    // Map<K, V>, yield their raw class.
                    if (List.class.getName().equals(clazz.getName())) {
                        clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
                    }
                }
                if (interceptor != null) {
                    // The pair's first value asks for a retry; its second holds either data or an
                    // error.
                    Pair<Boolean, SignResponse> pair = interceptor.parse(response, clazz);
                    shouldRetry = pair.first;
                    SignResponse<T> internalResponse = pair.second;

                    // Without a retry, data is reported as success. When there is neither data nor
                    // an error, a ServerErrorResponse is reported.
                    if (!shouldRetry) {
                        if (internalResponse.getData() != null) {
                            notifySuccess(internalResponse.getData());
                        } else  {
                            if (internalResponse.getError() == null) {
                                internalResponse.setError(new ServerErrorResponse());
                            }
                            notifyError(internalResponse.getError());
                        }
                    }
                    ApiError apiError = internalResponse.getError();

                    // Applies only while a retry is pending and RetryCounter.offsetRetryCounter is
                    // above 1. This ApiError has not been posted to the listener.
                    if (shouldRetry && apiError != null && TextUtils.equals(apiError.errorCode, "InvalidTimeStamp")) {
                        if (RetryCounter.offsetRetryCounter.intValue() > 1) {
                            RateLimitInterceptor.showInvalidTimeToast();
                            apiError.setErrorMsg(TaurusManager.getApplication().getString(ResourceIds3.StringResIds.taurus_network_invalid_time));
                            internalResponse.setError(apiError);
                        }
                    }
                }
                //执行重试任务之前,检查当前 NetworkTask 是否已被 cancel
                if (cancelled) {
                    return;
                }

                // The retry runs synchronously on this thread through run(). An exception from it
                // therefore lands in the catch below and is reported as a parse error. After three
                // sends, run() reports a server error instead.
                if (shouldRetry) {
                    NetworkLogger.logInfo(TAG, "retry url = "+(request == null ? "" : request.getPath()));
                    run();
                }

            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Network", TAG, "handlerCallback:", e);
                // Any exception from the type lookup or the parse becomes a parse-error ApiError
                // whose code is the response's HTTP status.
                notifyError(new ApiError(String.valueOf(response.getStatusCode()), TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_request_parse_error)));
            }
        }
    }

    /**
     * Posts onError to the main handler, and drops it when there is no listener. An
     * InvalidTimeStamp code first shows the toast and replaces the error's message with the
     * invalid-time text.
     */
    private void notifyError(final ApiError error) {
        if (listener == null) return;
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.equals(error.errorCode, "InvalidTimeStamp")) {
                    RateLimitInterceptor.showInvalidTimeToast();
                    error.setErrorMsg(TaurusManager.getApplication().getString(ResourceIds3.StringResIds.taurus_network_invalid_time));
                }
                listener.onError(error);
            }
        });
    }

    /**
     * Posts onSuccess to the main handler, and drops it when there is no listener.
     */
    private void notifySuccess(final T data) {
        if (listener == null) return;
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Applies fixed settings on each attempt: UTF-8, no redirects, 15-second read and connect
     * timeouts, HttpDNS off, and setRetryTimes(0), which leaves retries to run()'s own loop. Only
     * GET and POST are copied as methods, and the request's header map is copied one header at a
     * time.
     */
    private void configureRequest(HttpRequest2 request) {
        request.setCharset("UTF-8");
        request.setFollowRedirect(false);
        request.setRetryTimes(0);
        request.setReadTimeout(15000);
        request.setConnectTimeout(15000);
        request.putExtra("EnableHttpDns", "false");
        if ("GET".equals(this.request.getMethod())) {
            request.setMethod("GET");
        } else if ("POST".equals(this.request.getMethod())) {
            request.setMethod("POST");
        }

        if (this.request.getHeaders() != null && this.request.getHeaders().size() > 0) {
            Set<String> keys = this.request.getHeaders().keySet();
            for (String s : keys) {
                request.setHeader(s, this.request.getHeaders().get(s));
            }
        }
        if ("POST".equals(this.request.getMethod())) {
            request.setMethod("POST");
        }
    }
}
