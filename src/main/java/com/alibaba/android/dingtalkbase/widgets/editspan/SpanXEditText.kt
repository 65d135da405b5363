/*
 * When a feature gate is on, routes hardware key events and soft-keyboard deletes through a
 * replaceable KeyHandler before default editing. The constructors install a span-preserving
 * editable factory and a key listener, and onCreateInputConnection wraps the keyboard connection.
 * Both paths meet in handleKeyEvent, which passes the event and the current text to keyEventProxy.
 * With the gate off, each override falls back to AppCompatEditText behaviour.
 */
package com.alibaba.android.dingtalkbase.widgets.editspan

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import taurus.GaeaFeatureGates
import taurus.KeyHandler
import taurus.SelectionSpanWatcher
import taurus.SpanDeleteKeyHandler
import taurus.SpanPreservingEditableFactory

open class SpanXEditText : AppCompatEditText {
    /**
     * Read once per instance, so each gated branch sees the value the gate had at construction.
     */
    private val integrateEnabled: Boolean = GaeaFeatureGates.isChatInputSpanIntegrated()
    /**
     * Defaults to SpanDeleteKeyHandler; setKeyEventProxy swaps it, and the handler is used only
     * while integrateEnabled is true.
     */
    private var keyEventProxy: KeyHandler = SpanDeleteKeyHandler()

    constructor(context: Context) : super(context) {
        // Property initializers run before this body, so integrateEnabled is already set here.
        if (!integrateEnabled) return
        var list = ArrayList<SelectionSpanWatcher>()
        list.add(SelectionSpanWatcher())
        val spanFactory = SpanPreservingEditableFactory(list)
        setEditableFactory(spanFactory)
        // The listener ignores view and keyCode; handleKeyEvent decides from the event alone, for
        // both down and up actions.
        setOnKeyListener(object : OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return handleKeyEvent(event)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!integrateEnabled) return
        var list = ArrayList<SelectionSpanWatcher>()
        list.add(SelectionSpanWatcher())
        val spanFactory = SpanPreservingEditableFactory(list)
        setEditableFactory(spanFactory)
        setOnKeyListener(object : OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return handleKeyEvent(event)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!integrateEnabled) return
        var list = ArrayList<SelectionSpanWatcher>()
        list.add(SelectionSpanWatcher())
        val spanFactory = SpanPreservingEditableFactory(list)
        setEditableFactory(spanFactory)
        setOnKeyListener(object : OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                return handleKeyEvent(event)
            }
        })
    }

    fun isSpanIntegrateEnable(): Boolean {
        return integrateEnabled
    }

    /**
     * Returns true only when the handler consumes the event; a disabled gate, a null event or null
     * text yields false, so default handling proceeds.
     */
    private fun handleKeyEvent(event: KeyEvent?): Boolean {
        if (!integrateEnabled) return false
        if (event == null) return false

        val text = getText()
        if (text != null) {
            return keyEventProxy.handleKey(event, text)
        }
        return false
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        if (!integrateEnabled) return super.onCreateInputConnection(outAttrs)
        val superConnection = super.onCreateInputConnection(outAttrs)
        return SpanInputConnection(superConnection, true)
    }

    fun setKeyEventProxy(keyEventProxy: KeyHandler) {
        this.keyEventProxy = keyEventProxy
    }

    /** Turns a single-character backward delete into DEL key events so spans can handle it. */
    private inner class SpanInputConnection(target: InputConnection, mutable: Boolean) : InputConnectionWrapper(target, mutable) {
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            var success = false
            // Only (1, 0), one character before the cursor, becomes key events; (2, 0) or (0, 1)
            // goes straight to the target and bypasses the handler.
            if (beforeLength == 1 && afterLength == 0) {
                // The && skips the up event if the down event returns false.
                success = (sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)))
            } else {
                success = super.deleteSurroundingText(beforeLength, afterLength)
            }
            return success
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // A consumed event stops here and returns true; otherwise it goes on to the wrapped
            // connection.
            return handleKeyEvent(event) || super.sendKeyEvent(event)
        }
    }

}
