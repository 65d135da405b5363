/*
 * Supplies the fallback colors, text size, pixel conversions and typeface that the attribute
 * parser uses when an attribute is absent. The public entry points delegate to private helpers.
 * Colors come from ResourceUtils by resource id, and sizes go through DensityUtil with the result
 * turned into a Float.
 */
package taurus

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface

internal object WeekViewDefaults {
    fun getDefaultTextSize(context: Context): Float {
        return context.getDefaultTextSizeSp()
    }

    fun dpToPixels(context: Context, dp: Int): Float {
        return context.dpToPx(dp)
    }

    fun getTypefaceFromAttributes(typedArray: TypedArray): Typeface? {
        return readTypeface(typedArray)
    }

    fun getDefaultTextColor(): Int {
        return getLevel1Color()
    }

    fun getDefaultHeaderTextColor(): Int {
        return getThemeBackgroundColor()
    }

    private fun readTypeface(typedArray: TypedArray): Typeface? {
        return createTypeface(
            typedArray.getString(R.styleable.WeekView_fontFamily),
            typedArray.getInteger(R.styleable.WeekView_typeface, 0),
            typedArray.getInteger(R.styleable.WeekView_weekViewTextStyle, 0)
        )
    }

    /**
     * A non-null font family string wins and is created in the given style. Otherwise the typeface
     * enum picks a built-in face: 1 gives sans serif, 2 serif and 3 monospace. The default of 0,
     * or any other value, gives null, which callers replace.
     */
    private fun createTypeface(
        fontFamily: String?,
        typefaceEnum: Int,
        style: Int
    ): Typeface? {

        val typefaceFromFontFamilyAttribute = if (fontFamily != null) {
            Typeface.create(fontFamily, style)
        } else null

        return typefaceFromFontFamilyAttribute
            ?: when (typefaceEnum) {
                1 -> Typeface.SANS_SERIF
                2 -> Typeface.SERIF
                3 -> Typeface.MONOSPACE
                else -> null
            }
    }

    /**
     * The parser uses this color for today's header text, the now line and the default event
     * color.
     */
    private fun getThemeBackgroundColor(): Int {
        return ResourceUtils.getColor(R.color.ui_common_theme_bg_color)
    }

    fun getDefaultLineColor(): Int {
        return ResourceUtils.getColor(R.color.ui_common_line_hard_color)
    }

    private fun getLevel1Color(): Int {
        return ResourceUtils.getColor(R.color.ui_common_level1_base_color)
    }

    // Default text size is 12 units converted to pixels.
    private fun Context.getDefaultTextSizeSp(): Float {
        return spToPx(12)
    }

    private fun Context.dpToPx(dp: Int): Float {
        return DensityUtil.toPx(this, dp.toFloat()).toFloat()
    }

    private fun Context.spToPx(sp: Int): Float {
        return DensityUtil.sp2px(this, sp.toFloat()).toFloat()
    }
}
