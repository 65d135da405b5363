/*
 * Base for fluent dialog builders that keep their settings in a CommonDialogParams, which a
 * subclass must create before any setter is used. Setters write into params and return this cast
 * to T so calls can be chained. show() gets a DialogFragment from the subclass and shows it under
 * getTag(). It then runs pending transactions so the dialog exists, and calls onDialogShown. Any
 * exception there is printed, and the fragment is still returned.
 */
package taurus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.dingtalkui.dialog.CommonDialogParams;

public abstract class BaseDialogBuilder<T extends BaseDialogBuilder> {
    protected CommonDialogParams params;
    protected DialogFragment fragment = null;

    public FragmentManager getFragmentManager() {
        return params.fragmentManager;
    }


    public T setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return (T)this;
    }

    protected final boolean isCancelable() {
        return params.cancelable;
    }

    /**
     * 设置cancel事件的监听事件
     */
    public T setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        params.cancelListener = cancelListener;
        return (T)this;
    }

    protected final DialogInterface.OnCancelListener getOnCancelListener() {
        return params.cancelListener;
    }

    protected final DialogInterface.OnDismissListener getOnDismissListener() {
        return params.dismissListener;
    }

    public DialogFragment show() {
        DialogFragment fragment = createFragment();
        try {
            fragment.show(getFragmentManager(), getTag());
            getFragmentManager().executePendingTransactions();
            onDialogShown(fragment.getDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Reads the fragment field, which only a subclass's createFragment assigns; until then this
     * returns false.
     */
    public boolean isShowing() {
        Dialog dialog = fragment != null ? fragment.getDialog() : null;
        return dialog != null && dialog.isShowing();
    }

    protected abstract DialogFragment createFragment();

    protected void onDialogShown(Dialog dialog) {}

    // 用来fragment传递的关键字
    protected abstract String getTag();
}
