/*
 * Serializable holder for a member uuid, start time and language, all non-null.
 */
package com.obravex.meeting.api.transcription

import java.io.Serializable

class AMSDKTranscriptionActivatorDetail(
        val memberUuid: String,
        val startTime: Long,
        val language: String
) : Serializable
