/*
 * A callback interface with a single run method that takes no arguments and returns nothing.
 */
package taurus;

public interface TimedAction {
    void run();
}
