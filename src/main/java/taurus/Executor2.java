/*
 * Marker interface for executors used by the SDK; it declares no methods.
 */
package taurus;

public interface Executor2 {
}
