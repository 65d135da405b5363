// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import android.view.ViewGroup;

/**
 * Shows and hides what the document view shows while a document is being opened.
 */
public interface ILoadingHandler {
    void onLoading(ViewGroup parent, boolean loading);
}
