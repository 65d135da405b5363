/*
 * Turns a nested JSON policy into a tree and answers whether a path of trace types is enabled for
 * a tenant tag. JSON objects become named ConditionNodes, and arrays become PolicyNode leaves
 * whose result is computed once, at build time, from the tag and the array's entries. matches
 * walks the path from the root, falling back to a "default" branch at each level, and returns the
 * first leaf it meets. A path that ends on a branch, or that finds no child at all, gives false.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONAware
import com.alibaba.fastjson.JSONObject
import kotlin.random.Random

class PolicyTree {

    interface Node

    class ConditionNode(val name: String, val nodes: ArrayList<Node>) : Node

    /**
     * isMatched is evaluated once in the constructor, so the tag rules and the rollout draw stay
     * fixed for the life of the node.
     */
    class PolicyNode(private val vipTag: String, private val policy: List<String>) : Node {
        val isMatched = computeVipMatch()
        private fun computeVipMatch(): Boolean {
            try {
                if (policy.isEmpty()) return false
                if (policy.contains("all")) return true
                // Higher tags include lower ones, so "vvip" accepts a "vip" or "vvip" entry. Any
                // other tag, including "common", needs "notvip". Every tag also passes if the
                // rollout check passes.
                when (vipTag) {
                    "vip" -> return (policy.contains("vip") || checkRolloutPercent(policy))
                    "vvip" -> return (policy.contains("vip") || policy.contains("vvip") || checkRolloutPercent(policy))
                    "vvvip" -> return (policy.contains("vip") || policy.contains("vvip") || policy.contains("vvvip") || checkRolloutPercent(policy))
                    else -> if (policy.contains("notvip") || checkRolloutPercent(policy)) return true
                }
            } catch (e: Exception) {
                // A non-numeric rollout entry makes toInt throw, and it lands here as no match.
                TaurusLogger.errorWithThrowable("HolmesPlugin", "PolicyTree", "parse policy failed!", e)
                return false
            }
            return false
        }

        // the first entry that is not a known tag is a threshold out of 10000, compared with a device-seeded random value
        private fun checkRolloutPercent(list: List<String>): Boolean {
            val percent = list.firstOrNull { !knownTags.contains(it) }
            var s = DeviceInfo.getInstance().getUtdid()
            // Without a device id the seed comes from nanoTime, so the outcome is not repeatable
            // for that device.
            if (TextUtils.isEmpty(s)) s = System.nanoTime().toString()
            if (percent == null) return false
            // With the entry "2500" the check passes when the seeded value in 0..9999 is below
            // 2500, which is about a quarter of devices. A given seed always gives the same
            // answer.
            return percent.toInt() - Random(hashString(s)).nextInt(10000) > 0
        }

        private fun hashString(s: String?): Long {
            var hash = 0L
            if (s == null || s == "") return hash
            val len = s.length
            if (len > 0) {
                for (i in 0 until len) {
                    // Each code point is added after multiplying by 10, so "AB" gives 65*10+66 =
                    // 716. Long ids wrap around the Long range, which still produces a fixed seed.
                    hash = hash * 10 + s.codePointAt(i)
                }
            }
            return hash
        }

        companion object {

            private val knownTags =
                    listOf("vip", "vvip", "vvvip", "all", "notvip")
        }
    }

    val root = ConditionNode("top_node", ArrayList())

    fun matches(vipTag: String, vararg args: String): Boolean {
        try {
            // An empty policy never matches, so a path element with no matching child yields
            // false.
            val defaultPolicy = PolicyNode(vipTag, emptyList())
            var current: Node = root
            for (s in args) {
                val next = (current as ConditionNode).findChild(s) ?: return defaultPolicy.isMatched
                if (next is ConditionNode) {
                    val nodes = next.nodes
                    // A branch that holds exactly one leaf answers at once, even if path elements
                    // remain. For example, {"trace":["all"]} with the path [trace, login] returns
                    // true at "trace".
                    if (nodes.size == 1 && nodes[0] is PolicyNode) {
                        return (nodes[0] as PolicyNode).isMatched
                    }
                    current = next
                } else {
                    return (next as PolicyNode).isMatched
                }
            }
            // An empty path or a path that ends on a branch is no match.
            return false
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("HolmesPlugin", "PolicyTree", "parse policy failed!", e)
            return false
        }
    }

    // child with the given name, else a "default" branch or a policy leaf
    private fun ConditionNode.findChild(s: String): Node? {
        // An exact name wins over "default" whatever their order in the JSON.
        return nodes
            .firstOrNull { it is ConditionNode && it.name == s }
            ?: nodes.firstOrNull { (it is ConditionNode && it.name == "default") || it is PolicyNode }
    }

    companion object {

        fun parse(vipTag: String, jsonString: String): PolicyTree {
            val root = PolicyTree()
            try {
                if (TextUtils.isEmpty(jsonString)) return root
                val json = JSON.parseObject(jsonString)
                // Any failure leaves the tree built up to that point, possibly empty.
                buildTree(vipTag, root.root, json)
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("HolmesPlugin", "PolicyTree", "create policyTree failed!", e)
            }
            return root
        }

        private fun buildTree(vipTag: String, node: Node, json: JSONAware) {
            if (node is PolicyNode) return
            val branch = node as ConditionNode
            if (json is JSONObject) {
                for ((key, value) in json.entries) {
                    val childBranch = ConditionNode(key, ArrayList())
                    branch.nodes.add(childBranch)
                    // Values that are neither objects nor arrays, such as strings or numbers, fail
                    // this cast and abort the build.
                    buildTree(vipTag, childBranch, value as JSONAware)
                }
            } else if (json is JSONArray) {
                // Each array becomes one leaf, scored with the tag passed to parse.
                branch.nodes.add(PolicyNode(vipTag, json.toJavaList(String::class.java)))
            }
        }
    }
}
