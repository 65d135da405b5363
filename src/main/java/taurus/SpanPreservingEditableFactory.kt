package taurus

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Editable factory which preserves spans during replacement.
 */
internal class SpanPreservingEditableFactory constructor(spans: List<NoCopySpan>) : Editable.Factory() {
    private val spans: List<NoCopySpan>
    override fun newEditable(source: CharSequence): Editable {
        val spannableStringBuilder: Editable = SpannableStringBuilder.valueOf(source)
        for (span: NoCopySpan in spans) {
            // Each span covers the whole text. POINT_POINT keeps it attached as text is inserted
            // at either end, and SPAN_PRIORITY puts these spans, watchers included, ahead of
            // others.
            spannableStringBuilder.setSpan(span, 0, source.length,
                    Spanned.SPAN_POINT_POINT or Spanned.SPAN_PRIORITY)
        }
        return spannableStringBuilder
    }

    /**
     * Instantiate the factory with a list of spans.
     *
     * @param spans Spans attached to every new editable. NoCopySpans can be Watchers too.
     */
    init {
        this.spans = spans
    }
}
