/*
 * Base for content shown in a floating window: subclasses supply the view and handle show and
 * hide, while one click listener is stored here.
 */
package taurus

import android.view.View

abstract class FloatingItem {
    interface FloatingClickListener {
        fun onClick()
    }

    abstract fun getView(): View
    lateinit var mFloatingClickListener: FloatingClickListener
    abstract fun onShow()
    abstract fun onHide()

    fun setFloatingClickListener(listener: FloatingClickListener){
        mFloatingClickListener = listener
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setFloatingClickListener.
     */
    fun getFloatingClickListener() : FloatingClickListener {
        return mFloatingClickListener
    }
}
