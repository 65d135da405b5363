// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import android.content.Context;

import cn.norvavio.moffice.open.sdk.Assembly;

/**
 * Told of the document view's lifecycle, the open result and target errors.
 */
public interface ILifeHookHandler {
    void onCreate();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void openResult(Throwable t);

    void onTargetError(Context context, Assembly assembly);
}
