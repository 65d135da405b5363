/*
 * Empty interface with no methods; it only marks a type.
 */
package taurus;

public interface ScanMarker {
}
