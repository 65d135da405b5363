/*
 * Builds alert dialogs wrapped in a DtCommonDialogFragment. The constructor creates the
 * CommonDialogParams that every setter fills. createFragment hands the library a factory that
 * builds the AlertDialog later, with the context it is given. The factory applies a fixed alert
 * theme, uses createView's result as a custom title when it is non-null, and lets configureBuilder
 * add the rest, so subclasses supply only those two hooks.
 */
package taurus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.android.dingtalkui.dialog.CommonDialogParams;
import com.alibaba.android.dingtalkui.dialog.DtCommonDialogFragment;

/**
 * Setters declared here return T, while inherited setters such as setCancelable return the raw
 * CommonDialogBuilder type.
 */
public abstract class CommonDialogBuilder<T extends CommonDialogBuilder> extends BaseDialogBuilder<CommonDialogBuilder> {
    protected CommonDialogBuilder(Context context, FragmentManager fragmentManager) {
        params = new CommonDialogParams(context, fragmentManager);
    }

    public T setTitle(String title) {
        params.title = title;
        return (T)this;
    }

    /**
     * The resource is resolved to a string at call time through params.context and stored just like the
     * String overload.
     */
    public T setTitle(int resId) {
        params.title = params.context.getString(resId);
        return (T)this;
    }

    protected final String getTitle() {
        return params.title;
    }

    public T setSubtitle(String subtitle) {
        params.subtitle = subtitle;
        return (T)this;
    }

    protected final String getSubtitle() {
        return params.subtitle;
    }

    public T setPositiveButton(int positiveButtonTextResId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(params.context.getString(positiveButtonTextResId), listener);
    }

    public String getContent() {
        return params.content;
    }

    public T setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
        params.positiveText = positiveButtonText;
        params.positiveListener = listener;
        return (T)this;
    }

    protected final String getPositiveText() {
        return params.positiveText;
    }

    protected final DialogInterface.OnClickListener getPositiveListener() {
        return params.positiveListener;
    }

    public T setNegativeButton(int negativeButtonTextResId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(params.context.getString(negativeButtonTextResId), listener);
    }

    public T setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
        params.negativeText = negativeButtonText;
        params.negativeListener = listener;
        return (T)this;
    }

    protected final String getNegativeText() {
        return params.negativeText;
    }

    protected final DialogInterface.OnClickListener getNegativeListener() {
        return params.negativeListener;
    }

    protected final String getNeutralText() {
        return params.neutralText;
    }

    protected final DialogInterface.OnClickListener getNeutralListener() {
        return params.neutralListener;
    }

    @Override
    protected DialogFragment createFragment() {
        // The returned fragment is also kept in the fragment field, so isShowing can later reach
        // its dialog.
        fragment = DtCommonDialogFragment.createWithParams(new DtCommonDialogFragment.DialogFactory() {
            @Override
            public Dialog createDialog(Context context) {
                // The builder uses the context passed into createDialog rather than
                // params.context.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, UiResource.Styles.DtTheme_DTUI_Widget_Dialog_Alert);
                View customView = createView(context);
                if (customView != null) {
                    builder.setCustomTitle(customView);
                }
                // configureBuilder runs after the custom title is set, so it can still add buttons
                // or content before create().
                configureBuilder(context, builder);
                return builder.create();
            }
        }, params, isCancelable(), getOnCancelListener(), getOnDismissListener());
        return fragment;
    }

    /**
     * May return null, in which case no custom title is set.
     */
    protected abstract View createView(Context context);

    protected abstract void configureBuilder(Context context, AlertDialog.Builder builder);
}
