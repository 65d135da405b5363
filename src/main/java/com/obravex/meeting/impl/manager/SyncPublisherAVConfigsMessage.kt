/*
 * A shared object that returns a fixed log line for a failed sync with a null publisher.
 */
package com.obravex.meeting.impl.manager

internal object SyncPublisherAVConfigsMessage : () -> String {
    override fun invoke(): String = "sync default audio/video status failed, publisher is null"
}
