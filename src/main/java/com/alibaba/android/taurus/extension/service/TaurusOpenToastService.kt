/*
 * Toast plugin in which every variant, plain, failure or success, with or without a duration,
 * makes the same ToastUtil.showToast call with the message and the application from TaurusManager.
 */
package com.alibaba.android.taurus.extension.service

import com.alibaba.android.dingtalk.extension.service.ToastService
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.TaurusManager

@RegisterPlugin("taurusOpenToastService")
open class TaurusOpenToastService : ToastService() {


    override fun showToast(msg: String) {
        // Passing the application rather than an activity means a toast can be shown without any
        // activity reference.
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }

    override fun showToast(msg: String, duration: Int) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }

    override fun showFailToast(msg: String) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }

    override fun showFailToast(msg: String, duration: Int) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }

    override fun showSuccessToast(msg: String) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }

    override fun showSuccessToast(msg: String, duration: Int) {
        ToastUtil.showToast(TaurusManager.getApplication(), msg)
    }


    override fun init() {}
}
