/*
 * Creates a Fragment from a Builder whose setters store a callback and a text and return the same
 * instance, so calls can be chained.
 */
package taurus

import android.support.v4.app.Fragment

interface FragmentProvider {
    fun createFragment(builder: Builder): Fragment

    class Builder {
        private var callback: Callback2? = null
        private var text = ""

        fun setCallback(callback: Callback2): Builder {
            this.callback = callback
            return this
        }

        fun setText(text: String): Builder {
            this.text = text
            return this
        }
    }

    interface Callback2 {

    }
}
