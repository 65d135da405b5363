/*
 * Contract for a sign toolbar: visibility, undo and redo availability, and its DocSignCallback.
 */
package taurus;

public interface DocSignToolbar {
    void hide();

    void show();

    void setEnabled(boolean enable, DocSignCallback callback);

    boolean canUndo();

    boolean canRedo();

    void setCallback(DocSignCallback callback);
}
