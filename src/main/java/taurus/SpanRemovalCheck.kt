package taurus

import android.text.Spannable

/**
 * Lets a span decide whether it should be removed from its text when spans change.
 */
internal interface SpanRemovalCheck {
    /**
     * If true, the span is removed from the text
     * If false, nothing happens
     *
     * @param editable the text holding the span
     * @return true to remove the span
     */
    fun shouldRemove(editable: Spannable?): Boolean
}
