/*
 * Builds styled text by appending inline drawables to a SpannableStringBuilder. Each drawable is
 * drawn over a placeholder word. appendImage returns the builder itself so calls can chain, and
 * build wraps the result in a SpannableString.
 */
package taurus

import android.text.SpannableString
import android.text.SpannableStringBuilder

class ImageTextBuilder(text: CharSequence) {
    private val builder: SpannableStringBuilder

    companion object factory

    init {
        builder = SpannableStringBuilder(text)
    }

    /**
     * If the resource gives no drawable, nothing is appended. Otherwise a space and the
     * seven-character placeholder are added, and the span covers only the placeholder. For
     * example, starting from "ab" the length becomes 10 and the span runs from 3 to 10. The
     * drawable is sized as a size-by-size square. When centered is true it uses
     * CenteredDrawableSpan, otherwise HiddenImageSpan.
     */
    fun appendImage(drawableResId: Int, size: Int, centered: Boolean): ImageTextBuilder {
        val drawable = ResourceUtils.getDrawable(drawableResId)
        if (drawable != null) {
            builder.append(" ")
            builder.append("[image]")
            drawable.setBounds(
                0,
                0,
                size,
                size
            )
            builder.setSpan(
                if (centered) CenteredDrawableSpan(
                    drawable
                ) else HiddenImageSpan(drawable),
                builder.length - "[image]".length,
                builder.length,
                17
            )
        }
        return this
    }

    fun build(): SpannableString {
        return SpannableString(builder)
    }
}
