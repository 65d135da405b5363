/*
 * Base activity that implements SignPresenter by forwarding each call to an optional delegate;
 * while the delegate is null every call does nothing, and post returns false. It also manages one
 * non-cancelable progress dialog through setLevel and reset. onDestroy forwards onRelease to the
 * delegate before the superclass teardown. getLayoutId returns 0, so subclasses supply the real
 * layout.
 */
package com.alibaba.dinggov.docsign.activity;

import com.alibaba.dinggov.docsign.model.DocSignModel;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;

import java.util.List;

import taurus.DataCallback2;
import taurus.Refresher;
import taurus.SignPresenter;

public class DocSignBaseActivity <P extends Refresher> extends BaseActionBarActivity<P> implements SignPresenter {

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Public and assigned from outside; every forwarding method checks it for null, so calls made
     * before it is set are dropped.
     */
    public SignPresenter delegate;

    @Override
    public void onLoadStart() {
        if (delegate != null) {
            delegate.onLoadStart();
        }
    }

    @Override
    public void onLoadEnd() {
        if (delegate != null) {
            delegate.onLoadEnd();
        }
    }

    @Override
    public void onLoadError(int pageNo) {
        if (delegate != null) {
            delegate.onLoadError(pageNo);
        }
    }

    @Override
    public void onRefresh2() {
        if (delegate != null) {
            delegate.onRefresh2();
        }
    }

    @Override
    public void onSubmit() {
        if (delegate != null) {
            delegate.onSubmit();
        }
    }

    @Override
    public void onClear() {
        if (delegate != null) {
            delegate.onClear();
        }
    }
    @Override
    public void onUndo() {
        if (delegate != null) {
            delegate.onUndo();
        }
    }
    @Override
    public void onRedo() {
        if (delegate != null) {
            delegate.onRedo();
        }
    }

    /**
     * Returns the delegate's answer, or false when there is no delegate.
     */
    @Override
    public boolean post(Runnable run) {
        if (delegate != null) {
            return delegate.post(run);
        }
        return false;
    }

    @Override
    public void onPreview() {
        if (delegate != null) {
            delegate.onPreview();
        }
    }

    @Override
    public void setResultCallback(DataCallback2<List<DocSignModel>> callback) {
        if (delegate != null) {
            delegate.setResultCallback(callback);
        }
    }

    @Override
    public void onSave() {
        if (delegate != null) {
            delegate.onSave();
        }
    }

    @Override
    public void onSaveAndQuit() {
        if (delegate != null) {
            delegate.onSaveAndQuit();
        }
    }

    @Override
    public void onRelease() {
        if (delegate != null) {
            delegate.onRelease();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the delegate first means it is torn down before the base activity's own
        // destroy work; subclasses that override onDestroy and call super still reach this
        // forwarding.
        onRelease();
        super.onDestroy();
    }

    protected TaurusProgressDialog progressDialog;
    private TaurusProgressDialog.ProgressOption progressOption;
    /**
     * The argument is used as a string resource id for the message. The dialog and one option
     * object (no back-cancel, no outside-touch cancel) are created on first use and reused by
     * later calls.
     */
    public void setLevel(int progress) {
        if (progressDialog == null) {
            progressDialog = new TaurusProgressDialog();
        }
        if (progressOption == null) {
            progressOption = new TaurusProgressDialog.ProgressOption();
            progressOption.cancelable = false;
            progressOption.cancelOnTouchOutside = false;
        }
        progressDialog.show(this, progressOption, getResources().getString(progress));
    }

    /**
     * Does nothing if setLevel never ran; the dialog object is kept for reuse by the next
     * setLevel.
     */
    public void reset() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
