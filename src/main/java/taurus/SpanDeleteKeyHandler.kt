/*
 * Makes the delete key remove an atomic span as a whole. Arrow keys go to SpanNavigationKeyHandler
 * first. A delete press with a collapsed caret right after an AtomicSpan erases the span's text
 * and the span together.
 */
package taurus

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent

/**
 * 专用于删除atomic Span
 */
internal class SpanDeleteKeyHandler : KeyHandler {
    /**
     * 处理span的光标移位
     */
    private val navigator: KeyHandler = SpanNavigationKeyHandler()
    override fun handleKey(keyEvent: KeyEvent, text: Editable): Boolean {
        // 先交给光标移位处理
        if (navigator.handleKey(keyEvent, text)) {
            return true
        }
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            val start: Int = Selection.getSelectionStart(text)
            val end: Int = Selection.getSelectionEnd(text)
            // A range selection returns false so that default key processing deletes the selected
            // text.
            if (end != start) {
                return false
            }
            // 找到结束于游标位置的atomicSpan
            val spans: Array<AtomicSpan?>? = text.getSpans(start, end,
                    AtomicSpan::class.java)
            if (spans != null) {
                var span: AtomicSpan? = null
                for (candidate: AtomicSpan? in spans) {
                    // Only a span ending exactly at the caret qualifies; a span that merely
                    // contains the caret is left alone.
                    if (text.getSpanEnd(candidate) == start) {
                        span = candidate
                        break
                    }
                }
                if (span != null) {
                    // 在span结束位置在text边界内的情况下，执行删除
                    val spanStart: Int = text.getSpanStart(span)
                    val spanEnd: Int = text.getSpanEnd(span)
                    if (text.length >= spanEnd) {
                        text.replace(spanStart, spanEnd, "")
                        text.removeSpan(span)
                    }
                    // The key counts as handled even when the span end lies past the text length
                    // and nothing is removed.
                    return true
                }
            }
        }
        return false
    }
}
