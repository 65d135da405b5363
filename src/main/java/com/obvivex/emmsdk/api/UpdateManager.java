/*
 * Contract for an asynchronous version check whose result reaches CheckListener, with checkCancel
 * to stop it.
 */
package com.obvivex.emmsdk.api;

import com.obvivex.emmsdk.api.model.UpdateInfo;

public interface UpdateManager {
    void checkNewVersion(CheckListener checkListener);

    void checkCancel();

    interface CheckListener {
        void onSuccess(UpdateInfo info);

        void onFailed();
    }
}
