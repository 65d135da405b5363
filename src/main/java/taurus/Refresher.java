package taurus;

/**
 * Single-method hook that asks the implementer to reload its content.
 */
public interface Refresher {
     void refresh();
}
