/*
 * Declares asynchronous query, insert and delete of a conversation's robots, each reporting
 * through a Callback, and getService hands out the shared RobotsServiceImpl instance.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.wukong.Callback

interface RobotsService {
    fun queryRobotsAsync(cid: String?, callback: Callback<List<BotModelObject>>?)

    fun insertRobotsAsync(cid: String?, robots: List<BotModelObject>, callback: Callback<Int>?)

    fun deleteRobotsAsync(cid: String?, callback: Callback<Int>?)

    companion object {
        fun getService(): RobotsService {
            return RobotsServiceImpl.getService()
        }
    }
}
