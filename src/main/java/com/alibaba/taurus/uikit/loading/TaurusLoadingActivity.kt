/*
 * Hosts the loading layout in an activity that touches outside it cannot close, and that finishes
 * with no transition animation.
 */
package com.alibaba.taurus.uikit.loading

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import taurus.LoadingResources
import taurus.TaurusLoading

/**
 * 耗时气泡的页面
 */
internal class TaurusLoadingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)

        setContentView(LoadingResources.layout.activity_taurus_loading)
    }

    override fun onBackPressed() {
        // Back press never calls super, so the activity does not finish by itself here.
        TaurusLoading.dismissWithCallback()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
