/*
 * Renders video on a surface by wrapping the media SDK's surface render view behind the
 * AMSDKVideoCanvas interface. Only the first init call takes effect: it wraps any caller events in
 * a delegate and passes the EGL context and that delegate to the base view, and later init calls
 * do nothing. Scaling types map one-to-one onto the base view's enum. Release frees the base view
 * before the delegate.
 */
package com.obravex.meeting.api.render

import android.content.Context
import android.util.AttributeSet

import com.obravex.mediasdk.render.AMRTCRenderEvents.AMRTCScalingType
import com.obravex.mediasdk.render.AMRTCSurfaceRenderView

/**
 * 基于SurfaceRenderView封装的渲染视图，用于渲染视频数据。
 */
class AMSDKSurfaceRenderView : AMRTCSurfaceRenderView, AMSDKVideoCanvas {
    private var eventsDelegate: AMSDKRendererEventsDelegate? = null

    /**
     * Set by the first init and never cleared, so while it is true any further init call is
     * ignored.
     */
    var initialized: Boolean = false

    /**
     * 构造函数。
     *
     * @param context Context
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * 初始化，使用给定的EglBase。
     */
    @Synchronized
    fun init(eglBase: AMSDKEglBase) {
        // Takes the shared path with no events, so no delegate is created.
        this.init(eglBase, null)
    }

    /**
     * 初始化，使用给定的EglBase，并可接收渲染事件。
     */
    @Synchronized
    fun init(eglBase: AMSDKEglBase, events: AMSDKRendererEvents?) {
        if (!initialized) {
            initialized = true
            eventsDelegate = if (null == events) {
                null
            } else {
                AMSDKRendererEventsDelegate(events)
            }
            // The EGL context is reached through two nullable links, so if either link is null the
            // base init receives null as the context.
            super.init(eglBase.rtcEglBase?.webrtcEglBase?.eglBaseContext, eventsDelegate)
        }
    }

    override fun setScalingType(scalingType: AMSDKScalingType) {
        super.setScalingType(transScalingType(scalingType))
    }

    override fun setScalingType(scalingTypeMatchOrientation: AMSDKScalingType, scalingTypeMismatchOrientation: AMSDKScalingType) {
        super.setScalingType(transScalingType(scalingTypeMatchOrientation), transScalingType(scalingTypeMismatchOrientation))
    }

    /**
     * Maps each SDK value to the same-named base value, so SCALE_ASPECT_FIT becomes
     * AMRTCScalingType.SCALE_ASPECT_FIT; the when must cover all three constants to compile.
     */
    private fun transScalingType(type: AMSDKScalingType): AMRTCScalingType {
        return when (type) {
            AMSDKScalingType.SCALE_ASPECT_FIT -> {
                AMRTCScalingType.SCALE_ASPECT_FIT
            }
            AMSDKScalingType.SCALE_ASPECT_FILL -> {
                AMRTCScalingType.SCALE_ASPECT_FILL
            }
            AMSDKScalingType.SCALE_ASPECT_BALANCED -> {
                AMRTCScalingType.SCALE_ASPECT_BALANCED
            }
        }
    }

    override fun release() {
        super.release()
        // Runs after the base release and does nothing when init was never called or was given no
        // events.
        eventsDelegate?.release()
    }
}
