/*
 * Finds the meeting module implementation at runtime by reflection. On the first read of module,
 * this class's package and simple name are rewritten and the matching class is created with its
 * no-argument constructor. The lookup runs once under the companion's lock. Because initializing
 * stays true afterwards, a failed lookup is never retried and module stays null.
 */
package com.alibaba.taurus.tele.api

import android.content.Context
import kotlin.jvm.JvmStatic
import taurus.BaseModuleInterface
import taurus.DtMeetingResources
import taurus.SettingUtil

open class DTMeetingModuleInterface : BaseModuleInterface() {

    companion object Accessor {

        @Volatile
        private var instance: DTMeetingModuleInterface? = null
        @Volatile
        private var initializing: Boolean = false

        val module: DTMeetingModuleInterface?
            @JvmStatic
            @Synchronized
            get() {
                // After the first attempt, reads return the cached instance even when it is null.
                if (!initializing && instance == null) {
                    initializing = true
                    try {
                        // For example, com.alibaba.taurus.tele.api becomes
                        // com.alibaba.taurus.tele.impl. Every occurrence of "api" in the package
                        // name is replaced.
                        val packageName = DTMeetingModuleInterface::class.java.`package`?.name?.replace("api", "impl")
                        // DTMeetingModuleInterface becomes DTMeetingModuleImpl.
                        val implClassName = DTMeetingModuleInterface::class.java.simpleName.replace("Interface", "Impl")
                        // 实例化
                        val implClass = Class.forName("$packageName.$implClassName")
                        // A missing class, constructor failure or failed cast is caught, printed
                        // and swallowed.
                        val cast = implClass.newInstance() as DTMeetingModuleInterface
                        instance = cast
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }

                }
                return instance
            }

        val isAvailable: Boolean
            /**
             * Reading this also triggers the one-time lookup.
             */
            @JvmStatic
            get() = module != null

        /** Whether the implementation has been looked up (set by the first read of module). */
        @JvmStatic
        fun isInitializing(): Boolean = initializing

        val meetingCid: Long
            @JvmStatic
            get() {
                // Returns -1 when no meeting cid has been stored.
                val cid = SettingUtil.getLong(DtMeetingResources.Id.dtmeeting_cid, -1L)
                return cid
            }
    }

    open fun init(context: Context) {

    }

    /**
     * 创建module实例并启动
     */
    open fun start() {
        module?.start()
    }
}
