/*
 * Defines the shared fields of one trace node in a message's full link, all marked with @Expose
 * for Gson serialization, and the order used to sort nodes. Subclasses decide whether a node
 * starts or ends a chain and whether it is reported.
 */
package com.alibaba.taurus.im.trace.model

import com.google.gson.annotations.Expose
import java.io.Serializable

abstract class IMBaseFullLinkNode(
        @Expose
        var tctp: String,
        @Expose
        var stctp: String,
        /** 服务器编码 */
        @Expose
        var serverId: String,
        /** RPC ID */
        @Expose
        var rpcId: String,
        /** 用户ID */
        @Expose
        var uid: String,
        /** 设备ID */
        @Expose
        var deviceId: String,
        @Expose
        var stepId: String,
        @Expose
        var parentId: String,
        @Expose
        var timestamp: Long,
        /** 错误码 */
        @Expose
        var errorCode: String
) : Serializable, Comparable<IMBaseFullLinkNode> {

    /**
     * 按 stepId 对节点进行排序
     *
     * @param other 待比较的对象
     */
    override fun compareTo(other: IMBaseFullLinkNode): Int {
        // Compares stepId as strings, not numbers, so "90" sorts after "500" because '9' is
        // greater than '5'; equal strings give 0.
        return if (stepId > other.stepId) 1 else if (stepId < other.stepId) -1 else 0
    }

    /**
     * 是否起始节点
     *
     * @return 是否开始节点
     */
    abstract fun isStartNode(): Boolean

    /**
     * 是否末尾节点
     *
     * @return 是否末尾节点
     */
    abstract fun isEndNode(): Boolean

    /**
     * 当前节点是否需要上报
     *
     * @return 是否需要上报
     */
    abstract fun needCommit(): Boolean
}
