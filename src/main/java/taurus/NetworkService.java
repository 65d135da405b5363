/*
 * Contract for sending a NetworkRequest whose response is parsed to the given Type, either
 * asynchronously with a callback and a returned Cancelable, or blocking.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;

public interface NetworkService {
    void registerListener(RequestResolver resolver);
    <T> Cancelable executeAsync(NetworkRequest request, Type type, SignCallback<T> signCallback);
    <T> Cancelable executeAsyncWithCallback(NetworkRequest request, Type type, SimpleNetworkCallback<T> networkCallback);
    <T> SignResponse<T> execute3(NetworkRequest request, Type type);

    /**
     * Delegates to execute3, so implementations need supply only that.
     */
    default <T> SignResponse<T> execute(NetworkRequest request, Type type) {
        return execute3(request, type);
    }
    <T> Cancelable executeSilently(NetworkRequest request, Type type, SimpleNetworkCallback<T> networkCallback);
}
