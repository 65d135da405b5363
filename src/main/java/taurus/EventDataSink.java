/*
 * Receives an event's result value, its string extras, or an error code and message.
 */
package taurus;

public interface EventDataSink<T> {
    void setValue(T action);

    void putExtra(String key, String value);

    void onError(String code, String msg);
}
