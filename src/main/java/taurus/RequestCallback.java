package taurus;

import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.core.Request;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback of an IDL service call: the before-filters it holds shape the request (timeout,
 * headers) before it is sent; onSuccess gets the answer, caught the error.
 */
public abstract class RequestCallback<T> {

    private final List<RequestFilter> beforeFilters = new CopyOnWriteArrayList<>();

    /** Adds a filter that is applied to the request before it is sent; a filter is held once. */
    public void addBeforeFiler(RequestFilter filter) {
        if (filter != null && !beforeFilters.contains(filter)) {
            beforeFilters.add(filter);
        }
    }

    public void removeBeforeFiler(RequestFilter filter) {
        beforeFilters.remove(filter);
    }

    /** The options the request of this call is sent with: every before-filter, in the order added. */
    public Request.Builder getRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        RequestContext3 context = new RequestContext3(builder);
        for (RequestFilter filter : beforeFilters) {
            filter.filter(context);
        }
        return builder;
    }

    /** Called when the service proxy starts the call, before the request is built. */
    public void onCallStart(Object proxy, Method method, Object[] args, String apiName) {
    }

    /** Whether the request to the url may be sent; by default every request goes out. */
    public boolean handleRequest(String url) {
        return true;
    }

    public abstract void onSuccess(T result);

    /** Called when the call ends with an error; subclasses report it. */
    public void caught(ResultError error, Throwable ex) {
    }
}
