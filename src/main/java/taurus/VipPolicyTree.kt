/*
 * Builds a tree from a policy JSON object and answers whether a path of names is allowed. Each
 * object key becomes a named ConditionNode, and each array becomes a PolicyNode leaf. A leaf
 * computes its allowed flag once, at build time, from the user id, vip tag and gray seed passed to
 * create. matches() walks the path one name at a time, falls back to a "default" branch when no
 * name fits, and returns the first leaf decision it reaches.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONAware
import com.alibaba.fastjson.JSONObject

class VipPolicyTree {

    val root = ConditionNode("top_node", arrayListOf())

    companion object {
        // Object values are recursed into and array values add a leaf, so the tree's shape mirrors
        // the JSON nesting.
        private fun buildNode(userId: String, vipTag: String, node: TreeNode?, jsonAny: JSONAware, graySeed: String) {
            if (node is PolicyNode) {
                return
            }
            node as ConditionNode
            if (jsonAny is JSONObject) {
                for ((key, value) in jsonAny.entries) {
                    val newNode = ConditionNode(key, arrayListOf())
                    node.nodes.add(newNode)
                    buildNode(userId, vipTag, newNode, value as JSONAware, graySeed)
                }
            } else if (jsonAny is JSONArray) {
                node.nodes.add(PolicyNode(userId, vipTag, jsonAny.toJavaList(String::class.java), graySeed))
            }
        }

        fun create(userId: String, vipTag: String, jsonString: String, graySeed: String): VipPolicyTree {
            val policyTree = VipPolicyTree()
            try {
                // An empty rule gives a tree with only the root, and for that tree matches()
                // returns false for every path.
                if (TextUtils.isEmpty(jsonString)) return policyTree
                val jsonAny = JSON.parseObject(jsonString)
                buildNode(userId, vipTag, policyTree.root, jsonAny, graySeed)
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("vip_monitor", "VipPolicyTree", "create policyTree failed! errorString:$jsonString", e)
            }
            return policyTree
        }
    }

    fun matches(vipTag: String, vararg args: String): Boolean {
        try {
            // This fallback has an empty policy, so its allowed flag is always false.
            val defaultPolicyNode = PolicyNode("", vipTag, emptyList(), "")
            var currentNode: TreeNode? = root
            for (tag in args) {
                // For example, with {"net":{"default":["all"]}}, matches(tag, "net", "timeout")
                // first finds "net", whose only child is not a leaf. "timeout" then falls back to
                // "default", whose single child is a leaf, so the call returns true.
                currentNode = findChild(currentNode as ConditionNode, tag)
                if (currentNode == null) {
                    return defaultPolicyNode.allowed
                } else if (currentNode is ConditionNode && currentNode.nodes.size == 1 && currentNode.nodes[0] is PolicyNode) {
                    return (currentNode.nodes[0] as PolicyNode).allowed
                } else if (currentNode is PolicyNode) {
                    return currentNode.allowed
                }
            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("vip_monitor", "VipPolicyTree", "parse policy failed!", e)
        }
        // This is reached when args run out before any leaf is found, when args is empty, or after
        // an exception.
        return false
    }

    // exact name match first, otherwise fall back to a "default" branch or a policy leaf
    private fun findChild(node: ConditionNode, key: String): TreeNode? {
        val firstPolicy = node.nodes.firstOrNull { it is ConditionNode && it.name == key }
        if (firstPolicy != null) return firstPolicy
        // && binds tighter than ||, so this picks the first child that is either a ConditionNode
        // named "default" or any PolicyNode.
        return node.nodes.firstOrNull { it is ConditionNode && it.name == "default" || it is PolicyNode }
    }

    interface TreeNode

    class ConditionNode(val name: String, val nodes: ArrayList<TreeNode>) : TreeNode

    class PolicyNode(userId: String, vipTag: String, private val policy: List<String>,
                     private val graySeed: String) : TreeNode {
        private val hashBasis: Long = 2166136261L
        private val hashPrime = 16777619

        private val userId: String = userId
        private val vipTag: String = vipTag
        /**
         * This is computed during construction, so it must stay below userId, vipTag and the hash
         * constants, which evaluate reads. Later changes to the manager's user or tag do not
         * affect a built leaf.
         */
        val allowed: Boolean = evaluate()

        private fun evaluate(): Boolean {
            try {
                if (policy.isEmpty()) {
                    return false
                }
                // The entry forms are: "all" allows everyone; "uid:a,b" allows the listed user
                // ids; "tag:ratio" allows users with that vip tag inside the gray ratio; a bare
                // entry must equal the vip tag or is read as a ratio.
                if (policy.contains("all")) {
                    return true
                }
                for (action in policy) {
                    if (action.contains(":")) {
                        val actions = action.split(":")
                        if (actions[0] == "uid") {
                            for (id in actions[1].split(",")) {
                                if (id == userId) {
                                    return true
                                }
                            }
                        } else if (vipTag == actions[0] && isInGray(graySeed, userId, actions[1].toInt())) {
                            VipLogger.logInfo("VipPolicyTree", "shouldGray--> ${actions[1].toInt()}:true")
                            return true
                        }
                    } else {
                        if (vipTag == action) {
                            return true
                        } else {
                            // A bare entry that is neither the vip tag nor a number is skipped,
                            // and the loop moves on to the next entry.
                            try {
                                if (isInGray(graySeed, userId, action.toInt())) {
                                    VipLogger.logInfo("VipPolicyTree","shouldGray--> ${action.toInt()}:true")
                                    return true
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                VipLogger.logException("VipPolicyTree", "parse policy failed!", e)
            }
            return false
        }

        fun isInGray(graySeed: String, uid: String, ratio: Int): Boolean {
            // The ratio is out of 10000, because the hash is folded into 0..9999. A ratio of 500
            // therefore admits the users in 500 of the 10000 buckets. A negative hash such as
            // -12345 gives -2345, then 7655. The same seed and uid always land in the same bucket,
            // and a new graySeed reassigns buckets.
            return (hash(graySeed + uid) % 10000 + 10000) % 10000 < ratio
        }

        // FNV-1a style hash
        fun hash(text: String): Long {
            var hash = hashBasis
            for (c in text) {
                hash = hash xor c.code.toLong()
                // Long multiplication wraps on overflow, so the result can be negative, and
                // isInGray corrects for that.
                hash *= hashPrime
            }
            return hash
        }
    }
}
