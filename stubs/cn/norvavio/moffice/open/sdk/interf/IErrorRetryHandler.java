// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import android.view.ViewGroup;

/**
 * Shows a failed open in the document view; retry opens the document again.
 */
public interface IErrorRetryHandler {
    void onError(ViewGroup parent, Throwable error, Runnable retry);
}
