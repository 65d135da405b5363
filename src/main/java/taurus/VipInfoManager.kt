/*
 * Keeps the signed-in employee's monitor tags, fetched by RPC or pushed over IM, and turns them
 * into a VIP level and trace properties. Tags are stored as a JSON array string per tenant id plus
 * staff code, both in the USER_TAGS SharedPreferences file and in the in-memory userTagCache.
 * loadCachedTags fills the cache from disk and hooks up push listening. refreshVipInfo applies
 * cached tags and then fetches fresh ones; fetch results and pushes both go through storeVipTags.
 * The level readers parse the cached string on every call.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.vip.core.service.VipPushModel
import com.alibaba.taurus.vip.model.VipInfo
import com.alibaba.taurus.vip.model.VipStatus

object VipInfoManager {


    /**
     * Maps the tag codes that count as VIP to their level name. Codes not listed are still
     * reported in monitorTags but never make a user VIP.
     */
    private val tagLevels = hashMapOf(
            "TAG_chaojigaoguan" to "vip",
            "TAG_chaojigaoguan_vvip" to "vvip",
            "TAG_chaojigaoguan_vvvip" to "vvvip"
    )

    /**
     * Returns the map itself, so callers see, and can change, the same entries used for every
     * level lookup here.
     */
    fun getTagLevels(): HashMap<String, String> {
        return tagLevels
    }

    /**
     * msgTime of the newest push accepted by VipSyncListener; it starts at 0, and a push batch
     * whose newest message is older is dropped.
     */
    private var lastMsgTime: Long = 0

    private val syncListener = VipSyncListener()

    fun loadCachedTags() {
        // Once IM is initialised, (re)attach the push listener for tag updates
        val filter = IntentFilter("ImInitFinish")
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // syncListener is removed before it is added back so that a repeated ImInitFinish
                // broadcast re-attaches the same instance instead of adding it a second time.
                val imConfig = TaurusSdk.getService(ImConfigService::class.java)
                imConfig?.removeListener(SysMsgModel::class.java, syncListener)

                val imConfig_bak = TaurusSdk.getService(ImConfigService::class.java)
                imConfig_bak?.addListener(SysMsgModel::class.java, syncListener)
            }
        }, filter)

        // Copies every USER_TAGS entry into a new map and then swaps that map in as a whole; a
        // missing value becomes the empty string.
        val sp = TaurusManager.getApplication().getSharedPreferences("USER_TAGS", Context.MODE_PRIVATE)
        val cache = hashMapOf<String, String>()
        sp.all.keys.forEach {
            cache[it] = sp.getString(it, "") ?: ""
        }
        userTagCache = cache
    }

    @Volatile
    private var userTagCache: Map<String, String> = emptyMap()

    /**
     * If either id is missing, this logs and changes nothing. Otherwise cached tags are applied at
     * once, so trace properties are set before the network answers. Fresh tags are then requested
     * and stored by VipTagsCallback.
     */
    fun refreshVipInfo(tenantId: String?, staffCode: String?) {
        if (tenantId == null || staffCode == null) {
            AccountLogger.error("VipInfoManager", "refreshVipInfo failed! tenantId=$tenantId, staffCode=$staffCode")
            return
        }

        refreshVipInfoFromCache(tenantId, staffCode)

        fetchVipTags(tenantId, staffCode, VipTagsCallback(tenantId, staffCode))
    }

    class VipTagsCallback(private val tenantId: String, private val staffCode: String) : SimpleNetworkCallback<List<VipInfo>>() {
        override fun onSuccess(vipInfos: List<VipInfo>?) {
            handleVipTags(vipInfos)
        }

        override fun onError(error: ApiError) {
            AccountLogger.error("VipInfoManager", "getUserVipStatus failed! ${error.errorCode} ${error.errorMsg}")
        }

        /**
         * A null list is only logged, so the cached tags stay; an empty list goes on to
         * storeVipTags and clears the user's tags.
         */
        fun handleVipTags(vipInfos: List<VipInfo>?) {
            if (null == vipInfos) {
                AccountLogger.error("VipInfoManager", "VipResponse == null")
            } else {
                storeVipTags(tenantId, staffCode, vipInfos)
            }
        }
    }

    /**
     * Requests the employee's monitor tags as a list of VipInfo; the answer reaches
     * networkCallback asynchronously.
     */
    private fun fetchVipTags(tenantId: String, staffCode: String, networkCallback: SimpleNetworkCallback<List<VipInfo>>) {
        val httpNetworkService = TaurusSdk.getService(NetworkService::class.java)
        val methodName = "/rpc/fusion/employee/getEmployeeMonitorTags"
        val vipInfoRequest = NetworkRequest.Builder()
                .setPath(methodName)
                .addParam("tenantId", tenantId)
                .addParam("employeeCode", staffCode)
                .setResultType("List")
                .build()
        httpNetworkService!!.executeAsyncWithCallback(vipInfoRequest, VipInfo::class.java, networkCallback)
    }

    fun clearUserTags() {
        AccountLogger.info("VipInfoManager", "clearUserTags.")
        TaurusManager.getApplication().getSharedPreferences("USER_TAGS", Context.MODE_PRIVATE).edit().clear().apply()
        userTagCache = emptyMap()

        // Applying an empty list resets userType to common and monitorTags to empty, and removes
        // User-Level-Tags. The MODE_SECOND event then tells listeners the tags are gone.
        applyVipTags(emptyList())

        TaurusSdk.postEvent(EventMessage(EventMessage.MODE_SECOND))
    }

    /**
     * A missing or empty cache entry applies an empty list, so the user is common. A string that
     * JSON cannot parse is logged with its value and nothing is applied, which leaves the previous
     * properties in place.
     */
    private fun refreshVipInfoFromCache(tenantId: String, staffCode: String) {
        try {
            var vipTags: List<VipInfo>
            val vipTagsString = userTagCache[tenantId + staffCode] ?: ""
            if (vipTagsString.isEmpty()) {
                vipTags = ArrayList()
            } else {
                vipTags = JSON.parseArray(vipTagsString, VipInfo::class.java)
            }

            applyVipTags(vipTags)
        } catch (e: Exception) {
            AccountLogger.error("VipInfoManager",
                    "refreshVipInfoByCache failed!, tenantId=$tenantId," +
                            " staffCode=$staffCode, cache=${userTagCache[tenantId + staffCode]}")
        }
    }


    @Deprecated("see func getVipTag().")
    fun getVipStatus(tenantId: String?, staffCode: String?): VipStatus {
        if (tenantId == null || staffCode == null) {
            return VipStatus.NORMAL
        }

        val vipTagsString = userTagCache[tenantId + staffCode] ?: ""
        if (TextUtils.isEmpty(vipTagsString)) {
            return VipStatus.NORMAL
        }

        return try {
            var vipTag = ""
            val vipInfos = JSON.parseArray(vipTagsString, VipInfo::class.java)
            vipInfos.forEach {
                if (tagLevels.keys.contains(it.code)) {
                    vipTag = tagLevels[it.code] ?: ""
                }
            }
            VipStatus.valueOf(vipTag)
        } catch (e: Exception) {
            VipStatus.NORMAL
        }
    }

    /**
     * Same lookup as getVipStatus, but it returns the level name itself. It gives "common" for
     * missing ids, no entry or bad JSON, and "" when the JSON parses but has no known code. The
     * last match wins, not the highest: codes [TAG_chaojigaoguan_vvip, TAG_chaojigaoguan] give
     * "vip".
     */
    fun getVipTag(tenantId: String?, staffCode: String?): String {
        if (tenantId == null || staffCode == null) {
            return "common"
        }

        val vipTagsString = userTagCache[tenantId + staffCode] ?: ""
        if (TextUtils.isEmpty(vipTagsString)) {
            return "common"
        }

        return try {
            var vipTag = ""
            val vipInfos = JSON.parseArray(vipTagsString, VipInfo::class.java)
            vipInfos.forEach {
                if (tagLevels.keys.contains(it.code)) {
                    vipTag = tagLevels[it.code] ?: ""
                }
            }
            vipTag
        } catch (e: Exception) {
            "common"
        }

    }

    /**
     * Writes one user's tags to disk and memory, updates trace properties, then posts MODE_FIRST
     * with the level. An empty list is stored as "", so later reads treat the user as common.
     */
    private fun storeVipTags(tenantId: String, staffCode: String, vipInfos: List<VipInfo>) {
        val temp = hashMapOf<String, String>()
        if (vipInfos.isEmpty()) {
            TaurusManager.getApplication().getSharedPreferences("USER_TAGS",
                    Context.MODE_PRIVATE).edit().putString(tenantId + staffCode, "").apply()
            temp[tenantId + staffCode] = ""
        } else {
            val vipStatusString = JSON.toJSONString(vipInfos)
            TaurusManager.getApplication().getSharedPreferences("USER_TAGS",
                    Context.MODE_PRIVATE).edit().putString(tenantId + staffCode, vipStatusString).apply()
            temp[tenantId + staffCode] = vipStatusString
        }

        // The new cache holds only this user's key; entries for other users stay on disk until
        // loadCachedTags reads them again.
        userTagCache = temp

        applyVipTags(vipInfos)

        // Level of the last listed code found in tagLevels, or "" when none is found; it is sent
        // with the event.
        var vipTag = ""
        vipInfos.forEach {
            if (tagLevels.keys.contains(it.code)) {
                vipTag = tagLevels[it.code] ?: ""
            }
        }
        TaurusSdk.postEvent(EventMessage(EventMessage.MODE_FIRST, vipTag))
    }

    /**
     * 响应前台推送
     */
    class VipSyncListener : ListListener2<SysMsgModel> {
        /**
         * Only messages on the update_employee_monitor_tag channel reach onLoaded.
         */
        override fun accept(syncData: SysMsgModel): Boolean {
            return TextUtils.equals("update_employee_monitor_tag", syncData.bizChannel)
        }

        override fun onLoaded(syncDataList: List<SysMsgModel>) {
            if (syncDataList.isEmpty()) {
                return
            }

            //乱序处理
            var lastMsg = syncDataList[0]
            // Keeps the message with the greatest msgTime, taking the first one on ties; times [5,
            // 9, 7] pick 9.
            for (current in syncDataList) {
                if (lastMsg.msgTime < current.msgTime) {
                    lastMsg = current
                }
            }
            // A batch older than the last accepted one is dropped; an equal time is accepted. With
            // lastMsgTime 10 the batch above is dropped, and with 9 it is applied.
            if (lastMsg.msgTime < lastMsgTime) {
                AccountLogger.error("VipInfoManager",
                        "msg has wrong order, previous msg's time is $lastMsgTime next msg's time is ${lastMsg.msgTime}")
                return
            }
            // The time is recorded before the payload is checked, so a batch rejected below for
            // another user still raises the bar for later pushes.
            lastMsgTime = lastMsg.msgTime

            val vipStatusModel = JSON.parseObject(lastMsg.payload, VipPushModel::class.java)
            // The push is stored only when realmId is non-empty and equals its tenant_id, a user
            // is signed in, and that user's employeeCode equals its employee_code.
            if (TextUtils.isEmpty(LoginManager.getInstance().realmId) ||
                    LoginManager.getInstance().realmId != vipStatusModel.tenant_id ||
                    LoginManager.getInstance().currentUser == null ||
                    LoginManager.getInstance().currentUser.employeeCode != vipStatusModel.employee_code) {

                AccountLogger.error("VipPushManager", "sync vip info tag failed! " +
                        "VipPushModel.tenantId = ${vipStatusModel.tenant_id}, " +
                        "VipPushModel.employee_code = ${vipStatusModel.employee_code}, " +
                        "LoginUser.tenantId = ${LoginManager.getInstance().realmId}, " +
                        "LoginUser.employeeCode = ${LoginManager.getInstance().currentUser?.employeeCode}")
                return
            }

            storeVipTags(vipStatusModel.tenant_id ?: "", vipStatusModel.employee_code
                    ?: "", vipStatusModel.monitor_tags)
        }

        override fun onEmpty() = Unit
    }

    /**
     * userType becomes "vip" when any code is in tagLevels, whatever its level, and "common"
     * otherwise.
     */
    private fun applyVipTags(vipTags: List<VipInfo>) {
        var isVip = false
        vipTags.forEach {
            if (tagLevels.keys.contains(it.code)) {
                isVip = true
            }
        }

        if (!isVip) {
            AccountLogger.info("VipInfoManager", "refreshVipInfo, vipTag = common.")
            TraceFacade.setGlobalProperty("userType", "common")
        } else {
            AccountLogger.info("VipInfoManager", "refreshVipInfo, vipTag = vip.")
            TraceFacade.setGlobalProperty("userType", "vip")
        }

        if (vipTags.isEmpty()) {
            TraceFacade.setGlobalProperty("monitorTags", "")
            TaurusSdk.getService(KeyValueStore::class.java)?.remove("User-Level-Tags")
            AccountLogger.info("VipInfoManager", "refreshUserTags, userTag is empty.")
        } else {
            val builder = StringBuilder()
            vipTags.forEach {
                // Codes are appended only while the text is under 100 characters, so the result
                // can pass 100 by one code and comma. The trailing comma is then removed; for
                // example, codes A and B give "A,B".
                if (builder.length < 100) {
                    builder.append(it.code).append(",")
                }
            }
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            TraceFacade.setGlobalProperty("monitorTags", builder.toString())
            TaurusSdk.getService(KeyValueStore::class.java)?.putValue("User-Level-Tags", builder.toString())

            AccountLogger.info("VipInfoManager", "refreshUserTags, userTag = $builder.")
        }
    }
}
