/*
 * A mutable result with a success flag, data of type T and a result of type E; SignResponse uses
 * it with ApiError as the result type. The flag is set on its own and is not derived from data or
 * result.
 */
package taurus;

public class ResultHolder<T, E> {

    private boolean success;

    private T data;

    private E result;

    public void setResult(E result) {
        this.result = result;
    }

    public E getResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
