/*
 * Serializable per-app setting for background audio that holds only whether its banner is hidden.
 */
package com.alibaba.lightapp.runtime.model

import java.io.Serializable

class BackgroundAudioCustomConfig : Serializable {
    var hideBanner = false

    fun isHideBanner(): Boolean {
        return hideBanner
    }

    companion object {
        private const val serialVersionUID = 5907504813488397774L
    }
}
