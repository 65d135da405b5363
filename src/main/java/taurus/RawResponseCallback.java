package taurus;

import com.laiwang.idl.service.ResultError;

import java.util.Map;

/**
 * Answer of one raw RPC: the response headers and body, or the error it failed with.
 */
public interface RawResponseCallback<T> {

    void onSuccess(Map<String, String> headers, T response);

    void onError(ResultError error);

    /** The same as onError; the IM RPC client reports its transport failures through this name. */
    default void onFailure(ResultError error) {
        onError(error);
    }
}
