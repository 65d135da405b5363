/*
 * Runs one request through a new InterceptorChain per attempt, either asynchronously via run,
 * which delivers results on the main thread, or synchronously via execute, which returns them. A
 * result whose error code is exactly " -3" or " -4", leading space included, ends that attempt and
 * starts another by recursion. Each attempt gets its own rpcId, stores it on the request through
 * setBaseUrl and writes STATUS_100 and STATUS_200 trace nodes at the start. It writes STATUS_600
 * when it is retried (ABORTED true) or its result is delivered (ABORTED false), and then removes
 * the trace.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.taurus.network.fulllink.FullLinkNode;
import com.alibaba.dinggov.util.ThreadPool;

import java.util.concurrent.ThreadPoolExecutor;

public class RequestTask<T> implements Runnable, Cancelable {
    private RequestExecutor2 client;
    private RequestContext2 request;
    private SignCallback<T> callback;
    private String requestUrl = null;
    /**
     * Counts attempts that reached the chain. It is never reset, so calling run or execute again
     * on the same task continues from the earlier count.
     */
    private int retryCount = 0;
    /**
     * Volatile because cancel can be called from a different thread than the one running run.
     */
    private volatile boolean cancelled = false;
    /**
     * Used only by cancel; with none set, cancel just raises the flag.
     */
    private ThreadPoolExecutor executor;

    RequestTask(RequestExecutor2 client, RequestContext2 request) {
        this.client = client;
        this.request = request;
    }

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public void setCallback(SignCallback<T> callback) {
        this.callback = callback;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Cancellation is checked twice: at entry, where it skips the chain, and after the chain,
     * where it replaces the result with -6.
     */
    @Override
    public void run() {
        String rpcId;
        // On the first attempt the rpcId is "<thread name>_<millis>", and STATUS_100 takes its
        // time from request.getCacheTime() rather than the clock. Retries append "_" and the retry
        // number, and also record that number and the method name.
        if (retryCount == 0) {
            rpcId = "" + Thread.currentThread().getName() + "_" + System.currentTimeMillis();
            FullLinkNode fNode1 = FullLinkNode.obtain();
            fNode1.timestamp = request.getCacheTime();
            fNode1.stepId = FullLinkTrace.STATUS_100;
            fNode1.rpcId = rpcId;
            fNode1.path = request.getRequestInfo().getHost();
            fNode1.addExtra(FullLinkTrace.URL, request.getRequestInfo().getHost());
            NetworkTraceManager.getInstance().addNode(fNode1);

            FullLinkNode fNode2 = FullLinkNode.obtain();
            fNode2.timestamp = System.currentTimeMillis();
            fNode2.stepId = FullLinkTrace.STATUS_200;
            fNode2.rpcId = rpcId;
            fNode2.path = request.getRequestInfo().getHost();
            NetworkTraceManager.getInstance().addNode(fNode2);
        } else {
            rpcId = "" + Thread.currentThread().getName() + "_" + System.currentTimeMillis() + "_" + retryCount;
            FullLinkNode fNodeRetry1 = FullLinkNode.obtain();
            fNodeRetry1.timestamp = System.currentTimeMillis();
            fNodeRetry1.stepId = FullLinkTrace.STATUS_100;
            fNodeRetry1.rpcId = rpcId;
            fNodeRetry1.path = request.getRequestInfo().getHost();
            fNodeRetry1.addExtra(FullLinkTrace.RETRY_COUNT, String.valueOf(retryCount));
            fNodeRetry1.addExtra(FullLinkTrace.METHOD_NAME, request.getMethodName());
            NetworkTraceManager.getInstance().addNode(fNodeRetry1);

            FullLinkNode fNodeRetry2 = FullLinkNode.obtain();
            fNodeRetry2.timestamp = System.currentTimeMillis();
            fNodeRetry2.stepId = FullLinkTrace.STATUS_200;
            fNodeRetry2.rpcId = rpcId;
            fNodeRetry2.path = request.getRequestInfo().getHost();
            NetworkTraceManager.getInstance().addNode(fNodeRetry2);
        }

        // retryCount is raised before each chain call, so the chain runs at most three times.
        // Entries with counts 0, 1 and 2 go through, and a fourth entry sees 3 and reports -6.
        if (cancelled || retryCount >= 3) {
            //网络请求被取消，或重试次数超过了限制，没有网络请求执行
            postErrorCallback();
            return;
        }

        request.setBaseUrl(rpcId);
        retryCount++;
        request.getParent();
        InterceptorChain interceptorChain = new InterceptorChain(request, requestUrl, this, 0);
        ResultWrapper2<T> resultWrapper = interceptorChain.prepare(request);
        if (cancelled) {
            //网络请求被取消，不回调请求结果
            postErrorCallback();
        } else {
            // Any other code, success or failure, ends the task here.
            if (!TextUtils.equals(resultWrapper.getErrorCode(), " -3")
                    && !TextUtils.equals(resultWrapper.getErrorCode(), " -4")) {
                //请求结束，可以回调
                if (null != this.callback) {
                    final String finalRpcId = rpcId;
                    // Posted to the main handler, so callbacks run on the main thread. With no
                    // callback nothing is posted, and dispatchResult's final trace node is not
                    // written either.
                    ThreadPool.getMainHandler().post(() -> dispatchResult(finalRpcId, resultWrapper));
                }
            } else {
                // The retried attempt's trace is closed as aborted and removed before the
                // recursive call builds a new rpcId.
                FullLinkNode fNode3 = FullLinkNode.obtain();
                fNode3.timestamp = System.currentTimeMillis();
                fNode3.stepId = FullLinkTrace.STATUS_600;
                fNode3.rpcId = rpcId;
                fNode3.path = request.getRequestInfo().getHost();
                fNode3.addExtra(FullLinkTrace.ABORTED, "true");
                NetworkTraceManager.getInstance().addNode(fNode3);
                NetworkTraceManager.getInstance().removeTrace(rpcId);

                //错误码为 -3 或 -4 时重试
                run();
            }
        }
    }

    /**
     * Closes the trace with ABORTED false, then notifies. A CallbackAdapter2 gets onComplete for
     * every result and, on success only, onStart before onSuccess; a failure becomes onError with
     * an ApiError built from the result's code and request url.
     */
    private void dispatchResult(String rpcId, ResultWrapper2<T> resultWrapper) {
        FullLinkNode fNode = FullLinkNode.obtain();
        fNode.timestamp = System.currentTimeMillis();
        fNode.stepId = FullLinkTrace.STATUS_600;
        fNode.rpcId = rpcId;
        fNode.path = request.getRequestInfo().getHost();
        fNode.addExtra(FullLinkTrace.ABORTED, "false");
        NetworkTraceManager.getInstance().addNode(fNode);
        NetworkTraceManager.getInstance().removeTrace(rpcId);

        if (callback instanceof CallbackAdapter2) {
            ((CallbackAdapter2<T>) callback).onComplete(resultWrapper);
        }

        if (resultWrapper.isSuccess()) {
            if (callback instanceof CallbackAdapter2) {
                ((CallbackAdapter2<T>) callback).onStart(resultWrapper);
            }
            callback.onSuccess(resultWrapper.getResult());
        } else {
            callback.onError(new ApiError(resultWrapper.getErrorCode(), resultWrapper.getRequestUrl()));
        }
    }

    /**
     * Reports " -6" on the main thread; a null callback gets nothing.
     */
    private void postErrorCallback() {
        ThreadPool.getMainHandler().post(() -> notifyAborted());
    }

    private void notifyAborted() {
        if (null != this.callback) {
            this.callback.onError(new ApiError(" -6", ""));
        }
    }

    /**
     * If the task is still queued in its executor, remove drops it and no callback ever fires. If
     * run has started, it reports -6 instead of a result, after finishing any chain call in
     * progress.
     */
    @Override
    public void cancel() {
        this.cancelled = true;
        if (null != executor) {
            executor.remove(this);
        }
    }

    /**
     * Synchronous form used by NetworkClient.execute3: it runs on the caller's thread and never
     * checks cancelled.
     */
    public ResultWrapper2<T> execute() {
        // A tighter limit than run's: only counts 0 and 1 reach the chain. After a second " -3" or
        // " -4", the third call returns an error built from string resources instead of calling
        // the chain.
        if (retryCount > 1) {
            return buildErrorResult(TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_retry_error));
        }
        String rpcId;
        if (retryCount == 0) {
            rpcId = "" + Thread.currentThread().getName() + "_" + System.currentTimeMillis();
            FullLinkNode fNode1 = FullLinkNode.obtain();
            fNode1.timestamp = request.getCacheTime();
            fNode1.stepId = FullLinkTrace.STATUS_100;
            fNode1.rpcId = rpcId;
            fNode1.path = request.getRequestInfo().getHost();
            fNode1.addExtra(FullLinkTrace.SYNC_REQUEST, "true");
            fNode1.addExtra(FullLinkTrace.URL, request.getRequestInfo().getHost());
            NetworkTraceManager.getInstance().addNode(fNode1);

            FullLinkNode fNode2 = FullLinkNode.obtain();
            fNode2.timestamp = System.currentTimeMillis();
            fNode2.stepId = FullLinkTrace.STATUS_200;
            fNode2.rpcId = rpcId;
            fNode2.path = request.getRequestInfo().getHost();
            NetworkTraceManager.getInstance().addNode(fNode2);
        } else {
            rpcId = "" + Thread.currentThread().getName() + "_" + System.currentTimeMillis() + "_" + retryCount;
            FullLinkNode fNodeRetry1 = FullLinkNode.obtain();
            fNodeRetry1.timestamp = System.currentTimeMillis();
            fNodeRetry1.stepId = FullLinkTrace.STATUS_100;
            fNodeRetry1.rpcId = rpcId;
            fNodeRetry1.path = request.getRequestInfo().getHost();
            fNodeRetry1.addExtra(FullLinkTrace.SYNC_REQUEST, "true");
            fNodeRetry1.addExtra(FullLinkTrace.URL, request.getRequestInfo().getHost());
            fNodeRetry1.addExtra(FullLinkTrace.RETRY_COUNT, String.valueOf(retryCount));
            fNodeRetry1.addExtra(FullLinkTrace.METHOD_NAME, request.getMethodName());
            NetworkTraceManager.getInstance().addNode(fNodeRetry1);

            FullLinkNode fNodeRetry2 = FullLinkNode.obtain();
            fNodeRetry2.timestamp = System.currentTimeMillis();
            fNodeRetry2.stepId = FullLinkTrace.STATUS_200;
            fNodeRetry2.rpcId = rpcId;
            fNodeRetry2.path = request.getRequestInfo().getHost();
            NetworkTraceManager.getInstance().addNode(fNodeRetry2);
        }
        retryCount++;
        request.setBaseUrl(rpcId);
        request.getParent();
        InterceptorChain interceptorChain = new InterceptorChain(request, requestUrl, this, 0);
        ResultWrapper2<T> resultWrapper = interceptorChain.prepare(request);
        if (TextUtils.equals(resultWrapper.getErrorCode(), " -3")
                || TextUtils.equals(resultWrapper.getErrorCode(), " -4")) {
            //错误码为 -3 或 -4 时重试
            FullLinkNode fNode3 = FullLinkNode.obtain();
            fNode3.timestamp = System.currentTimeMillis();
            fNode3.stepId = FullLinkTrace.STATUS_600;
            fNode3.rpcId = rpcId;
            fNode3.path = request.getRequestInfo().getHost();
            fNode3.addExtra(FullLinkTrace.ABORTED, "true");
            NetworkTraceManager.getInstance().addNode(fNode3);
            NetworkTraceManager.getInstance().removeTrace(rpcId);
            return execute();
        }
        // Final attempt: the trace closes with ABORTED false, as dispatchResult does for async
        // results.
        FullLinkNode fNode = FullLinkNode.obtain();
        fNode.timestamp = System.currentTimeMillis();
        fNode.stepId = FullLinkTrace.STATUS_600;
        fNode.rpcId = rpcId;
        fNode.path = request.getRequestInfo().getHost();
        fNode.addExtra(FullLinkTrace.ABORTED, "false");
        NetworkTraceManager.getInstance().addNode(fNode);
        NetworkTraceManager.getInstance().removeTrace(rpcId);
        return resultWrapper;
    }

    /**
     * An empty tip falls back to the default tip resource, and the error code always comes from
     * response_code_error_default.
     */
    private ResultWrapper2<T> buildErrorResult(String tip) {
        String showTip;
        if (StringUtils.isNotEmpty(tip)) {
            showTip = tip;
        } else {
            showTip = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_error_default);
        }
        return (ResultWrapper2<T>) ApiResult.errorResult(
                TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_code_error_default)
                , showTip);
    }
}
