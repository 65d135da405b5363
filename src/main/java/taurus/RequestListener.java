/*
 * Hooks receiving the RequestTask2 at its start and at its finish.
 */
package taurus;

public interface RequestListener {
    void onStart(RequestTask2 task);
    void onFinish(RequestTask2 task);
}
