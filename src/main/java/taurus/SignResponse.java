package taurus;

/**
 * 带错误码返回结果
 *
 */
public class SignResponse<T> extends ResultHolder<T, ApiError> {

    /**
     * No constructor sets the success flag, so isSuccess stays false until setSuccess is called.
     */
    public SignResponse() {

    }

    public SignResponse(ApiError result) {
        setResult(result);
    }

    public SignResponse(T data) {
        setData(data);
    }

    /** The data, as callers name it. */
    public T getModel() {
        return getData();
    }

    /** The error, as callers name it. */
    public ApiError getError() {
        return getResult();
    }

    /** Sets the error, as callers name it. */
    public void setError(ApiError error) {
        setResult(error);
    }
}
