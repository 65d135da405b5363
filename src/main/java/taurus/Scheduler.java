/*
 * Marker interface for schedulers used by the SDK; it declares no methods.
 */
package taurus;

public interface Scheduler {
}
