package taurus;

import com.alibaba.dinggov.docsign.model.DocSignModel;

import java.util.List;

/**
 * What a signing screen can be asked to do with the document it shows: open, close, clear, undo
 * and redo the handwriting, move between pages, list the signatures, save and finish. The signing
 * activity forwards each call to the presenter it holds.
 */
public interface SignPresenter {

    /** Opens handwriting on the current page. */
    void onLoadStart();

    /** Closes handwriting. */
    void onLoadEnd();

    /** Moves to the page with this zero-based number; numbers out of range are ignored. */
    void onLoadError(int pageNo);

    /** Moves to the previous page. */
    void onRefresh2();

    /** Moves to the next page. */
    void onSubmit();

    void onClear();

    void onUndo();

    void onRedo();

    /** Saves the handwriting; onFinish runs once it is saved. Returns whether a save started. */
    boolean post(Runnable onFinish);

    /** Runs the action left waiting for the end of a handwriting save. */
    void onPreview();

    /** Reads every signature of the document and hands the list to the callback. */
    void setResultCallback(DataCallback2<List<DocSignModel>> callback);

    /** Deletes every signature of the document. */
    void onSave();

    /** Saves the handwriting and the document, then uploads it. */
    void onSaveAndQuit();

    /** Closes the document and delivers the result. */
    void onRelease();
}
