/*
 * Holds one value that take hands out only once and returns as null after that; peek returns the
 * value every time without consuming it.
 */
package taurus;

public class ConsumableValue<T> {

    private final T value;
    private boolean consumed = false;

    public ConsumableValue(T value) {
        this.value = value;
    }

    public T take() {
        if (consumed) {
            return null;
        }
        consumed = true;
        return value;
    }

    public T peek() {
        return value;
    }
}
