/*
 * A TextureView that is its own SurfaceTextureListener and passes each surface event on to any
 * listeners added through addSurfaceTextureListener. When the surface becomes available or changes
 * size, it first sets the surface texture's default buffer size to the reported size, then
 * notifies listeners. setAspectRatio stores a width:height ratio and requests layout, and
 * onMeasure then shrinks one side of the parent-given size to keep that ratio.
 */
package com.alibaba.taurus.media.camera.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.TextureView

open class AutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0)
    : TextureView(context, attrs, defStyle), TextureView.SurfaceTextureListener {

    init {
        surfaceTextureListener = this
    }

    /**
     * Any listener other than this view, null included, throws, so the fan-out below stays the
     * sole receiver of surface events.
     */
    override fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        if (listener != this)
            throw RuntimeException("not support")
        super.setSurfaceTextureListener(listener)
    }

    private val surfaceTextureListeners = ArrayList<SurfaceTextureListener>()
    fun addSurfaceTextureListener(listener: SurfaceTextureListener) {
        surfaceTextureListeners.add(listener)
    }

    fun removeSurfaceTextureListener(listener: SurfaceTextureListener) {
        surfaceTextureListeners.remove(listener)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTexture?.setDefaultBufferSize(width, height)
        surfaceTextureListeners.forEach { it.onSurfaceTextureAvailable(surface, width, height) }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture after this callback; the
     * listeners' return values are ignored.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        surfaceTextureListeners.forEach { it.onSurfaceTextureDestroyed(surface) }
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTexture?.setDefaultBufferSize(width, height)
        surfaceTextureListeners.forEach { it.onSurfaceTextureSizeChanged(surface, width, height) }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        surfaceTextureListeners.forEach { it.onSurfaceTextureUpdated(surface) }
    }

    /**
     * A zero in either part means no ratio, and onMeasure then uses the full parent size.
     */
    private var aspectRatio: Size = Size(0, 0)

    /**
     * Empty callbacks, so a listener can override only the events it needs.
     */
    open class NoOpSurfaceTextureListener : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    open fun setAspectRatio(width: Int, height: Int) {
        if (width < 0 || height < 0) throw IllegalArgumentException("ratio can not be negative")

        aspectRatio = Size(width, height)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var maxWidth = MeasureSpec.getSize(widthMeasureSpec)  // 父控件提供的最大宽度
        var maxHeight = MeasureSpec.getSize(heightMeasureSpec)  // 父控件提供的最大高度

        if (aspectRatio.width == 0 || aspectRatio.height == 0) {
            setMeasuredDimension(maxWidth, maxHeight)
        } else {
            val scaledHeight =
                    maxWidth * aspectRatio.height.toFloat() / aspectRatio.width.toFloat()
            val scaledWidth =
                    maxHeight * aspectRatio.width.toFloat() / aspectRatio.height.toFloat()

            // Example: a 1080x1920 parent with ratio 3:4 gives scaledHeight 1440, which fits, so
            // the view is 1080x1440. Ratio 9:16 against 1080x1000 gives scaledHeight 1920, which
            // exceeds 1000, so width becomes 1000*9/16 = 562 after toInt truncates 562.5.
            if (scaledHeight.toInt() <= maxHeight) {
                maxHeight = scaledHeight.toInt()
            } else {
                maxWidth = scaledWidth.toInt()
            }
            Log.d(TAG, "Measured dimensions set: $maxWidth x $maxHeight")
            setMeasuredDimension(maxWidth, maxHeight)
        }
    }

    companion object {
        private const val TAG = "AutoFitTextureView"
    }
}
