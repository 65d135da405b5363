/*
 * Two answers to a rationale prompt: cancel or proceed.
 */
package taurus;

public interface RationaleCallback {
    void cancel();

    void proceed();
}
