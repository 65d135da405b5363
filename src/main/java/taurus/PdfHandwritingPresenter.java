/*
 * Uses the PDF view's own handwriting mode, with no separate drawing view. onLoadStart turns that
 * mode on, and clear, undo and redo act on the view. Undo and redo are each followed by a refresh
 * so the page redraws. post stores the finish action before starting the save so that onPreview
 * can run it afterwards.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;

public class PdfHandwritingPresenter extends BaseSignPresenter {
    public PdfHandwritingPresenter(Activity activity, IAppPDFView pdfView,
                                   DocSignParamModel paramModel, DocSignResultModel resultModel, String sourcePath) {
        super(activity, pdfView, paramModel, resultModel, sourcePath);
    }

    @Override
    public void onLoadStart() {
        if (pdfView == null) {
            return;
        }
        pdfView.openHandwriting();
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onClear() {
        if (pdfView == null) {
            return;
        }
        pdfView.doClearHandwriting();
    }

    @Override
    public void onUndo() {
        if (pdfView == null) {
            return;
        }
        pdfView.undoHandwriting();
        pdfView.refreshDocument();
    }

    @Override
    public void onRedo() {
        if (pdfView == null) {
            return;
        }
        pdfView.redoHandwriting();
        pdfView.refreshDocument();
    }

    @Override
    public boolean post(final Runnable onFinish) {
        if (pdfView == null) {
            return false;
        }
        // Unlike HandwritingBasePresenter there is no canSave check, so post never runs the action
        // itself; it waits for onPreview.
        this.pendingAction = onFinish;
        pdfView.doSaveHandwriting(false);
        return true;
    }

}
