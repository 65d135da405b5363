/*
 * Shows a title followed by a tag drawn as a picture. The tag text goes into an offscreen layout
 * chosen by showType. That layout is measured, laid out and captured through its drawing cache.
 * The copied bitmap then replaces the tag characters appended to the title, as an ImageSpan. The
 * layout and tagView fields are overwritten on every call and used only within it.
 */
package com.alibaba.taurus.user.kit.profile.widget

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import taurus.ResourceIds9 as R

class TaurusDomainTagTextView : AppCompatTextView {
    private lateinit var tagView: TextView
    private lateinit var layout: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 设置带有标签的text
     */
    fun setTagText(title: String, tag: String?, showType: String = "") {
        // With no tag, only the plain title is shown and no layout is inflated.
        if (TextUtils.isEmpty(tag)) {
            text = title
            return
        }

        // The tag characters reserve the span range, for example title "Ann" and tag "VIP" give
        // "AnnVIP", and the image covers indices 3 to 6.
        val content = title + tag

        //加载进来
        layout = when (showType) {
            "1" -> LayoutInflater.from(getContext()).inflate(R.layout.widget_main_job_extview, null)
            "2", "3" -> LayoutInflater.from(getContext()).inflate(R.layout.widget_tag_extview_diabled, null)
            else -> LayoutInflater.from(getContext()).inflate(R.layout.widget_tag_extview, null)
        }
        // Every layout chosen above must contain a TextView with this id, or the !! throws.
        tagView = layout.findViewById<TextView>(R.id.textview)!!
        tagView.setText(tag)
        layout.isDrawingCacheEnabled = true
        // UNSPECIFIED with size 0 lets the layout take its natural wrap-content size.
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout.layout(
            0, 0, layout.measuredWidth,
            layout.measuredHeight
        )

        // The drawing cache can be null, for example when the measured size is zero; the method
        // then falls back to the plain title.
        val bitmap = layout.drawingCache ?: run {
            text = title
            return
        }

        // The copy keeps the pixels alive after destroyDrawingCache releases the cached bitmap.
        val copy = Bitmap.createBitmap(bitmap)
        layout.destroyDrawingCache()

        val span = ImageSpan(context, copy)
        val spannableString = SpannableStringBuilder(content)
        spannableString.setSpan(span, title.length, content.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        setText(spannableString)
    }

}
