// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import android.content.Context;

import cn.norvavio.moffice.open.sdk.Assembly;

/**
 * Fetches and injects the code of an engine module (dex and so files) before it runs.
 */
public interface IDexLoadPlugin {

    interface LoadDexFinishCallBack {
        /**
         * error is null when the module's code is ready.
         */
        void onLoadFinish(Assembly assembly, Throwable error);
    }

    void injectDex(Context context, Assembly assembly, Callback callback);

    void startLoadDex(Context context, Assembly assembly, boolean silent, LoadDexFinishCallBack callBack);

    void cancel();
}
