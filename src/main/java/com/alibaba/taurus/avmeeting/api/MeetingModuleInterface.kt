/*
 * Base meeting module that locates its implementation class at runtime by reflection and caches a
 * single instance. Its open methods return null, false or do nothing, so code holding a base
 * instance gets those defaults. The static helpers either go through getImpl or reflectively start
 * a separate activator class.
 */
package com.alibaba.taurus.avmeeting.api

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import taurus.BaseModule
import taurus.TaurusLogger

open class MeetingModuleInterface : BaseModule() {

    companion object {
        /**
         * Cached implementation; it stays null when the reflective lookup failed.
         */
        @Volatile
       private var instance: MeetingModuleInterface? = null

        /**
         * Set before the first lookup and never cleared, so the lookup runs at most once per
         * process and after a failure every later call returns null.
         */
        private var isInitializing: Boolean = false

        @JvmStatic
        @Synchronized
        fun getImpl(): MeetingModuleInterface? {
            if (!isInitializing && null == instance) {
                isInitializing = true
                try {
                    // The implementation lives in the "impl" package as "MeetingModuleImpl"
                    val className = MeetingModuleInterface::class.java.getPackage()?.name?.replace("api", "impl")
                        .plus(".")
                        .plus(MeetingModuleInterface::class.java.simpleName.replace("Interface", "Impl"))
                    // For example, package com.alibaba.taurus.avmeeting.api becomes
                    // com.alibaba.taurus.avmeeting.impl, and MeetingModuleInterface becomes
                    // MeetingModuleImpl, which gives the fully qualified class loaded here.
                    val implClass = Class.forName(className)
                    // newInstance needs a public no-arg constructor. Any exception here, including
                    // a failed cast, is logged and leaves instance null.
                    instance = implClass.newInstance() as MeetingModuleInterface
                } catch (e: Exception) {
                    TaurusLogger.errorWithThrowable("AVMeeting",
                        "getImpl",
                        "exception",
                        e)
                }
            }

            return instance
        }

        @JvmStatic
        fun isModuleAvailable() =  null != getImpl()

        @JvmStatic
        fun getModule(): MeetingModuleInterface? = getImpl()

        @JvmStatic
        fun startActivator() {
            try {
                val clazz = Class.forName("com.alibaba.taurus.avmeeting.impl.AVMeetingActivator")
                val constructor = clazz.getDeclaredConstructor()
                val method = clazz.getDeclaredMethod("start", MutableMap::class.java)
                method.invoke(constructor.newInstance(), null)
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("AVMeeting",
                    "MeetingModuleInterface",
                    "not include avmeeting module",
                    e)
            }

        }
    }


    open fun getFragment(): Fragment? {
        return null
    }

    open fun startMeeting(context: Context?, userConfig: UserConfig, resp: CreateMeetingResp?) {}

    open fun joinMeeting(context: Context, joinAction: VideoMeetingAction<*>) {

    }

    open fun createAVCall(context: Context, type: String, userIds: List<String>) {}

    open fun setMultiPathAudioEnabled(s: Boolean) {}

    open fun isMultiPathAudioEnabled(): Boolean {
        return false
    }

    open fun isDeviceSupported(): Boolean {
        return false
    }

    open fun isAvailable(): Boolean {
        return false
    }


}
