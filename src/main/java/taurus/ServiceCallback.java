package taurus;

/**
 * Callback of an IDL service call: onSuccess with the server's answer, or onException with the
 * error code and reason.
 */
public interface ServiceCallback<T> {

    void onSuccess(T result);

    void onException(String code, String reason);
}
