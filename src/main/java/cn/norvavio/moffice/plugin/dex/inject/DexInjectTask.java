/*
 * Runs one assembly's dex injection on a background thread and reports the result on the main
 * thread. doInBackground stops at the first step that fails and returns an Exception naming it, or
 * null when every step passed. onPostExecute turns that into the callback's success or failure.
 * The dex list comes from the assembly's dex directory through DexErrorHandler, so it is read only
 * after the loaded check has passed.
 */
package cn.norvavio.moffice.plugin.dex.inject;

import android.content.Context;
import android.os.AsyncTask;

import cn.norvavio.moffice.open.sdk.Assembly;
import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.plugin.dex.inject.core.DexInjector;

import java.util.List;

/**
 * Injects the dexes of a module that a loader has unpacked; the callback hears true on success,
 * or the failure.
 */
final class DexInjectTask extends AsyncTask<Void, Void, Exception> {
    private final Assembly assembly;
    private final Context context;
    private final Callback callback;

    DexInjectTask(Assembly assembly, Context context, Callback callback) {
        this.assembly = assembly;
        // Only the application context is kept, so the background work holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        if (!DexErrorHandler.isLoaded(context, assembly)) {
            return new Exception("dex of " + assembly + " is not loaded");
        }
        List<String> dexFiles = DexErrorHandler.parseMd5List(DexErrorHandler.getDexDir(context, assembly));
        if (dexFiles.isEmpty()) {
            return new Exception("no dex of " + assembly + " found");
        }
        if (!DexInjector.injectDex(context, dexFiles, assembly)) {
            return new Exception("dex of " + assembly + " could not be injected");
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Exception error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(Boolean.TRUE);
        } else {
            callback.onFailed(error.getMessage(), error);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            // AsyncTask calls this instead of onPostExecute after a cancel, so the callback still
            // hears once, here with no throwable.
            callback.onFailed("dex inject of " + assembly + " cancelled", null);
        }
    }
}
