/*
 * Keeps selection edges out of the middle of atomic spans. When the selection start or end moves,
 * the first AtomicSpan overlapping the new range pulls that edge to its nearer boundary. Any
 * changed span that implements SpanRemovalCheck and asks to be removed is taken out of the text.
 * Only span changes are acted on; span additions and removals are ignored.
 */
package taurus

import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable

/**
 * 选区span监听类
 */
internal class SelectionSpanWatcher : SpanWatcher {
    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {}
    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {}
    /**
     * For the point-like selection spans, oend != nstart means the edge actually moved to a new
     * position.
     */
    override fun onSpanChanged(text: Spannable?, what: Any?,
                               ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (text == null) {
            return
        }
        // avoid selecting partial spans
        if (Selection.SELECTION_END === what && oend != nstart) {
            // get the spans overlapping nstart and nend
            var spans: Array<AtomicSpan?>? = text.getSpans(nstart, nend, AtomicSpan::class.java)
            spans = text.getSpans(nstart, nend, AtomicSpan::class.java)
            if (spans != null && spans.size > 0) {
                val span: AtomicSpan? = spans[0]
                val spanStart: Int = text.getSpanStart(span)
                val spanEnd: Int = text.getSpanEnd(span)
                // snap to the closest span edge
                val result: Int = if (Math.abs(nstart - spanEnd) > Math.abs(nstart - spanStart)) {
                    spanStart
                } else {
                    spanEnd
                }
                Selection.setSelection(text, Selection.getSelectionStart(text), result)
            }
        }
        if (Selection.SELECTION_START === what && oend != nstart) {
            // get the spans overlapping nstart and nend
            val spans: Array<AtomicSpan?>? = text.getSpans(nstart, nend, AtomicSpan::class.java)
            if (spans != null && spans.size > 0) {
                val span: AtomicSpan? = spans[0]
                val spanStart: Int = text.getSpanStart(span)
                val spanEnd: Int = text.getSpanEnd(span)
                // snap to the closest span edge
                val result: Int = if (Math.abs(nstart - spanEnd) > Math.abs(nstart - spanStart)) {
                    spanStart
                } else {
                    spanEnd
                }
                // Only the start edge is replaced; the current selection end is kept.
                Selection.setSelection(text, result, Selection.getSelectionEnd(text))
            }
        }
        if (what is SpanRemovalCheck && what.shouldRemove(text)) {
            text.removeSpan(what)
        }
    }
}
