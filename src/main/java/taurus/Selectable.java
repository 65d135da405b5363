/*
 * A marker interface with a type parameter and no methods, implemented by ClickableAdapter.
 */
package taurus;

public interface Selectable<T> {

}
