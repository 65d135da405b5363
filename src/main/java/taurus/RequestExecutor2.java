/*
 * Runs a request task through a subclass's performRequest and turns the outcome into a
 * ResultWrapper2 via the task config's handleError or handleResponse. execute brackets the run
 * with the optional interceptor's onStart and onFinish, and executeTracked records the caller's
 * Cancelable under a group key while the request runs.
 */
package taurus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestExecutor2 {
    private RequestListener interceptor;
    /**
     * Group key to the Cancelables in flight; each set is synchronized since several threads may
     * add and remove in one group.
     */
    private Map<String, Set<Cancelable>> pendingRequests = new ConcurrentHashMap<>();

    public RequestExecutor2(RequestCallback2 callback) {
    }

    public ResultWrapper2 execute(Cancelable cancelable, RequestTask2 task, String groupKey) {
        if (interceptor != null) {
            interceptor.onStart(task);
        }
        ResultWrapper2 result = executeTracked(cancelable, task, groupKey);
        // An exception escaping executeTracked skips onFinish.
        if (interceptor != null) {
            interceptor.onFinish(task);
        }
        return result;
    }

    private ResultWrapper2 executeTracked(Cancelable cancelable, RequestTask2 task, String groupKey) {
        if (groupKey != null) {
            // computeIfAbsent creates each group's set once, so concurrent requests with one key
            // share it.
            Set<Cancelable> requests = pendingRequests.computeIfAbsent(groupKey,
                    k -> Collections.synchronizedSet(new HashSet<Cancelable>()));
            requests.add(cancelable);
            try {
                return doExecute(task);
            } finally {
                // Removed even when the request throws; an emptied set stays in the map.
                requests.remove(cancelable);
            }
        }
        // A null group key runs the task untracked.
        return doExecute(task);
    }

    /**
     * An exception from performRequest goes to handleError. handleResponse runs only when there is no
     * failure result and the response is non-null, so a null response with no exception returns
     * null.
     */
    private ResultWrapper2 doExecute(RequestTask2 task) {
        ResultWrapper2 result = null;
        ResponseData2 response = null;
        try {
            response = performRequest(task);
        } catch (Exception e) {
            result = task.getConfig().handleError(task, e);
        }
        if (result == null && response != null) {
            result = task.getConfig().handleResponse(response);
        }
        return result;
    }

    public abstract RequestTask2 createRequest(RequestContext2 context);

    public abstract ResponseData2 performRequest(RequestTask2 task) throws Exception;
}
