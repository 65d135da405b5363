/*
 * Holds the sign-session logic shared by presenters that work on a PDF view: page navigation,
 * saving and uploading the signed file, collecting existing annotations and ending the session.
 * Saving goes through post, which each subclass supplies. onSaveAndQuit hands post an action that
 * saves the document and uploads it, a subclass stores that action in pendingAction, and onPreview
 * later posts it to the main thread. A successful upload writes the URL into resultModel and calls
 * exitSign. In mode 1, exitSign goes through onRelease, which hands resultModel to DocSignManager
 * and finishes the activity. Methods that need pdfView return early when it is null.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.docsign.activity.DocSignBaseActivity;
import com.alibaba.dinggov.docsign.model.DocSignModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.ui.viewer.IAppPDFView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSignPresenter implements SignPresenter {
    protected Activity activity;
    protected IAppPDFView pdfView;
    protected DocSignParamModel paramModel;
    protected DocSignResultModel resultModel;
    protected DocSignUploader uploader;
    /**
     * Set by a subclass's post and run by onPreview; it is not cleared after running, so a later
     * onPreview posts it again.
     */
    protected Runnable pendingAction;
    /**
     * Deleted by onRelease in mode 1; FormSignPresenter sets it to the bitmap file it writes.
     */
    private String sourcePath;

    public BaseSignPresenter(
            Activity activity, IAppPDFView pdfView, DocSignParamModel paramModel, DocSignResultModel resultModel, String sourcePath) {
        this.activity = activity;
        this.pdfView = pdfView;
        this.paramModel = paramModel;
        this.resultModel = resultModel;
        this.uploader = new DocSignUploader();
        this.sourcePath = sourcePath;
    }

    @Override
    public void onLoadError(int pageNo) {
        if (pdfView == null) {
            return;
        }
        int count = pdfView.getPageCount();
        // Jumps only when the target lies in 0 to getPageCount() - 1 and ignores any other value,
        // so callers can pass a neighbour of the current page without checking bounds.
        if (pageNo < count && pageNo >= 0) {
            pdfView.jumpToPage(pageNo);
        }
    }

    @Override
    public void onRefresh2() {
        if (pdfView == null) {
            return;
        }
        int pageNo = pdfView.getCurrentPageNo();
        // Targets the page before the current one and leaves the bounds check to onLoadError.
        onLoadError(pageNo - 1);
    }

    @Override
    public void onSubmit() {
        if (pdfView == null) {
            return;
        }
        int pageNo = pdfView.getCurrentPageNo();
        // Targets the page after the current one; beyond the last page onLoadError ignores it.
        onLoadError(pageNo + 1);
    }

    @Override
    public void onSaveAndQuit() {
        post(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished while the save was pending, and in that case
                // nothing is saved or uploaded.
                if (!ActivityUtils.isActivityValid(activity)) {
                    return;
                }
                saveDocumentThenUpload();
            }
        });

    }

    private void saveDocumentThenUpload() {
        if (pdfView == null) {
            return;
        }
        // An unmodified document is uploaded as it is. A non-zero saveDocument result stops with
        // an error toast and no upload.
        if (pdfView.isDocumentModified()) {
            int ret = pdfView.saveDocument();
            if (ret != 0) {
                ActivityUtils.showToast(AppResources2.Strings.doc_sign_common_error);
                return;
            }
        }
        String fileName = pdfView.getDocument().getFileName();
        uploadDocument(fileName);
    }

    protected void uploadDocument(String path) {
        showUploadingDialog();
        // Success reaches onUploadSuccess through onDataReceived, and only then is the result set
        // to 0 with the returned URL and the session ended. On failure the loading state is
        // cleared and a toast is shown, but the session stays open.
        DataCallback2<String> callback = new DataCallback2<String>() {
            public void onUploadSuccess(String url) {
                hideLoading();
                if (resultModel != null) {
                    resultModel.setResult(0, null);
                    resultModel.setUrl(url);
                }
                ActivityUtils.showToast(AppResources2.Strings.doc_sign_upload_success_alert);
                exitSign();
            }

            @Override
            public void onProgress(String tag, int progress) {
            }

            @Override
            public void onException(String code, String msg) {
                hideLoading();
                ActivityUtils.showToast(AppResources2.Strings.doc_sign_upload_error_alert);
            }

            @Override
            public void onDataReceived(String path) {
                onUploadSuccess(path);
            }
        };
        // The callback passes through UserTracker.wrap before it reaches the uploader.
        uploader.upload(path, UserTracker.wrap(callback, DataCallback2.class, this.activity));
    }

    public void exitSign() {
        // Mode 1 releases fully, which delivers the result and removes the source file; any other
        // mode only finishes the activity here.
        if (paramModel.getMode() == 1) {
            onRelease();
        } else {
            if (ActivityUtils.isActivityValid(activity)) {
                activity.finish();
            }
        }
    }

    public void showUploadingDialog() {
        // Only a DocSignBaseActivity gets the uploading indicator; hideLoading uses the same check
        // to reset it.
        if (activity instanceof DocSignBaseActivity) {
            ((DocSignBaseActivity) activity).setLevel(AppResources2.Strings.doc_sign_uploading);
        }
    }

    public void hideLoading() {
        if (activity instanceof DocSignBaseActivity) {
            ((DocSignBaseActivity) activity).reset();
        }
    }

    @Override
    public void onRelease() {
        if (pdfView != null) {
            pdfView.closeDocument();
        }
        // Hands resultModel to the callback that launchDocSign stored, after which DocSignManager
        // drops that callback. This also happens when no upload has set a result.
        DocSignManager.getInstance().deliverDocSignResult(resultModel);

        if (paramModel != null) {
            // Mode 0 starts an asynchronous sort of full-sign documents. Mode 1 deletes sourcePath
            // when one is set.
            if (paramModel.getMode() == 0) {
                DocSignFileUtils.sortFullSignDocsAsync();
            } else if (paramModel.getMode() == 1 && !TextUtils.isEmpty(sourcePath)) {
                DocSignFileUtils.deleteFile(sourcePath);
            }
        }
        if (ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public void onPreview() {
        // Runs the stored save action on the main thread, and does nothing if post has not stored
        // one.
        if (pendingAction != null) {
            MainThreadHandler.getInstance().post(pendingAction);
        }
    }

    @Override
    public void setResultCallback(DataCallback2<List<DocSignModel>> callback) {
        // Without a viewer, the callback is answered at once with null rather than an empty list.
        if (pdfView == null) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
            return;
        }
        // Annotations are read and converted on a worker thread, and the list is then posted back
        // so that the callback receives it on the main thread. Null annotations are skipped, and a
        // null or empty source gives an empty list.
        ActivityUtils.createThread("getAllSigns").start(new Runnable() {
            @Override
            public void run() {
                ArrayList<Annotation> annotations = pdfView.getAnnotationNewList("", 1);
                List<DocSignModel> models = new ArrayList<DocSignModel>();
                if (annotations != null && !annotations.isEmpty()) {
                    for (Annotation annotation : annotations) {
                        if (annotation == null) {
                            continue;
                        }
                        DocSignModel model = new DocSignModel();
                        model.setAuthor(annotation.getAuthorName());
                        model.setCreateTime(annotation.getCreateTime());
                        model.setPageNo(annotation.getPageNo());
                        models.add(model);
                    }
                }
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDataReceived(models);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSave() {
        if (pdfView == null) {
            return;
        }
        // Removes the annotations and then refreshes so the viewer redraws without them.
        pdfView.deleteAllAnnotations(1);
        pdfView.refreshDocument();
    }
}
