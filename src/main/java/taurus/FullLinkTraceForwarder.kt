/*
 * Turns message trace points from the AIM trace callback into IMMsgFullLinkNode records and passes
 * each one to IMFullLinkManager.saveNode. Only message points are handled, and base and
 * conversation points are ignored. One node is saved for each message info on the point. Every
 * node shares the base point's fields, and its trace id (tcId) is chosen by subTraceType.
 */
package taurus

import com.alibaba.android.ark.AIMFullLinkPointBase
import com.alibaba.android.ark.AIMFullLinkPointConv
import com.alibaba.android.ark.AIMFullLinkPointMsg
import com.alibaba.android.ark.AIMTraceListener
import com.alibaba.taurus.im.trace.model.IMMsgFullLinkNode
import com.alibaba.taurus.im.trace.model.IMMsgFullLinkNode.MsgInfo

class FullLinkTraceForwarder : AIMTraceListener {
    override fun OnCommitMsgPoint(msg: AIMFullLinkPointMsg?) {
        if (msg == null) {
            return
        }

        forwardNodes(msg)
    }

    private fun forwardNodes(msg: AIMFullLinkPointMsg) {
        // After the loop these hold the cid and sender of the last info. They feed the tcId for
        // subTraceType "1" and "3".
        var tempCid = ""
        var tempSender = ""
        var nodeMsgInfos: MutableList<MsgInfo>
        val tempInfos = msg.msgInfos
        if (!CollectionUtils.isEmpty(tempInfos)) {
            nodeMsgInfos = ArrayList(tempInfos.size)
            tempInfos.forEach {
                tempCid = it.cid
                tempSender = it.sender
                nodeMsgInfos.add(
                    MsgInfo(
                        cid = it.cid,
                        msgId = it.msgId,
                        msgType = it.msgType,
                        sender = it.sender
                    )
                )
            }
        } else {
            // An empty info list still yields one node, carried by a placeholder whose fields are
            // all empty strings.
            nodeMsgInfos = arrayListOf(
                MsgInfo(
                    cid = "",
                    msgId = "",
                    msgType = "",
                    sender = ""
                )
            )
        }

        val basePoint = msg.basePoint
        var tcId = basePoint.tcId
        if (basePoint.subTraceType == "1" ||
            basePoint.subTraceType == "3"
        ) {
            // For example, cid "c1", sender "7@d" and index "42" give "c1_7@d_42". With the
            // placeholder the result is "__42".
            tcId = "${tempCid}_${tempSender}_${basePoint.index}"
        }

        nodeMsgInfos.forEach {
            // For subTraceType "2", tcId is rebuilt from each info that has cid, msgId and sender
            // set. Otherwise it keeps the value it already holds, which is the base tcId or the
            // one from an earlier info.
            if (basePoint.subTraceType == "2" &&
                it.cid.isNotEmpty() && it.msgId.isNotEmpty() && it.sender.isNotEmpty()
            ) {
                tcId = "${it.cid}_${it.sender}_${it.msgId}"
            }

            // Each node carries exactly one MsgInfo, even when the point had several.
            val node = IMMsgFullLinkNode.obtain(
                basePoint.traceType, basePoint.subTraceType, basePoint.serveId ?: "",
                tcId, basePoint.uid, basePoint.deviceId, basePoint.stepId,
                basePoint.parent, basePoint.code, basePoint.timeStamp,
                listOf(it)
            )
            IMFullLinkManager.saveNode(node)
        }
    }

    override fun OnCommitBasePoint(konChainPointBase: AIMFullLinkPointBase?) {
        // not used
    }

    override fun OnCommitConvPoint(point: AIMFullLinkPointConv?) {
        // not used
    }
}
