/*
 * Describes one selection awaiting completeOperation and where its result goes.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

class PendingRequest(
    val appId: String,
    val selectType: SelectType,
    val fromNative: Boolean,
    val context: HandlerContext?
)
