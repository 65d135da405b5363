/*
 * Entry point for network requests. A null request gets a canceller over null, and so does a
 * request in debug mode whose base URL StringUtils4.isIgnoredUrl flags. Otherwise it builds a task
 * with the joined URL and the callback, lets the subclass adjust it in prepare, and runs it on the
 * delegate if one is set or else on the common thread pool.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

/**
 * 网络调度
 */
public abstract class NetworkDispatcher implements NetworkRequester {

    protected RequestExecutor delegate;

    @Override
    public <T> Cancelable request(NetworkRequest request, SignCallback<T> callback) {
        if (request == null) {
            return new CancelerAdapter(null);
        }

        if (TaurusManager.isDebug() && StringUtils4.isIgnoredUrl(request.getBaseUrl())) {
            // Debug状态下跳过该接口
            return new CancelerAdapter(null);
        }

        // The URL is the base URL followed directly by the path, with nothing added between them.
        String url = StringUtils4.concat(new String[] {request.getBaseUrl(), request.getPath()});
        NetworkTask2<T> task = new NetworkTask2<>(callback);
        task.setUrl(url);
        task.setRequest(request);
        // prepare runs before either dispatch path, so a subclass's changes to the task are in
        // place before execution starts.
        prepare(task);
        request.setTimeout(System.currentTimeMillis());

        if (delegate != null) {
            delegate.execute(url, request.getParams(), callback, task);
            return task.getCanceller();
        }

        ThreadPools.getCommonExecutor().execute(task);
        return task.getCanceller();
    }

    protected abstract void prepare(SignTask task);
}
