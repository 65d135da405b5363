/*
 * Fills the given JSON builder with a confirm callback entry that carries the given message id.
 */
package com.obravex.meeting.impl.manager

import taurus.JsonBuilder

internal class ConfirmMessageBuilder(private val messageId: String) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.put("callback", "confirm")
        builder.put("messageId", messageId)
    }

}
