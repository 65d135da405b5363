/*
 * Wraps an emoji-capable EditText so that outside listeners can watch its traffic with the input
 * method. The EditorInfo filled for each new input connection and every private IME command both
 * go to an ImeEventDispatcher, and listeners are added to or removed from it through the two
 * public methods.
 */
package com.alibaba.android.dingtalkbase.widgets.views.expand

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText
import taurus.ImeEventDispatcher
import taurus.ImeEventListener

class ExpandEditText : EmojiconEditText {
     constructor(context: Context) : super(context)

     constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

     constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

     override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
          val inputConnection = super.onCreateInputConnection(outAttrs)

          // Dispatched after super has filled outAttrs, so listeners see the final editor
          // settings; the connection itself is returned unchanged.
          listenerRegistry.dispatchEditorInfo(outAttrs)

          return inputConnection
     }

     override fun onPrivateIMECommand(action: String, data: Bundle?): Boolean {
          // Listeners are told first, but only the base class decides the Boolean returned to the
          // input method.
          listenerRegistry.dispatchEvent(action, data)

          return super.onPrivateIMECommand(action, data)
     }

   private val listenerRegistry = ImeEventDispatcher()

   fun registerListener(listener: ImeEventListener) {
          listenerRegistry.addListener(listener)
     }

    fun unregisterListener(listener: ImeEventListener) {
          listenerRegistry.removeListener(listener)
     }
}
