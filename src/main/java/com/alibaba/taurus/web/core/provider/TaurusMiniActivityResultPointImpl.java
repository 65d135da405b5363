/*
 * Forwards each activity result from the mini-app container unchanged to H5ActivityResultManager
 * and logs the call; the init and finalize hooks do nothing.
 */
package com.alibaba.taurus.web.core.provider;

import android.content.Intent;

import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;

import taurus.TaurusMpaasLog;

public class TaurusMiniActivityResultPointImpl implements ActivityResultPoint {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logged at error level on every result.
        TaurusMpaasLog.logError("TaurusMiniActivityResultPointImpl","onActivityResult");
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
