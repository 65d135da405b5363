/*
 * Shows nothing and finishes in its first onResume, after logging a marker line in onCreate.
 */
package com.obvivex.emmsdk.component.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvivex.emmsdk.consts.NsLog;

/**
 * 空界面，显示后立即关闭
 */
public class MdmHuaWeiEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NsLog.d("MdmHuaWeiEmptyActivity","********************************");
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
