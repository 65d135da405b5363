/*
 * Pairs the PDF view with a separate PDFHandWriteView for drawing. onLoadStart opens the
 * hand-write annotation between the two views, and onLoadEnd closes it. Clear, undo and redo act
 * on the handwriting view alone. post stores the finish action and then either saves the
 * handwriting through the PDF view or, when there is nothing to save, runs the action at once
 * through onPreview.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

public class HandwritingBasePresenter extends BaseSignPresenter {
    protected PDFHandWriteView handwriteView;

    public HandwritingBasePresenter(Activity activity, IAppPDFView pdfView, PDFHandWriteView handWriteView,
                                    DocSignParamModel paramModel, DocSignResultModel resultModel, String sourcePath) {
        super(activity, pdfView, paramModel, resultModel, sourcePath);
        this.handwriteView = handWriteView;
    }

    @Override
    public void onLoadStart() {
        if (pdfView == null) {
            return;
        }
        pdfView.openHandWriteAnnotation(handwriteView, handwriteView);
    }

    @Override
    public void onLoadEnd() {
        if (pdfView == null) {
            return;
        }
        pdfView.doCloseHandwriteInfo(handwriteView, handwriteView);
    }

    @Override
    public void onClear() {
        handwriteView.doClearHandwriteInfo();
    }

    @Override
    public void onUndo() {
        handwriteView.doUndoHandwriteInfo();
    }

    @Override
    public void onRedo() {
        handwriteView.doRedoHandwriteInfo();
    }

    @Override
    public boolean post(final Runnable onFinish) {
        if (pdfView == null) {
            return false;
        }
        this.pendingAction = onFinish;
        // With nothing drawn, the pending action runs immediately, so save-and-quit continues
        // without writing any handwriting. Otherwise the action stays stored until onPreview is
        // called.
        boolean canSave = handwriteView.canSave();
        if (!canSave) {
            onPreview();
        } else {
            pdfView.doSaveHandwriteInfo(true, false, handwriteView);
        }
        // Returns true whenever a PDF view exists, whether or not anything was saved.
        return true;
    }
}
