package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;

/**
 * Base of the app's custom dialogs. Without a context the dialog belongs to the page in front;
 * showing and dismissing are skipped once that page is gone.
 */
public class DDDialog extends Dialog {

    public DDDialog(Context context) {
        super(orTopActivity(context));
    }

    public DDDialog(Context context, int themeResId) {
        super(orTopActivity(context), themeResId);
    }

    private static Context orTopActivity(Context context) {
        if (context != null) {
            return context;
        }
        WeakReference<Activity> top = AppStateTracker.getInstance().getTopActivity();
        return top != null ? top.get() : null;
    }

    private boolean isOwnerAlive() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    @Override
    public void show() {
        if (!isOwnerAlive()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed with its page
        }
    }
}
