/*
 * An empty marker interface with no methods; it only tags the types that implement it.
 */
package taurus;

public interface DocSignMarker {
}
