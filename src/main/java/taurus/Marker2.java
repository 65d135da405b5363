/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package taurus;

public interface Marker2 {
}
