/*
 * Represents one step of a message trace as a node that carries the affected messages, and reuses
 * node objects through a small shared pool. Callers get nodes from obtain, which reuses a pooled
 * node or builds a new one. They hand nodes back with recycle, which blanks the strings and keeps
 * the node while the pool holds fewer than 20. The inUse flag makes the start, end and commit
 * checks log an error and return false on a recycled node. Every pool read and write takes the
 * poolSync lock.
 */
package com.alibaba.taurus.im.trace.model

import com.google.gson.annotations.Expose
import kotlin.jvm.JvmStatic
import taurus.ImLog

/**
 * 全链路单节点数据
 */
class IMMsgFullLinkNode(
        tctp: String,
        stctp: String,
        serverId: String,
        rpcId: String,
        uid: String,
        deviceId: String,
        stepId: String,
        parentId: String,
        errorCode: String,
        timestamp: Long,
        @Expose
        var msgInfos: List<MsgInfo>
) : IMBaseFullLinkNode(tctp, stctp, serverId, rpcId, uid, deviceId, stepId, parentId, timestamp, errorCode) {
    /**
     * Link to the next free node while this one sits in the pool.
     */
    private var next: IMMsgFullLinkNode? = null
    /**
     * Set to 1 while the node is handed out and 0 after recycle; new nodes start at 1.
     */
    private var inUse: Int = 1
    override fun isStartNode(): Boolean {
        if (inUse == 0) {
            ImLog.logError(TAG, "node is recycled!!!")
            return false
        }
        return parentId == "-1"
    }

    override fun isEndNode(): Boolean {
        if (inUse == 0) {
            ImLog.logError(TAG, "node is recycled!!!")
            return false
        }
        // Any error code other than "1000" ends the chain at whatever step it occurred.
        if (errorCode != "1000") {
            // 错误码不为 1000 时即为末尾节点
            return true
        }
        // For stctp "1" or "3" the last step is "500"; for every other stctp it is "300".
        if (stctp == "1" || stctp == "3") {
            return stepId == "500"
        }
        return stepId == "300"
    }

    internal fun markInUse() {
        inUse = 1
    }

    /**
     * timestamp keeps its old value, and obtain overwrites it on reuse. When the pool is already
     * full, the node is not kept.
     */
    fun recycle() {
        inUse = 0
        tctp = ""
        stctp = ""
        serverId = ""
        rpcId = ""
        uid = ""
        deviceId = ""
        stepId = ""
        parentId = ""
        errorCode = ""
        msgInfos = emptyList()
        synchronized(poolSync) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool
                pool = this
                poolSize++
            }
        }
    }


    /**
     * 整百的 stepId（1000 除外）及额外节点需要上报
     *
     * @return 是否需要上报
     */
    override fun needCommit(): Boolean {
        if (inUse == 0) {
            ImLog.logError(TAG, "node is recycled!!!")
            return false
        }

        val tempStepid = stepId.toIntOrNull()
        // && binds tighter than ||, so "300" commits, "1000" and "350" do not, and "250" commits
        // only through the extra list. A non-numeric stepId can match only that list.
        val needCommit: Boolean = tempStepid != null && tempStepid != 1000 && tempStepid % 100 == 0
                || sExtraNodeIds.contains(stepId)

        return needCommit
    }

    class MsgInfo(
            @Expose
            val cid: String,
            @Expose
            val msgId: String,
            @Expose
            var msgType: String,
            @Expose
            val sender: String
    )

    companion object {
        const val TAG: String = "IMMsgFullLinkNode"
        private val sExtraNodeIds: List<String> = listOf(
                "260", "160", "270", "280", "290", "150", "250")

        const val MAX_POOL_SIZE: Int = 20
        private val poolSync: Any = Object()
        private var pool: IMMsgFullLinkNode? = null
        private var poolSize: Int = 0

        @JvmStatic
        fun obtain(
                tctp: String, stctp: String, serverId: String, rpcId: String,
                uid: String, deviceId: String, stepId: String, parentId: String, errorCode: String, timestamp: Long,
                msgInfos: List<MsgInfo>
        ): IMMsgFullLinkNode {
            synchronized(poolSync) {
                if (pool != null) {
                    val node: IMMsgFullLinkNode = pool!!
                    pool = node.next
                    node.markInUse()
                    node.tctp = tctp
                    node.stctp = stctp
                    node.serverId = serverId
                    node.rpcId = rpcId
                    node.uid = uid
                    node.deviceId = deviceId
                    node.stepId = stepId
                    node.parentId = parentId
                    node.errorCode = errorCode
                    node.msgInfos = msgInfos
                    node.timestamp = timestamp
                    poolSize = poolSize - 1
                    return node
                }
            }
            return IMMsgFullLinkNode(
                    tctp, stctp, serverId, rpcId, uid, deviceId, stepId, parentId, errorCode,
                    timestamp, msgInfos
            )
        }
    }
}
