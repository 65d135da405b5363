/*
 * Adds the operation type string to the client permission check request body.
 */
package com.obravex.meeting.impl.host

import taurus.JsonBuilder

/** Builder for [AMSDKHostManagerImpl.checkClientPermission] that sets `operationType`. */
internal class OperationTypeBuilder(private val operationType: String) : (JsonBuilder) -> Unit {
    /**
     * The value is written unvalidated.
     */
    override fun invoke(builder: JsonBuilder) {
        builder["operationType"] = operationType
    }
}
