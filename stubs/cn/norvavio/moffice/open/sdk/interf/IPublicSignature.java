// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

import android.app.Activity;

/**
 * Checks the host's app key before the engine opens a document; the callback gets onSuccess only
 * for a valid key.
 */
public interface IPublicSignature {
    void sign(Activity activity, String appKey, Callback callback);

    void destroy();
}
