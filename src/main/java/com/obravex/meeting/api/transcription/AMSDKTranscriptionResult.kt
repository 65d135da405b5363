/*
 * Serializable per-member result holder: the id and timestamp are required, while the text,
 * translation and language may be null.
 */
package com.obravex.meeting.api.transcription

import java.io.Serializable

class AMSDKTranscriptionResult (
        val memberUuid: String,
        val result: String?,
        val resultId: String,
        val timeStampInMills: Long,
        val translateResult: String?,
        val language: String?
) : Serializable
