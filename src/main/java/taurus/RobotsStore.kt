/*
 * Defines robot storage for each conversation: query, insert, delete and count, all keyed by
 * conversation id.
 */
package taurus

import com.alibaba.android.dingtalkim.base.model.BotModelObject

interface RobotsStore {
    fun queryRobots(cid: String): List<BotModelObject>

    fun insertRobots(cid: String, robots: List<BotModelObject>): Int

    fun deleteRobots(cid: String): Int

    fun countRobots(cid: String): Int
}
