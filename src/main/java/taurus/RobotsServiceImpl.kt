/*
 * Gives one shared service that runs each store operation on a newly started background thread and
 * reports the result through CallbackUtils.onSuccess. A null or empty cid, or an empty robot list
 * on insert, is answered at once on the calling thread with an empty list or 0, and the store is
 * never touched in that case. The store behind it is a CombinedRobotsStore, so reads go through
 * its cache.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils

/**
 * Implementation of cover layer service layer related to group chat robot.
 */
class RobotsServiceImpl private constructor() : RobotsService {
    // 具体存储实现类
    private val store: RobotsStore = CombinedRobotsStore()

    companion object {

        fun getService(): RobotsService {
            return Holder.instance
        }
    }

    private object Holder {
        /**
         * Created the first time Holder is accessed, which happens on the first getService call.
         */
        val instance: RobotsServiceImpl = RobotsServiceImpl()
    }

    override fun queryRobotsAsync(cid: String?, callback: Callback<List<BotModelObject>>?) {
        if (cid.isNullOrEmpty()) {
            CallbackUtils.onSuccess(callback, emptyList<BotModelObject>())
            return
        }
        runInBackground {
            val results = store.queryRobots(cid)
            CallbackUtils.onSuccess(callback, results)
        }
    }

    override fun insertRobotsAsync(cid: String?, robots: List<BotModelObject>, callback: Callback<Int>?) {
        if (cid.isNullOrEmpty() || robots.isEmpty()) {
            CallbackUtils.onSuccess(callback,0)
            return
        }
        // Snapshots the list so that later changes by the caller cannot affect the insert running
        // on the background thread.
        val robotList = robots.toList()
        runInBackground {
            val result = store.insertRobots(cid, robotList)
            CallbackUtils.onSuccess(callback, result)
        }
    }

    override fun deleteRobotsAsync(cid: String?, callback: Callback<Int>?) {
        if (cid.isNullOrEmpty()) {
            CallbackUtils.onSuccess(callback, 0)
            return
        }
        runInBackground {
            val result = store.deleteRobots(cid)
            CallbackUtils.onSuccess(callback, result)
        }
    }

    private fun runInBackground(runnable: Runnable) {
        // Each call starts a new thread rather than queuing work on a shared one.
        ActivityUtils.newThread("RobotsServiceImpl", 4).start(runnable)
    }
}
