/*
 * Marker interface for event sinks used by the SDK; it declares no methods.
 */
package taurus;

public interface EventSink {
}
