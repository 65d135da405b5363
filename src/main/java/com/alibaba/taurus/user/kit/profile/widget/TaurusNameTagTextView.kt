/*
 * Shows a name followed by an image of status icons. The image comes from an offscreen layout that
 * holds a special-attention icon and a gender icon, each shown or hidden from the arguments. The
 * layout is measured, laid out and captured through its drawing cache. A copy of that bitmap
 * becomes an ImageSpan over two spaces appended to the title. The layout field is replaced on
 * every call and used only within it.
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

import com.alibaba.dinggov.ui.widget.IconFontImageView

import taurus.TaurusManager
import taurus.ResourceIds9 as R

class TaurusNameTagTextView : AppCompatTextView {
    private lateinit var layout: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 设置带有标签的text
     */
    fun setTagText(title: String, vieweeGenderCode: String?, specialAttention: Boolean) {
        // The two trailing spaces are the characters the image replaces, for example "Li" becomes
        // "Li  " and the span covers indices 2 to 4.
        val text = "$title  "

        //加载进来
        layout = LayoutInflater.from(getContext())
            .inflate(R.layout.widget_profile_name_view, null)
        // The !! throws if the inflated layout lacks either icon id.
        val special = layout.findViewById<IconFontImageView>(R.id.`header_special`)!!
        val sex = layout.findViewById<IconFontImageView>(R.id.`header_sex`)!!

        if (specialAttention) {
            special.visibility = View.VISIBLE
        } else {
            special.visibility = View.GONE
        }


        // Only codes "2" and "1" get an icon with its matching color; null, empty or any other
        // code hides the gender icon.
        if (!TextUtils.isEmpty(vieweeGenderCode)) {
            if ("2" == vieweeGenderCode) {
                sex.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_female_fill))
                sex.setIconFontColor(TaurusManager.getApplication().resources.getColor(R.color.color_icon_female))
                sex.visibility = View.VISIBLE
            } else if ("1" == vieweeGenderCode) {
                sex.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_v2_icon_male_fill))
                sex.visibility = View.VISIBLE
                sex.setIconFontColor(TaurusManager.getApplication().resources.getColor(R.color.color_icon_male))
            } else {
                sex.visibility = View.GONE
            }
        } else {
            sex.visibility = View.GONE
        }

        // The layout is never attached to a window, so it is measured at its natural size and laid
        // out at that size before it can be drawn into the cache.
        layout.isDrawingCacheEnabled = true
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout.layout(
            0, 0, layout.measuredWidth,
            layout.measuredHeight
        )

        // If there is no cache, the plain title is shown without the two spaces. The label is
        // needed because the local text shadows the TextView property.
        val bitmap = layout.drawingCache ?: run {
            this@TaurusNameTagTextView.text = title
            return
        }

        // The copy survives destroyDrawingCache on the next line.
        val copy = Bitmap.createBitmap(bitmap)
        layout.destroyDrawingCache()

        val span = ImageSpan(context, copy)
        // This builds from the local padded string, not from the view's text property.
        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(span, title.length, text.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        this@TaurusNameTagTextView.text = spannableString
    }

}
