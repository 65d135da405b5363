/*
 * Passes the base context through LanguageManager.attachLanguage before H5Activity attaches it, so
 * the activity is built on the returned context.
 */
package com.alibaba.taurus.mpaas;

import android.content.Context;

import com.alipay.mobile.nebulacore.ui.H5Activity;

import taurus.LanguageManager;

public class H5TaurusActivity extends H5Activity {

    @Override
    public void attachBaseContext(Context base) {
        base = LanguageManager.instance.attachLanguage(base);
        super.attachBaseContext(base);
    }

}
