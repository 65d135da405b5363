/*
 * Holds the current trace policy and rebuilds it whenever one of its two inputs changes. The first
 * input is the policy JSON from the tenant_config group, and the second is the tenant tag carried
 * by EventMessage events. init reads the stored policy, falling back to a default that marks every
 * top-level category "all", and registers listeners for both sources. Each change replaces the
 * PolicyTree with a freshly parsed one. Listener updates run under the instance lock so the JSON
 * and tag are used as a pair, while matchesTrace reads the volatile fields without locking.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

class PolicyManager2 {

    @Volatile
    private var tenantTag = "common"

    @Volatile
    private var policyJson = "{\"trace\":[\"all\"],\"monitor\":[\"all\"],\"h5_monitor\":[\"all\"],\"biz_monitor\":[\"all\"],\"security_audit\":[\"all\"],\"crash\":[\"all\"]}"

    @Volatile
    private var policyTree = PolicyTree()

    fun init() {
        TaurusSdk.getService(ConfigService::class.java)
            ?.addConfigListener(
                "tenant_config",
                object : ConfigMapListener {
                    // A missing or empty value is ignored, and the previous policy stays in force.
                    override fun onConfigChanged(key: String?, map: MutableMap<String?, String?>) {
                        val policyString = map["dg_holmes_config"]
                        if (policyString != null && !TextUtils.isEmpty(policyString)) {
                            synchronized(this@PolicyManager2) {
                                policyJson = policyString
                                HolmesLogger3.info("PolicyManager", "ConfigChangedListener holmes-->policyJsonString = $policyJson")
                                updatePolicy(tenantTag, policyJson)
                            }
                        }
                    }
                })
        // If the config service is absent or returns null, the default JSON is kept.
        policyJson = TaurusSdk.getService(ConfigService::class.java)
            ?.getConfig("tenant_config", "dg_holmes_config", policyJson) ?: policyJson
        HolmesLogger3.info("PolicyManager", "holmes-->policyJsonString = $policyJson")
        if (!TextUtils.isEmpty(policyJson)) updatePolicy(tenantTag, policyJson)
        TaurusSdk.addEventListener(
            EventMessage::class.java,
            object : EventListener2<EventMessage> {
                override fun onMessage(event: EventMessage) = handleEvent(event)

                private fun handleEvent(message: EventMessage?) {
                    if (message == null) return
                    val tag = message.text
                    synchronized(this@PolicyManager2) {
                        // A repeated tag is ignored, which avoids rebuilding the tree.
                        if (tenantTag == tag) return
                        tenantTag = tag
                        updatePolicy(tenantTag, policyJson)
                    }
                }
            })
    }

    fun matchesTrace(vararg args: String): Boolean {
        // The current tag is used only for the fallback node; each PolicyNode already fixed its
        // result for the tag the tree was built with.
        return policyTree.matches(tenantTag, *args)
    }

    fun updatePolicy(vipTag: String, json: String) {
        // The tree is replaced whole rather than edited, so readers see either the old tree or the
        // new one.
        policyTree = PolicyTree.parse(vipTag, json)
    }

    companion object
}
