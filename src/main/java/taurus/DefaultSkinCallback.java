/*
 * A class with no members whose only role is to implement the ActionSheetMarker interface.
 */
package taurus;

public class DefaultSkinCallback implements ActionSheetMarker {
}
