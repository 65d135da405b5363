/*
 * Holds a typed value that can be set, optionally synced, or reset.
 */
package taurus;

public interface ValuePicker<T> {
    void setValue(T value, boolean sync);
    void reset();
}
