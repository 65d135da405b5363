/*
 * Pairs a tcid with node info text; sequenceId is mutable and starts at zero.
 */
package taurus

/**
 *描述：节点信息类
 */
class NodeRecord(val tcid: String, val nodeInfo: String) {
    var sequenceId: Long = 0
}
