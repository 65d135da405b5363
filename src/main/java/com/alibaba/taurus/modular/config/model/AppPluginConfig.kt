/*
 * Gson model for plugin configuration under the keys tab, add and chat; any key missing from the
 * JSON leaves its property null.
 */
package com.alibaba.taurus.modular.config.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppPluginConfig(@Expose @SerializedName("tab") val tabPlugin: AppTabPluginConfig?,
                           @Expose @SerializedName("add") val addPlugin: AppAddPluginConfig?,
                           @Expose @SerializedName("chat") val chatPlugin: ChatPluginConfig?)
