/*
 * Pairs a result value with a message, both fixed at construction; voice callbacks deliver their
 * data in it.
 */
package taurus;

public class ResultWrapper<T> {

    private T value;

    private String message;

    public ResultWrapper(T value, String message) {
        this.value = value;
        this.message = message;
    }

    public T getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
