/*
 * Empty marker interface that tags a type and declares no methods.
 */
package taurus;

public interface EventMarker {
}
