/*
 * Generic interface with no members; nothing in its body uses T.
 */
package taurus;

public interface ItemMarker<T> {

}
