/*
 * Single no-argument callback; the caller decides when execute runs.
 */
package taurus;

public interface Action {
    void execute();
}
