/*
 * Signs on a standalone handwriting pad rather than a PDF page. It passes no PDF view to the base
 * class, so the base methods that need pdfView return early. Saving exports the drawn area as a
 * PNG on a worker thread, records that file as the source path that onRelease deletes in mode 1,
 * and uploads it through the inherited uploadDocument.
 */
package taurus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

public class FormSignPresenter extends HandwritingBasePresenter {
    public FormSignPresenter(Activity activity,
                             PDFHandWriteView handwriteView, DocSignParamModel paramModel,
                             DocSignResultModel resultModel, boolean enabled) {
        super(activity, null, handwriteView, paramModel, resultModel, null);
        enableEbenT7Mode(enabled);
    }

    /**
     * Only ever switches the mode on; passing false leaves the view's current setting.
     */
    public void enableEbenT7Mode(boolean enabled) {
        if (enabled && handwriteView != null) {
            handwriteView.setSupportEbenT7Mode(true);
        }
    }

    @Override
    public void onSaveAndQuit() {
        if (handwriteView == null) {
            return;
        }
        boolean canSave = handwriteView.canSave();
        // An empty pad, where canSave is false, shows a prompt and uploads nothing.
        if (!canSave) {
            ActivityUtils.showToast(AppResources2.Strings.doc_sign_input_alert);
            return;
        }
        // The area is exported to a bitmap on the calling thread; only the file write moves to a
        // worker.
        RectF rect = handwriteView.getAdjustiveCoordinatesRect(1.0f);
        Bitmap bitmap = handwriteView.exportToBitmapArea(rect);
        showUploadingDialog();
        ActivityUtils.createThread("formSign").start(new Runnable() {
            @Override
            public void run() {
                // The path is recorded before the upload so that onRelease can delete the file,
                // and the bitmap is recycled once it has been written.
                String path = DocSignFileUtils.saveBitmap(bitmap, "formSign.png");
                setSourcePath(path);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity has gone by the time the file is written, nothing is
                        // uploaded.
                        if (!ActivityUtils.isActivityValid(activity)) {
                            return;
                        }
                        hideLoading();
                        uploadDocument(path);
                    }
                });
            }
        });
    }

    @Override
    public boolean post(Runnable onFinish) {
        // Returns false and stores no action, because onSaveAndQuit does all of the saving in this
        // class.
        return false;
    }
}
