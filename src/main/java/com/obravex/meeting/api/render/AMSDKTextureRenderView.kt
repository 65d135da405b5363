/*
 * Plays the same role as the surface variant, but is backed by the media SDK's texture render
 * view. Every constructor funnels into the four-argument one, which defaults the style attribute
 * to 0 and the resource name to null. Only the first init call takes effect, under the object
 * lock: it wraps optional events in a delegate and passes the SDK's EGL wrapper itself, not its
 * context, to the base init. Scaling values map one-to-one, and release frees the base view first
 * and then the delegate.
 */
package com.obravex.meeting.api.render

import android.content.Context
import android.util.AttributeSet

import com.obravex.mediasdk.render.AMRTCRenderEvents
import com.obravex.mediasdk.render.AMRTCRenderEvents.AMRTCScalingType
import com.obravex.mediasdk.render.AMRTCTextureRenderView

class AMSDKTextureRenderView : AMRTCTextureRenderView, AMSDKVideoCanvas{
    private var eventsDelegate: AMSDKRendererEventsDelegate? = null

    /**
     * Private here, so only the first init call sets it. Release does not reset it, so a released
     * view cannot be initialized again.
     */
    private var initialized: Boolean = false

    constructor(context: Context) : this(context, null, 0, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, null)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, null)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, resourceName: String?) : super(context, attrs, defStyleAttr, resourceName)
    constructor(context: Context, resourceName: String?) : this(context, null, 0, resourceName)

    /**
     * 初始化，使用给定的EglBase。
     *
     * Initializes the view with the given EglBase.
     */
    @Synchronized
    fun init(eglBase: AMSDKEglBase) {
        // Takes the same one-shot path as the two-argument init, but with no render events.
        this.init(eglBase, null)
    }

    /**
     * 初始化，使用给定的EglBase，并可接收渲染事件。
     *
     * Initializes the view with the given EglBase and optional render events.
     */
    @Synchronized
    fun init(eglBase: AMSDKEglBase, events: AMSDKRendererEvents?) {
        // Both init overloads are synchronized on this instance, so two threads cannot both pass
        // this check and initialize twice.
        if (!initialized) {
            initialized = true
            eventsDelegate = if (null == events) {
                null
            } else {
                AMSDKRendererEventsDelegate(events!!)
            }
            // Unlike the surface view, this passes the nullable rtcEglBase wrapper rather than an
            // extracted context.
            super.init(eglBase.rtcEglBase, eventsDelegate)
        }
    }

    override fun setScalingType(scalingType: AMSDKScalingType) {
        super.setScalingType(transScalingType(scalingType))
    }

    override fun setScalingType(scalingTypeMatchOrientation: AMSDKScalingType, scalingTypeMismatchOrientation: AMSDKScalingType) {
        super.setScalingType(transScalingType(scalingTypeMatchOrientation), transScalingType(scalingTypeMismatchOrientation))
    }

    /**
     * Both setScalingType overloads convert through this method before reaching the base view. For
     * example, SCALE_ASPECT_FILL becomes AMRTCScalingType.SCALE_ASPECT_FILL.
     */
    private fun transScalingType(type: AMSDKScalingType): AMRTCScalingType {
        return when (type) {
            AMSDKScalingType.SCALE_ASPECT_FIT -> {
                AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_FIT
            }
            AMSDKScalingType.SCALE_ASPECT_FILL -> {
                AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_FILL
            }
            AMSDKScalingType.SCALE_ASPECT_BALANCED -> {
                AMRTCRenderEvents.AMRTCScalingType.SCALE_ASPECT_BALANCED
            }
        }
    }

    override fun release() {
        super.release()
        // The delegate is null when init was skipped or given no events, so the safe call then
        // does nothing.
        eventsDelegate?.release()
    }
}
