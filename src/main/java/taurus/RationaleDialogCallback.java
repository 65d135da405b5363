/*
 * Rationale callback that adds a third answer, confirm.
 */
package taurus;

public interface RationaleDialogCallback extends RationaleCallback {
    void confirm();
}
