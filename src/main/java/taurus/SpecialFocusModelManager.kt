/*
 * Keeps an in-memory list of special-focus user IDs for the signed-in user, plus a stored on/off
 * switch for concern VIP message notices. init loads the cached list on the IO executor, registers
 * two sync listeners, and then requests the list from the server. A server reply carrying a list
 * replaces the in-memory list and writes it to disk. If that list is non-empty, the reply also
 * triggers the settings RPC that reads the switch. The cached list only applies if no server list
 * has arrived yet, which hasServerList tracks. The switch is kept per user in shared preferences,
 * and buildConcernVipSettings renders it as JSON.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserIDModel
import com.alibaba.taurus.im.base.idl.ConvVipMsgModel
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.taurus.im.notification.model.NotificationSettingsModel
import com.alibaba.taurus.im.sync.SyncManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable
import kotlin.LazyThreadSafetyMode
import org.json.JSONException

class SpecialFocusModelManager private constructor() {

    /**
     * Callers read this list directly. A server fetch clears and refills it in place, and a
     * cache load does the same unless a server list has already arrived.
     */
    var specialFocusUserIds = arrayListOf<String>()
        private set

    /**
     * Set by init; calling fetchSpecialFocusUsers before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var host: String
    /**
     * If the service lookup returns null, fetch requests are skipped by the safe call below.
     */
    private var networkService: NetworkService? = null
    /**
     * Stops requestConcernVipSwitch from starting overlapping RPCs; both RPC callbacks clear it.
     */
    private var isRequesting = false
    /**
     * Set when a server list is applied, so the asynchronous cache load does not overwrite fresh
     * server data with older disk data.
     */
    private var hasServerList = false

    companion object {
        /**
         * Appended to the user ID; SaveSpecialFocusTask builds the same name inline, so both must
         * change together.
         */
        private const val SPECIAL_FOCUS_FILE_NAME = "_special_focus_users"
        /**
         * A lazily created singleton; SYNCHRONIZED mode makes concurrent first calls share one
         * object.
         */
        val instance: SpecialFocusModelManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SpecialFocusModelManager()
        }
    }

    /**
     * Order matters: hasServerList is reset before the cache load so the cache can apply, and the
     * server fetch runs last so its reply can replace the cached list.
     */
    fun init() {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        networkService = TaurusSdk.getService(NetworkService::class.java)
        host = configService!!.envConfig.getUrl(2)
        hasServerList = false
        // Cache errors are only logged, so listener registration and the server fetch still run.
        try {
            loadSpecialFocusUsersFromCache()
        } catch (e: Exception) {
            TaurusLogger.error("_IM_GD_", "SpecialFocusModelManager", e.message)
        }

        registerListeners()

        val tenantId = SessionManager.getInstance().realmId
        val userId = SessionManager.getInstance().userId
        // Requests 100 per page; the reply handler does not ask for further pages.
        this.fetchSpecialFocusUsers(tenantId, userId, 100)
    }

    private fun registerListeners() {
        // Any system message on the attention-changed channel triggers a full refetch of the list
        // for the current session user.
        TaurusSdk.getService(ImConfigService::class.java)?.addListener(SysMsgModel::class.java,
            object : ListListener2<SysMsgModel> {
                override fun accept(model: SysMsgModel?): Boolean {
                    return model != null && TextUtils.equals(model.bizChannel, "mozi_gov_special_attention_changed")
                }

                override fun onLoaded(sysMsgModels: List<SysMsgModel?>?) {
                    TaurusLogger.debug(
                        "_IM_GD_",
                        "SpecialFocusModelManager",
                        "OnReceived SpecialFocusModelManager"
                    )
                    val tenantId = SessionManager.getInstance().realmId
                    val userId = SessionManager.getInstance().userId
                    fetchSpecialFocusUsers(tenantId, userId, 100)
                }

                override fun onEmpty() {
                }
            })
        // Notification-setting change events re-query the VIP switch rather than the list.
        SyncManager.getInstance().addBizListener(ConvVipMsgModel::class.java,
            convVipMsgListener)
    }

    fun fetchSpecialFocusUsers(
        operateTenantId: String,
        operateUserId: String,
        pageSize: Long
    ) {
        // Builds a paged query carrying the operator's tenant, user and page size as parameters.
        val httpRequest = NetworkRequest.Builder()
            .setBaseUrl(host)
            .setPath(
                "/rpc/specialAttention/pageSimpleSpecialAttention"
            )
            .apply {
                addParam("operateTenantId", operateTenantId)
                addParam("operateUserId", operateUserId)
                addParam("pageSize", pageSize)
            }
            .build()

        // Asynchronous: a success goes to handleSpecialFocusList, while an error is only logged
        // and leaves the current list unchanged.
        networkService?.executeAsyncWithCallback(httpRequest, SpecialFocusUserIDModel::class.java,
            object : SimpleNetworkCallback<SpecialFocusUserIDModel>() {
                override fun onSuccess(model: SpecialFocusUserIDModel?) {
                    handleSpecialFocusList(model)
                }

                override fun onError(error: ApiError) {
                    TaurusLogger.error(
                        "_IM_GD_",
                        "SpecialFocusModelManager",
                        error.errorMsg?.toString()
                    )
                }
            })
    }

    private fun handleSpecialFocusList(model: SpecialFocusUserIDModel?) {
        TaurusLogger.debug(
            "_IM_GD_",
            "SpecialFocusModelManager",
            "OnReceived getSimpleSpecialFocusList"
        )
        val users = model?.specialAttentionUserIdAndDomain
        // A null model or null list leaves the list and hasServerList untouched; an empty list
        // still clears memory and overwrites the cached file.
        if (users != null) {
            hasServerList = true
            specialFocusUserIds.clear()
            specialFocusUserIds.addAll(users)
            saveSpecialFocusUsers(users)
            // Only a non-empty list queries the VIP switch.
            if (users.size > 0) {
                requestConcernVipSwitch()
            }
        }
    }

    /**
     * Skipped when logged out because the file name needs the user ID; the write itself runs on
     * the IO executor.
     */
    fun saveSpecialFocusUsers(userList: ArrayList<String>) {
        if (SessionManager.getInstance().isLoggedIn) {
            val userId = SessionManager.getInstance().userId
            val saveTask = SaveSpecialFocusTask(userId, userList)
            Task2.ofRunnable(saveTask)
                .executeOn(TaurusExecutors.getIoExecutor())
        }
    }

    /**
     * Synchronized on the manager, so reads are serialized with loadSpecialFocusUsersFromCache;
     * returns an empty string when logged out.
     */
    @Synchronized
    private fun readSpecialFocusFile(): String {
        return if (SessionManager.getInstance().isLoggedIn) {
            val fileName =
                SessionManager.getInstance().userId + SPECIAL_FOCUS_FILE_NAME
            val reader = InputStreamReader(
                TaurusManager.getApplication().openFileInput(fileName),
                StandardCharsets.UTF_8
            )
            val sb = StringBuilder()
            try {
                // useLines closes the reader; the added newlines are only whitespace to the JSON
                // parser.
                BufferedReader(reader).useLines { lines ->
                    lines.forEach { sb.append(it).append('\n') }
                }
            } catch (e: IOException) {
                // a read failure keeps whatever was read so far
            }
            sb.toString()
        } else {
            ""
        }
    }

    @Synchronized
    private fun loadSpecialFocusUsersFromCache() {
        // The read happens inside the Callable, so file I/O runs on the IO executor, not on the
        // caller's thread.
        val fileLoader: Callable<String> = object : Callable<String> {
            override fun call(): String = readSpecialFocusFile()
        }
        Task2.ofNamed(
            "SPECIAL_FOCUS_FILE_NAME", fileLoader
        ).addCallback(object : ResultCallbackBase<String?>() {
            override fun onResult(result: String?) {
                // Parses the stored JSON array back into strings; a null result skips the update.
                val users = JSONObject.parseArray(result, String::class.java)
                if (users != null && !hasServerList) {
                    // Cached entries replace the list unless the server list already arrived.
                    specialFocusUserIds.clear()
                    specialFocusUserIds.addAll(users)
                }
            }

            // Failures reported by the task are only logged; the in-memory list stays as it was.
            override fun onFailure(t: Throwable?) {
                super.onFailure(t)
                TaurusLogger.error("_IM_GD_", "SpecialFocusModelManager", t?.message)
            }
        }).executeOn(TaurusExecutors.getIoExecutor())
    }

    /**
     * Clears memory only; the cached file and hasServerList are kept.
     */
    fun clearSpecialFocusUsers() {
        specialFocusUserIds.clear()
    }

    /**
     * 请求非允许接收vip消息人员开关
     */
    private fun requestConcernVipSwitch() {
        // With this flag set, the switch is stored as false and no RPC is made.
        if (GrayConfigUtils.isConcernVipMsgNoticeDisabled()) {
            ImLogger.error("SpecialFocusModelManager", "getConcernVipMsgSwitch gray disabled")
            saveConcernVipSettings(false)
            return
        }
        // Only one getGlobalSetting call runs at a time; later triggers are dropped, not queued.
        if (isRequesting) {
            ImLogger.error("SpecialFocusModelManager", "getConcernVipMsgSwitch is requesting, ignore")
            return
        }
        ImLogger.warn("SpecialFocusModelManager", "start getConcernVipMsgSwitch")
        isRequesting = true
        val rpcRequester = TaurusSdk.getService(
            RpcRequester::class.java
        ) ?: return
        rpcRequester.request(RpcRequestCondition.Builder()
            .setPath("/r/IDLUserDevice/getGlobalSetting")
            .setDataType(RpcDataType.PACK)
            .setRequestTimeoutMills(5000)
            .build(), NotificationSettingsModel::class.java, object : TypedProgressCallback<NotificationSettingsModel?> {
            override fun onSuccess(data: NotificationSettingsModel?) {
                ImLogger.warn("SpecialFocusModelManager", "getGlobalSetting rpc success = $data")
                isRequesting = false
                val switches = data?.switches
                // Null switches leave the stored value unchanged.
                if (switches == null) {
                    ImLogger.error("SpecialFocusModelManager", "getGlobalSetting rpc success but switches is null")
                    return
                }
                // Only the exact string "1" stores true; any other value, including null, stores
                // false.
                if (switches.xpnOffConvVipMsgSwitch == "1") {
                    saveConcernVipSettings(true)
                } else {
                    saveConcernVipSettings(false)
                }
            }

            // Resetting the flag lets a later trigger retry; the stored switch keeps its old
            // value.
            override fun onError(errorMsg: String, code: Int) {
                ImLogger.warn("SpecialFocusModelManager", "getGlobalSetting rpc failed = $code:$errorMsg")
                isRequesting = false
            }
        })
    }

    /**
     * Property initializers run during construction, before init can be called, so
     * registerListeners always receives a non-null listener.
     */
    private val convVipMsgListener: ListListener2<ConvVipMsgModel> = object : ListListener2<ConvVipMsgModel> {
        override fun onLoaded(convVipMsgModels: List<ConvVipMsgModel?>?) {
            TaurusLogger.debug("_IM_GD_", "SpecialFocusModelManager", "OnReceived convVipMsgReceivedListener")
            requestConcernVipSwitch()
        }

        override fun onEmpty() {
        }

        override fun accept(model: ConvVipMsgModel?): Boolean {
            // The is check also rejects null.
            return model is ConvVipMsgModel && TextUtils.equals(model.event, "updateNotificationSetting");
        }
    }

    private fun saveConcernVipSettings(xpnOffConcernVipMsg: Boolean) {
        // The preference key needs a user ID, so saving is skipped when logged out or when the ID
        // is blank.
        if (!SessionManager.getInstance().isLoggedIn || TextUtils.isEmpty(SessionManager.getInstance().userId)) {
            ImLogger.error("SpecialFocusModelManager", "saveSConcernVipSettingsToDiskCache ignore, not login")
            return
        }
        val sp =
            TaurusManager.getApplication().getSharedPreferences("_IM_GD_", Context.MODE_PRIVATE)
        val editor = sp.edit()
        if (editor != null) {
            editor.putBoolean(
                SessionManager.getInstance().userId + "_sp_special_focus_concern_notification",
                xpnOffConcernVipMsg
            )
            // commit writes synchronously and returns whether it succeeded; the result is only
            // logged.
            val commit = editor.commit()
            ImLogger.warn("SpecialFocusModelManager", "saveConcernVipSettingsToDiskCache result = $commit")
        }
    }

    /**
     * Returns false when nothing has been saved under this user's key.
     */
    private fun readConcernVipSettings(): Boolean {
        val sp =
            TaurusManager.getApplication().getSharedPreferences("_IM_GD_", Context.MODE_PRIVATE)
        val xpnOffConcernVipMsg = sp.getBoolean(
            SessionManager.getInstance().userId + "_sp_special_focus_concern_notification",
            false
        )
        ImLogger.warn("SpecialFocusModelManager", "getConcernVipSettingsFromCache switch = $xpnOffConcernVipMsg")
        return xpnOffConcernVipMsg
    }

    /**
     * Example: a stored true yields {"import_msg_undisturb_group":1}; a stored false or missing
     * value yields 0.
     */
    fun buildConcernVipSettings(): String {
        val concern = org.json.JSONObject()
        try {
            concern.put(
                "import_msg_undisturb_group",
                if (readConcernVipSettings()) 1 else 0
            )
        } catch (e: JSONException) {
            ImLogger.exception("SpecialFocusModelManager", "buildConcernVipSettings error", e)
        }
        return concern.toString()
    }


}
