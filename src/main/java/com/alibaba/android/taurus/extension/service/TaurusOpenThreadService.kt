/*
 * Thread plugin that dispatches each Runnable to a ThreadPool executor chosen by the method:
 * single, computation, I/O, or the main handler for UI work.
 */
package com.alibaba.android.taurus.extension.service

import com.alibaba.android.dingtalk.extension.service.ThreadService
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurusOpenThreadService")
open class TaurusOpenThreadService : ThreadService() {

    override fun runInSingleExecutor(key: String?, r: Runnable) {
        ThreadPool.getInstance().singleExecutor.execute(r)
    }

    override fun runInUIExecutor(r: Runnable) {
        // Posting queues the runnable, so it runs later even when called on the main thread.
        ThreadPool.getMainHandler().post(r)
    }

    override fun runInComputeExecutor(r: Runnable) {
        ThreadPool.getInstance().computationExecutor.execute(r)
    }

    override fun runInIOExecutor(r: Runnable) {
        ThreadPool.getInstance().ioExecutor.execute(r)
    }

    override fun init() {
    }

}
