/*
 * Moves the selection end across a whole atomic span with the arrow keys: a left press at a span's
 * end jumps to its start, and a right press at a span's start jumps to its end. The selection
 * start is kept, so an existing selection grows or shrinks instead of collapsing. Other keys, key
 * releases and positions off a span boundary return false.
 */
package taurus

import android.text.Editable
import android.text.Selection
import android.view.KeyEvent

/**
 * 处理光标右移span操作、左移span操作
 */
internal class SpanNavigationKeyHandler : KeyHandler {
    override fun handleKey(keyEvent: KeyEvent, text: Editable): Boolean {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT &&
                keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理左移光标到上一个span起始位置
            val startSelection: Int = Selection.getSelectionStart(text)
            val endSelection: Int = Selection.getSelectionEnd(text)
            // An empty query range at endSelection also returns spans that only touch it, which is
            // how spans ending or starting exactly at the caret are found.
            val spans: Array<AtomicSpan?>? = text.getSpans(endSelection,
                    endSelection, AtomicSpan::class.java)
            if (spans != null && spans.size > 0) {
                // 移动光标到当前span起始位置
                for (span: AtomicSpan? in spans) {
                    val start: Int = text.getSpanStart(span)
                    val end: Int = text.getSpanEnd(span)
                    if (end == endSelection) {
                        // Example: with the caret collapsed at 8 and a span at 3..8, both
                        // selection ends become 3.
                        Selection.setSelection(text, startSelection, start)
                        return true
                    }
                }
            }
        }
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&
                keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理右移光标到下一个span终点位置
            val startSelection: Int = Selection.getSelectionStart(text)
            val endSelection: Int = Selection.getSelectionEnd(text)
            val spans: Array<AtomicSpan?>? = text.getSpans(endSelection,
                    endSelection, AtomicSpan::class.java)
            if (spans != null && spans.size > 0) {
                // 移动光标到当前span终点
                for (span: AtomicSpan? in spans) {
                    val start: Int = text.getSpanStart(span)
                    val end: Int = text.getSpanEnd(span)
                    if (start == endSelection) {
                        // Example: with the caret collapsed at 3 and a span at 3..8, the selection
                        // becomes 3..8.
                        Selection.setSelection(text, startSelection, end)
                        return true
                    }
                }
            }
        }
        return false
    }
}
