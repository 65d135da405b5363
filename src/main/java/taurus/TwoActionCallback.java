/*
 * Callback interface with two hooks, onConfirm and onCancel, for a choice with two outcomes.
 */
package taurus;

public interface TwoActionCallback {

    void onConfirm();

    void onCancel();
}
