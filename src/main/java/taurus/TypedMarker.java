/*
 * Empty generic interface; its type parameter is its only content.
 */
package taurus;

public interface TypedMarker<T> {

}
