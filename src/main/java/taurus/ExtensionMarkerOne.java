/*
 * Empty marker interface; implementing it adds only the type.
 */
package taurus;

public interface ExtensionMarkerOne {
}
