/*
 * Outcomes that PatternPresenter sends to its attached view, one per input.
 */
package taurus;

public interface PresenterView {
    void onSuccess();

    void onError(String msg);

    void onHint(String msg);

    void onLocked();
}
