/*
 * Abstract request callback that adds X5 handling around each call. onCallStart records the
 * invoked proxy, method and arguments and applies security headers, handleRequest stores the URL
 * and can stop the request before it is sent, and caught gives blocked errors to risk control
 * before posting failures to the main executor. Success and failure results go to the subclass's
 * onLoadSuccess and onException and to the optional static interceptor.
 */
package taurus;

import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.core.Request;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <pre>
 *      desc   : Callback封装, 请求前附加X5安全头, 失败时交由风控处理
 * </pre>
 */
public abstract class LoadCallback<T> extends RequestCallback<T> {

    /**
     * Created in the constructor with this callback, so it can read callUrl and add or remove
     * filters.
     */
    private BxRequestDelegate<T> mBxRequestDelegate;
    /**
     * Set in handleRequest; until then it is null, and the delegate's URL checks then depend on
     * the matcher's handling of null.
     */
    protected String callUrl;

    // hook拦截器
    private static BxInterceptor sIInterceptor;
    // 调用代理对象
    private Object callProxy;
    // 调用方法
    private Method callMethod;
    // 调用参数
    private Object[] callArgs;

    /**
     * The default filter is added before the delegate exists; the delegate's header filter is
     * added later in applyHeaders.
     */
    public LoadCallback() {
        super();
        this.addBeforeFiler(DefaultBeforeFilter.getInstance());
        this.mBxRequestDelegate = new BxRequestDelegate<>(this);
    }

    @Override
    public void caught(final ResultError error,final Throwable ex) {
        super.caught(error, ex);

        // A true result means risk control took over the error, so subclasses get no onException
        // for it.
        boolean handled = mBxRequestDelegate.handleError(error, ex);
        if(handled) {
            return;
        }

        handleCaught(error, ex);
    }

    public void handleCaught(final ResultError error, final Throwable ex) {
        // Posts to the main executor so onException runs there.
        MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                caughtImpl(error, ex);
            }
        });
    }

    /**
     * A null error is reported with empty code and reason.
     */
    protected void caughtImpl(final ResultError error, final Throwable ex) {
        if (error != null) {
            onException(error.code, error.reason, ex);
        } else {
            onException("", "", ex);
        }
        // The interceptor receives the request builder together with the method and arguments
        // recorded in onCallStart.
        if(sIInterceptor != null) {
            sIInterceptor.onFailure(getRequestBuilder(), callMethod, callArgs, error, ex);
        }
    }

    @Override
    public void onSuccess(final T result) {
        // onLoadSuccess is posted, while the interceptor below runs at once on the calling thread,
        // so it may see the result first.
        MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onLoadSuccess(result);
            }
        });
        if(sIInterceptor != null) {
            sIInterceptor.onResult(getRequestBuilder(), callMethod, callArgs, result);
        }
    }

    @Override
    public void onCallStart(Object proxy, Method method, Object[] args, String apiName) {
        // Recorded so reCall can invoke the same method again.
        this.callProxy = proxy;
        this.callMethod = method;
        this.callArgs = args;
        // Headers are applied only if callUrl was already set by handleRequest and matches the X5
        // matcher.
        mBxRequestDelegate.applyHeaders(apiName);
    }

    @Override
    public boolean handleRequest(String url) {
        // Stored before the check because the delegate reads the URL back through getCallUrl.
        this.callUrl = url;
        boolean shouldIntercept = mBxRequestDelegate.shouldIntercept(url);
        // False ends the request here without calling the superclass.
        if(!shouldIntercept) {
            // 如果当前限流,则直接返回异常
            return false;
        }
        return super.handleRequest(url);
    }

    public void reCall() {
        try {
            // Calls without arguments are not replayed, since callArgs must be non-empty.
            if (callProxy != null && callMethod != null && callArgs != null && callArgs.length > 0) {
                // Exceptions thrown by the target method are wrapped in InvocationTargetException
                // and only printed.
                callMethod.invoke(callProxy, callArgs);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public abstract void onException(String errorCode, String errorMsg, Throwable exception);

    public abstract void onLoadSuccess(T result);

    public String getCallUrl() {
        return callUrl;
    }

    public interface BxInterceptor {
        void onFailure(Request.Builder builder, Method method, Object[] args, ResultError error,final Throwable ex);
        void onResult(Request.Builder builder, Method method, Object[] args, Object result);
    }

    /**
     * Replaces any interceptor for all callbacks; null turns interception off.
     */
    public static void setInterceptor(BxInterceptor interceptor) {
        sIInterceptor = interceptor;
    }
}
