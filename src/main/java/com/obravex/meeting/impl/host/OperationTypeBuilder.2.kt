package com.obravex.meeting.impl.host

import taurus.JsonBuilder

internal class OperationTypeBuilder(
    private val operation: String
) : (JsonBuilder) -> Unit {
    /**
     * Sets only operationType, and the value is not checked, so an empty string passes.
     */
    override fun invoke(receiver: JsonBuilder) {
        receiver.put("operationType", operation)
    }
}
