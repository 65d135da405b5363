/*
 * Keeps the reporting policy read from the tenant config key "vip_monitor_report_config_android2"
 * and turns it into the VipPolicyTree that matches() consults. register() must run first. It
 * subscribes to config changes, loads the current value, and listens for EventMessage to refresh
 * the user id and vip tag. The config-change and message paths rebuild the tree while holding a
 * lock on this manager. packPolicyData also updates graySeed and the windowTime and batchMaxCount
 * values shared by every instance.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService

class VipPolicyManager {
    @Volatile
    private var vipTag = ""
    @Volatile
    private var policyJson = ""
    @Volatile
    private var userId = ""
    private var graySeed = ""
    @Volatile
    private var policyTree: VipPolicyTree = VipPolicyTree()

    companion object {
        // These values are shared by all instances, and the latest parsed config overwrites them.
        private var windowTime = 10
        private var batchMaxCount = 100

        public fun getWindowTime() = windowTime
        public fun getBatchMaxCount() = batchMaxCount
    }

    fun register() {
        TaurusSdk.getService(ConfigService::class.java)?.addConfigListener("tenant_config", object : ConfigMapListener {
            override fun onConfigChanged(newName: String, newConfig: MutableMap<String, String>) {
                // A missing or empty value leaves the current policy in place.
                newConfig["vip_monitor_report_config_android2"]?.run {
                    if (this.isNotEmpty()) {
                        synchronized(this@VipPolicyManager) {
                            policyJson = this
                            VipLogger.logInfo("VipPolicyManager", "ConfigChangedListener vipMonitor-->policyJsonString = $policyJson")
                            val userId = LoginManager.getInstance().userId
                            updatePolicy(userId, vipTag, this)
                        }
                    }
                }
            }
        })

        // The current policyJson is the fallback, so a missing key keeps whatever the listener may
        // already have stored.
        policyJson = TaurusSdk.getService(ConfigService::class.java)?.readString(
            "tenant_config",
            "vip_monitor_report_config_android2",
            policyJson
        ) ?: policyJson

        VipLogger.logInfo("VipPolicyManager", "vipMonitor-->policyJsonString = $policyJson")
        if (policyJson.isNotEmpty()) {
            try {
                val userId = LoginManager.getInstance().userId
                updatePolicy(userId, vipTag, policyJson)
            } catch (e: Exception) {
                VipLogger.logException("VipPolicyManager", "updatePolicy failed!", e)
            }
        }

        // Each message rebuilds the tree from the stored policyJson. The tree's leaves are
        // evaluated against msg.text, while vipTag is refreshed from the common "monitorTags"
        // entry when one is present.
        TaurusSdk.addEventListener(EventMessage::class.java, object: EventListener2<EventMessage> {
            override fun onMessage(msg: EventMessage?) {
                if (msg == null) {
                    return
                }
                synchronized(this@VipPolicyManager) {
                    userId = LoginManager.getInstance().userId.orEmpty()
                    if (TraceInfoHelper.getCommonArgs()["monitorTags"] != null) {
                        vipTag = TraceInfoHelper.getCommonArgs()["monitorTags"] as String
                    }
                    VipLogger.logInfo("VipPolicyManager", "vipMonitor-->vipTag = $vipTag")
                    updatePolicy(userId, msg.text, policyJson)
                }
            }
        })
    }

    /**
     * Inside matches, vipTag only feeds the fallback node that is used when no branch fits the
     * path.
     */
    fun matches(vararg args: String) = policyTree.matches(vipTag, *args)
    fun updatePolicy(userId: String, vipTag: String, json: String) {
        // Kotlin evaluates the arguments left to right, so graySeed is read after packPolicyData
        // has stored any new seed from the same JSON.
        policyTree = VipPolicyTree.create(userId, vipTag, packPolicyData(json), graySeed)
    }

    fun packPolicyData(json: String): String {
        try {
            val jsonObj = JSON.parseObject(json)
            if (jsonObj.containsKey("graySeed")) {
                graySeed = jsonObj.getString("graySeed")
            }
            if (jsonObj.containsKey("windowTime")) {
                windowTime = jsonObj.getIntValue("windowTime")
            }
            if (jsonObj.containsKey("batchMaxCount")) {
                batchMaxCount = jsonObj.getIntValue("batchMaxCount")
            }
            // A config without "rule" yields an empty rule, which VipPolicyTree.create turns into
            // an empty tree.
            var defaultPolicy: String = if (jsonObj.containsKey("rule")) jsonObj.getString("rule") else ""
            val refMap: JSONObject = if (jsonObj.containsKey("ref")) jsonObj.getJSONObject("ref") else JSONObject()
            VipLogger.logInfo("VipPolicyManager", "packPolicyData-->rule = $defaultPolicy, ref = $refMap")
            // replace every "$key" placeholder in the rule with its value from ref
            refMap?.run {
                if (!this.isEmpty()) {
                    for (key in this.keys) {
                        // For example, rule {"pay":$p} with ref {"p":"[\"all\"]"} becomes
                        // {"pay":["all"]}.
                        val newKey = "\$$key"
                        val mapValue: String = this.getString(key)
                        defaultPolicy = defaultPolicy.replace(newKey, mapValue)
                    }
                }
            }
            VipLogger.logInfo("VipPolicyManager", "packPolicyData-->new rule = $defaultPolicy")
            return defaultPolicy
        } catch (e: Exception) {
            VipLogger.logInfo("VipPolicyManager", "packPolicyData-->exception json = $json")
            return ""
        }
    }
}
