/*
 * Resolves the AIM engine's manager for the id from AimEnvironment.getManagerId() and lazily
 * fetches each service from it, caching every result in a field of one shared instance. Each
 * service getter goes through getManager, and any Throwable is swallowed. A failure or a null
 * manager therefore leaves the field null, and the next call tries again. removeAllListeners
 * detaches the listeners of services already fetched, then drops every cached reference so later
 * getters resolve new objects.
 */
package taurus

import com.alibaba.android.ark.AIMAuthService
import com.alibaba.android.ark.AIMConvService
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMGroupService
import com.alibaba.android.ark.AIMManager
import com.alibaba.android.ark.AIMMediaService
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMMultiConvService
import com.alibaba.android.ark.AIMRpcService

class AimServiceManager {

    /**
     * Resolved once from AIMEngine; every service field below is obtained from it, and only
     * removeAllListeners resets it to null.
     */
    private var manager: AIMManager? = null

    private var convService: AIMConvService? = null

    private var groupService: AIMGroupService? = null

    private var msgService: AIMMsgService? = null

    private var mediaService: AIMMediaService? = null

    private var rpcService: AIMRpcService? = null

    private var authService: AIMAuthService? = null

    private var multiConvService: AIMMultiConvService? = null

    companion object {
        /**
         * The synchronized lazy mode makes concurrent first callers share a single instance.
         */
        val instance: AimServiceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AimServiceManager() }

        /**
         * The same process-wide instance, under the name most callers reach it by.
         */
        fun getMultiConvService(): AimServiceManager = instance
    }

    fun getMultiConvService(): AIMMultiConvService? {
        try {
            if (multiConvService == null) {
                // If getManager returns null, the safe call yields null and the field stays unset,
                // so it is retried on the next call instead of being cached as missing; every
                // getter below works the same way.
                multiConvService = getManager()?.GetMultiConvService()
            }
        } catch (e: Throwable) {
        }
        return multiConvService
    }

    fun getAuthService(): AIMAuthService? {
        try {
            if (authService == null) {
                authService = getManager()?.GetAuthService()
            }
        } catch (e: Throwable) {
        }
        return authService
    }

    fun getManager(): AIMManager? {
        try {
            if (manager == null) {
                // A Throwable from the engine lookup is caught below and null is returned, so
                // callers must handle a null manager.
                manager = AIMEngine.GetAIMEngine().GetIMManager(AimEnvironment.getManagerId())
            }
        } catch (e: Throwable) {
        }
        return manager
    }

    fun getConvService(): AIMConvService? {
        try {
            if (convService == null) {
                convService = getManager()?.GetConvService()
            }
        } catch (e: Throwable) {
        }
        return convService
    }

    fun getGroupService(): AIMGroupService? {
        try {
            if (groupService == null) {
                groupService = getManager()?.GetGroupService()
            }
        } catch (e: Throwable) {
        }
        return groupService
    }

    fun getMsgService(): AIMMsgService? {
        try {
            if (msgService == null) {
                msgService = getManager()?.GetMsgService()
            }
        } catch (e: Throwable) {
        }
        return msgService
    }

    fun getMediaService(): AIMMediaService? {
        try {
            if (mediaService == null) {
                mediaService = getManager()?.GetMediaService()
            }
        } catch (e: Throwable) {
        }
        return mediaService
    }

    fun getRpcService(): AIMRpcService? {
        try {
            if (rpcService == null) {
                rpcService = getManager()?.GetRpcService()
            }
        } catch (e: Throwable) {
        }
        return rpcService
    }

    fun removeAllListeners() {
        // Only services already fetched have listeners to remove; a service never requested is
        // still null, and its calls are skipped.
        convService?.RemoveAllConvListListener()
        convService?.RemoveAllConvChangeListener()
        groupService?.RemoveAllGroupChangeListener()
        groupService?.RemoveAllGroupMemberChangeListener()
        msgService?.RemoveAllMsgListener()
        msgService?.RemoveAllMsgChangeListener()
        authService?.RemoveAllListeners()
        multiConvService?.RemoveAllMultiConvChangeListener()

        // Clearing everything makes the next getter query AIMEngine again; mediaService and
        // rpcService are only cleared, since no listeners are removed from them.
        convService = null
        groupService = null
        msgService = null
        mediaService = null
        rpcService = null
        authService = null
        multiConvService = null
        manager = null
    }
}
