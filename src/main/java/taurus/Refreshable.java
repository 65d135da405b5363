/*
 * Single-method contract for objects that can be told to refresh.
 */
package taurus;

public interface Refreshable {

    void refresh();
}
