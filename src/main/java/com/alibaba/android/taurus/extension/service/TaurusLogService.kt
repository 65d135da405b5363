/*
 * Logging plugin that forwards each log level to TaurusLogger, passing a tag derived from the
 * current bundle id ahead of the caller's tag and message.
 */
package com.alibaba.android.taurus.extension.service

import android.text.TextUtils
import android.util.Log
import com.alibaba.android.dingtalk.extension.service.LogService
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.TaurusLogger

@RegisterPlugin("taurusLogService")
open class TaurusLogService : LogService() {
    companion object

    private var currentBundleId: String? = ""
    private var logTag = "ExtensionSdk"

    override fun setBundleId(appId: String) {
        this.currentBundleId = appId
        // Example: appId "dd" keeps the tag "ExtensionSdk", while "abc" gives "ExtensionSdk_abc";
        // before any call the tag is "ExtensionSdk".
        logTag = if (TextUtils.equals(appId, "dd")) "ExtensionSdk" else "ExtensionSdk_$appId"
    }

    override fun init() {

    }

    override fun warning(tag: String?, msg: String?) {
        TaurusLogger.warn(logTag, tag, msg)
    }

    override fun warning(tag: String?, msg: String?, throwable: Throwable?) {
        // TaurusLogger.warn takes no throwable here, so the stack trace is appended to the message
        // after a newline; a null throwable logs msg unchanged.
        TaurusLogger.warn(logTag, tag, if (throwable == null) msg else "$msg\n${Log.getStackTraceString(throwable)}")
    }

    override fun info(tag: String?, msg: String?) {
        TaurusLogger.info(logTag, tag, msg)
    }

    override fun error(tag: String?, msg: String?) {
        TaurusLogger.error(logTag, tag, msg)
    }

    override fun error(tag: String?, msg: String?, throwable: Throwable?) {
        TaurusLogger.errorWithThrowable(logTag, tag, msg, throwable)
    }

    override fun debug(tag: String?, msg: String?) {
        TaurusLogger.debug(logTag, tag, msg)
    }
}
