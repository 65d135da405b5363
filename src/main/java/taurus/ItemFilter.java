/*
 * Predicate that decides whether a menu item is kept.
 */
package taurus;

public interface ItemFilter {
    boolean accept(MenuItem2 item);
}
