/*
 * Interface with no methods, so implementing it adds only the type.
 */
package taurus;

public interface TaurusMarker {
}
