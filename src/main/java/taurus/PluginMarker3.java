/*
 * Marker interface that adds nothing to SignCallback.
 */
package taurus;

public interface PluginMarker3 extends SignCallback {
}
