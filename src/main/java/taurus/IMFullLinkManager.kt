/*
 * Records message trace nodes in a per-user Room table and, when a chain ends, turns its stored
 * records into trace reports. saveNode filters a node and queues NodeSaveTask on ThreadPool's
 * singleExecutor, which stores the node as JSON keyed by its rpcId. On an end node the task loads
 * every record with that tcid and hands them to uploadNodes. uploadNodes parses the records,
 * orders and trims the chain, gives every node the last node's message info, reports one
 * TraceModel per node when shouldUpload allows, logs the JSON and deletes the records.
 * uploadPendingNodes runs the same upload for every tcid group still stored.
 */
package taurus

import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.android.database.TaurusRoomDatabase
import com.alibaba.taurus.android.trace.inter.model.TraceModel
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.trace.model.IMBaseFullLinkNode
import com.alibaba.taurus.im.trace.model.IMMsgFullLinkNode
import com.alibaba.taurus.vip.model.VipStatus

object IMFullLinkManager {

    fun saveNode(node: IMBaseFullLinkNode) {
        if (node !is IMMsgFullLinkNode) {
            return
        }
        // A node that won't be committed never reaches NodeSaveTask, which would otherwise recycle
        // it, so it is recycled here.
        if (!node.needCommit()) {
            node.recycle()
            return
        }
        // The switch defaults to "true", so only an explicit "false" stops saving; a missing
        // ConfigService still saves.
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val enableSave = configService?.getConfig("app_config", "enable_msg_full_link_save", "true")
        if (enableSave == "false") {
            return
        }
        saveNodeInBackground(node)
    }

    fun uploadPendingNodes() {
        ThreadPool.getInstance().singleExecutor.execute(GroupUploadTask)
    }

    /**
     * An explicit "false" switch blocks upload. VIP or UNKNOWN status always uploads. Any other
     * status, including null when VipService is missing, falls through to sampling, and a missing
     * service there yields false.
     */
    fun shouldUpload(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        val enableUpload = configService?.getConfig("tenant_config", "enable_msg_full_link_upload", "true")
        if (enableUpload == "false") {
            return false
        }

        val vipService = TaurusSdk.getService(VipService::class.java)
        val vipStatus = vipService?.vipStatus
        if (vipStatus == VipStatus.VIP) {
            return true
        }
        if (vipStatus == VipStatus.UNKNOWN) {
            return true
        }

        val rateService = TaurusSdk.getService(ConfigService::class.java)
        return rateService?.hitSampling("msg_full_link_upload_rate", 1) == true
    }

    private fun saveNodeInBackground(node: IMMsgFullLinkNode) {
        ThreadPool.getInstance().singleExecutor.execute(NodeSaveTask(node))
    }

    /**
     * Only stctp "2" nodes with a serverId are merged here. The records stored under that serverId
     * are appended to the caller's list in place, so they are uploaded with this chain and then
     * deleted with it, because deleteUploadedEntries collects every tcid in the list.
     */
    private fun appendLinkedNodes(node: IMMsgFullLinkNode, records: List<NodeRecord>?) {
        if (node.stctp != "2") {
            return
        }
        val serverId = node.serverId
        if (serverId.isEmpty()) {
            return
        }
        val linked = getRoomDatabase().logDao().queryByTcid(serverId)
        (records as MutableList<NodeRecord>).addAll(linked)
    }

    /**
     * Each record's nodeInfo is parsed with gson. A record that fails to parse is logged and
     * skipped. If no node needs commit, the records are still deleted so they are not retried.
     */
    private fun uploadNodes(entries: List<NodeRecord>) {
        val nodes = ArrayList<IMMsgFullLinkNode>(entries.size)
        entries.forEach { entry ->
            try {
                val node = AppContext2.getInstance().appDelegate.gson.fromJson(entry.nodeInfo, IMMsgFullLinkNode::class.java)
                node.markInUse()
                if (node.needCommit()) {
                    nodes.add(node)
                }
            } catch (e: Exception) {
                ImLog.logInfo("IMFullLinkManager", "uploadMsgFullLinkInfo parse nodeInfo exception", e)
            }
        }
        if (nodes.isEmpty()) {
            deleteUploadedEntries(entries)
            return
        }
        // The sort must come first, because the duplicate removal keeps the first node per stepId
        // and linkEndpoints relies on the first and last positions. Step "500" is removed only
        // after linking, so its message info can still serve as the chain's last info.
        nodes.sort()
        removeDuplicateSteps(nodes)
        linkEndpoints(nodes)
        removeFinalStep(nodes)

        // The JSON is taken before the report loop, because that loop recycles each node.
        val content = AppContext2.getInstance().appDelegate.gson.toJson(nodes)
        val upload = shouldUpload()
        if (upload) {
            val models = ArrayList<TraceModel>(nodes.size)
            // One model is built per node. The msgId of every model comes from the chain's last
            // node, and resultType is "system" only for errorCode "1000", otherwise "exception".
            nodes.forEach { node ->
                models.add(
                    TraceModel.Builder()
                        .setModule("im")
                        .setCategory("msg")
                        .setStepName(mapStepName(node))
                        .setResultType(if (node.errorCode == "1000") "system" else "exception")
                        .setRpcId(getRpcPrefix(node))
                        .setMsgId(resolveMsgId(nodes.last()))
                        .setTimestamp(node.timestamp)
                        .setExtras(
                            mapOf(
                                Pair("msgInfos", AppContext2.getInstance().appDelegate.gson.toJson(node.msgInfos.lastOrNull())),
                                Pair("errorCode", node.errorCode)
                            )
                        )
                        .build()
                )
                node.recycle()
            }
            TraceFacade.reportModels(models)
        }

        // The chain is logged and its records deleted whether or not it was reported.
        ImLog.logWarn("IMFullLinkManager", "MessageFullLinkLogs:$content")
        deleteUploadedEntries(entries)
    }

    /**
     * Keeps the first node of each stepId and recycles later ones, e.g. steps 100, 200, 200, 400
     * become 100, 200, 400.
     */
    private fun removeDuplicateSteps(nodes: ArrayList<IMMsgFullLinkNode>) {
        val steps = HashSet<String>(nodes.size)
        val iterator = nodes.iterator()
        while (iterator.hasNext()) {
            val node = iterator.next()
            if (!steps.add(node.stepId)) {
                iterator.remove()
                node.recycle()
            }
        }
    }

    /**
     * Only a stctp "2" node, or a step "400" node with errorCode "1000", yields its last msgId;
     * every other case gives "".
     */
    private fun resolveMsgId(node: IMMsgFullLinkNode): String {
        if (node.stctp == "2") {
            return node.msgInfos.lastOrNull()?.msgId ?: ""
        }
        if (node.stepId == "400" && node.errorCode == "1000") {
            return node.msgInfos.lastOrNull()?.msgId ?: ""
        }
        return ""
    }

    /**
     * Returns the piece after the last "_", e.g. "a_b_c" gives "c"; an rpcId without "_" is
     * returned whole.
     */
    private fun getRpcPrefix(node: IMMsgFullLinkNode): String {
        if (node.stctp == "2") {
            return ""
        }
        return node.rpcId.split("_").lastOrNull() ?: ""
    }

    /**
     * Unknown stctp values or steps fall back to the raw stepId, e.g. stctp "1" step "260" gives
     * "encrypt", but stctp "2" step "260" gives "260".
     */
    private fun mapStepName(node: IMMsgFullLinkNode): String {
        when (node.stctp) {
            "1", "3" -> {
                return when (node.stepId) {
                    "100" -> "start_send"
                    "200" -> "save_to_db"
                    "260" -> "encrypt"
                    "280" -> "save_to_disk"
                    "290" -> "copy_disk_file"
                    "300" -> "upload_attachment"
                    "400" -> "send_to_server"
                    else -> node.stepId
                }
            }
            "2" -> {
                return when (node.stepId) {
                    "100" -> "start_recv"
                    "160" -> "decrypt"
                    "200" -> "save_to_db"
                    "300" -> "end_recv"
                    else -> node.stepId
                }
            }
            else -> return node.stepId
        }
    }

    /**
     * Only the first "500" node is removed and recycled.
     */
    private fun removeFinalStep(nodes: ArrayList<IMMsgFullLinkNode>) {
        val iterator = nodes.iterator()
        while (iterator.hasNext()) {
            val node = iterator.next()
            if (node.stepId == "500") {
                iterator.remove()
                node.recycle()
                return
            }
        }
    }

    /**
     * Deletes once per distinct tcid, so a group of many records costs one delete call.
     */
    private fun deleteUploadedEntries(entries: List<NodeRecord>) {
        val transactionIds = entries.map { it.tcid }.toSet()
        for (tcid in transactionIds) {
            getRoomDatabase().logDao().deleteByTcid(tcid)
        }
    }

    /**
     * first and last are read before addStartNode may insert at index 0, so last stays the
     * original final node.
     */
    private fun linkEndpoints(nodes: ArrayList<IMMsgFullLinkNode>) {
        val first = nodes.firstOrNull()
        val last = nodes.lastOrNull()
        if (first != null) {
            addStartNode(first, last?.msgInfos, nodes)
        }
        last?.let { linkParentNodes(nodes, it) }
    }

    /**
     * A missing first msgInfo or an empty cid replaces the first node's msgInfos with the last
     * node's. The added start node copies the first node's fields and timestamp and fills the
     * remaining arguments with the fixed values "100", "-1" and "1000".
     */
    private fun addStartNode(
        firstNode: IMMsgFullLinkNode,
        lastMsgInfos: List<IMMsgFullLinkNode.MsgInfo>?,
        nodes: ArrayList<IMMsgFullLinkNode>
    ) {
        val firstInfo = firstNode.msgInfos.firstOrNull()
        if (firstInfo?.cid.isNullOrEmpty()) {
            firstNode.msgInfos = lastMsgInfos ?: firstNode.msgInfos
        }

        // Make sure every chain starts with a "100" step
        if (firstNode.stepId != "100") {
            nodes.add(
                0,
                IMMsgFullLinkNode(
                    firstNode.tctp,
                    firstNode.stctp,
                    firstNode.rpcId,
                    firstNode.rpcId,
                    firstNode.uid,
                    firstNode.deviceId,
                    "100",
                    "-1",
                    "1000",
                    firstNode.timestamp,
                    firstNode.msgInfos
                )
            )
        }
    }

    /**
     * The transaction id joins the last info's cid, sender and msgId, e.g. "c1", "7", "m9" give
     * "c1_7_m9". Every stctp "2" node takes it as rpcId. The last stctp "2" step "200" node, or
     * the last non-"2" step "300" node, gets the preceding node's stepId as parentId. At index 0
     * the parent index is -1, and with no match indexOf gives -1 and the index is -2; in both
     * cases nothing is set.
     */
    private fun linkParentNodes(nodes: ArrayList<IMMsgFullLinkNode>, lastNode: IMMsgFullLinkNode) {
        var receiveLastNode: IMMsgFullLinkNode? = null
        var rpcIdForTransaction: String? = null
        val lastInfo = lastNode.msgInfos.lastOrNull()
        if (lastInfo != null) {
            rpcIdForTransaction = "${lastInfo.cid}_${lastInfo.sender}_${lastInfo.msgId}"
        }

        convertMsgTypes(nodes, lastNode)

        nodes.forEach { node ->
            if (node.stctp == "2") {
                if (node.stepId == "200") {
                    receiveLastNode = node
                }
                if (rpcIdForTransaction != null && rpcIdForTransaction != node.rpcId) {
                    node.rpcId = rpcIdForTransaction!!
                }
            } else if (node.stepId == "300") {
                receiveLastNode = node
            }
            // Every node ends up sharing the last node's msgInfos list.
            node.msgInfos = lastNode.msgInfos
        }

        val parentIndex = nodes.indexOf(receiveLastNode) - 1
        val parentNode = nodes.getOrNull(parentIndex)
        if (parentNode != null && receiveLastNode != null) {
            receiveLastNode!!.parentId = parentNode.stepId
        }
    }

    /**
     * Uses the last node's last msgType, but if that is "101" it takes the first node whose last
     * type differs, or "101" when that node's list is empty. Every info on every node is then set
     * to the converted value. For example, a last type of "101" and a node with "102" make every
     * info "7". Parse failures are logged and that info is left as it was. Steps "150" and "250"
     * are dropped afterwards.
     */
    private fun convertMsgTypes(nodes: ArrayList<IMMsgFullLinkNode>, lastNode: IMMsgFullLinkNode) {
        var resolvedMsgType = lastNode.msgInfos.lastOrNull()?.msgType
        val isMultiMsg = lastNode.msgInfos.lastOrNull()?.msgType == "101"
        for (node in nodes) {
            if (isMultiMsg && node.msgInfos.lastOrNull()?.msgType != "101") {
                resolvedMsgType = node.msgInfos.lastOrNull()?.msgType ?: "101"
                break
            }
        }

        nodes.forEach { node ->
            node.msgInfos.forEach { info ->
                try {
                    info.msgType = toContentType(Integer.parseInt(resolvedMsgType ?: info.msgType)).toString()
                } catch (e: Exception) {
                    ImLog.logInfo("IMFullLinkManager", "convertMsgType:", e)
                }
            }
        }

        val iterator = nodes.iterator()
        while (iterator.hasNext()) {
            val node = iterator.next()
            when (node.stepId) {
                "150", "250" -> iterator.remove()
            }
        }
    }

    /**
     * Listed codes are remapped; any other code is returned unchanged, e.g. 600 gives 6006 and 5
     * stays 5.
     */
    private fun toContentType(msgType: Int): Int {
        return when (msgType) {
            104 -> AIMMsgContentType.CONTENT_TYPE_GEO.value
            102 -> 7
            103, 202 -> AIMMsgContentType.CONTENT_TYPE_VIDEO.value
            600 -> 6006
            1200 -> 6500
            1201 -> 6501
            2950 -> 2950
            else -> msgType
        }
    }

    /**
     * Each logged-in user id gets its own database.
     */
    private fun getRoomDatabase(): TaurusRoomDatabase {
        return TaurusDatabaseManager.instance.getDatabase(LoginManager.getInstance().userId)
    }

    /**
     * Groups every stored record by tcid and uploads each group on its own; no serverId merge
     * happens here.
     */
    private object GroupUploadTask : Runnable {
        override fun run() {
            val allEntries = getRoomDatabase().logDao().queryAll()
            allEntries?.groupBy { it.tcid }?.let { groupedEntries ->
                if (groupedEntries.isNotEmpty()) {
                    groupedEntries.forEach { (_, entries) ->
                        uploadNodes(entries)
                    }
                }
            }
        }
    }

    /**
     * isEndNode is read before the insert, and the record's tcid is the node's rpcId. The
     * end-of-chain query includes the record just written. The node is recycled only after its
     * JSON has been stored.
     */
    private class NodeSaveTask(private val node: IMMsgFullLinkNode) : Runnable {
        override fun run() {
            val isEndNode = node.isEndNode()
            val database = getRoomDatabase()
            val tcid = node.rpcId
            database.logDao().insert(NodeRecord(node.rpcId, AppContext2.getInstance().appDelegate.gson.toJson(node)))

            if (isEndNode) {
                val records = database.logDao().queryByTcid(tcid)
                appendLinkedNodes(node, records)
                uploadNodes(records)
            }
            node.recycle()
        }
    }
}
