package taurus;

/**
 * An IM callback that needs only the success and exception answers: {@link DataCallback3}
 * under the name its callers use.
 */
public abstract class ResultCallback2<T> extends DataCallback3<T> {

    /**
     * Callers that wait only for success leave this as is: the failure is logged and no answer
     * follows.
     */
    @Override
    public void onException(String code, String reason) {
        Logger3.log("ResultCallback2", "onException, code=" + code + ", reason=" + reason);
    }

    /**
     * The success answer; subclasses that act on it override this and may call it first.
     */
    @Override
    public void onSuccess(T data) {
    }
}
