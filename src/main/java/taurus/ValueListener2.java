/*
 * Receives each new value an ObservableValue2 changes to.
 */
package taurus;

public interface ValueListener2<T> {
    void onValueChanged(T value);
}
