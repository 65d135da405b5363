/*
 * Declares an empty marker type with no methods to implement.
 */
package taurus;

public interface ActionSheetMarker {}
