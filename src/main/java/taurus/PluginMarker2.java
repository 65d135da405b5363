/*
 * Empty interface with no methods, usable only as a type tag.
 */
package taurus;

public interface PluginMarker2 {
}
