/*
 * Turns a url into an ACTION_VIEW intent and starts it from a chosen context. All public overloads
 * funnel into the private to method, where -1 means no result is requested. It prefers a copy of
 * the intent limited to one package when that package has a matching activity. Next it applies the
 * optional rewriter, then offers the intent to NavHookManager. Only if no hook claims it does it
 * start the activity. from returns a new navigator bound to a context and leaves this one
 * unchanged.
 */
package com.alibaba.doraemon.impl.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

/**
 * Builds a VIEW intent for the url, prefers the app's own activity for it, lets the rewriter and
 * the hooks act on it, then starts it.
 */
public class NavigatorImpl implements Navigator {

    private static final String TAG = "NavigatorImpl";

    private final Context mFrom;

    public NavigatorImpl() {
        // A null context means each navigation falls back to Doraemon.getContext().
        this(null);
    }

    private NavigatorImpl(Context from) {
        mFrom = from;
    }

    @Override
    public Navigator from(Context context) {
        return new NavigatorImpl(context);
    }

    @Override
    public void to(String url) {
        to(url, null, -1);
    }

    @Override
    public void to(String url, IntentRewriter rewriter) {
        to(url, rewriter, -1);
    }

    @Override
    public void to(String url, String packageName, IntentRewriter rewriter) {
        to(url, packageName, rewriter, -1);
    }

    @Override
    public void to(String url, IntentRewriter rewriter, int requestCode) {
        to(url, null, rewriter, requestCode);
    }

    private void to(String url, String packageName, IntentRewriter rewriter, int requestCode) {
        // The bound context wins; otherwise the global one is read at call time.
        Context context = mFrom != null ? mFrom : Doraemon.getContext();
        if (context == null || url == null || url.length() == 0) {
            DoraemonLog.outLogError(TAG, "navigate failed, context or url empty: " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package-bound copy uses the given package, or the calling app's own package when
        // none is given.
        Intent own = new Intent(intent).setPackage(packageName != null ? packageName : context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(own, 0);
        // Without a match in that package, the original implicit intent is kept, so any app may
        // handle the url.
        if (infos != null && !infos.isEmpty()) {
            intent = own;
        }
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, so the activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
            // A rewriter returning null cancels the navigation silently.
            if (intent == null) {
                return;
            }
        }
        // Hooks run after rewriting, so they see the final intent, flags included.
        if (NavHookManager.runHooks(context, intent, requestCode)) {
            return;
        }
        try {
            // A result is requested only from an activity with a requestCode other than -1;
            // otherwise the code is dropped and a plain start is used.
            if (context instanceof Activity && requestCode != -1) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            DoraemonLog.outLogError(TAG, "no page for " + url + ": " + e);
        } catch (RuntimeException e) {
            DoraemonLog.outLogError(TAG, "startActivity " + url + " failed: " + e);
        }
    }
}
