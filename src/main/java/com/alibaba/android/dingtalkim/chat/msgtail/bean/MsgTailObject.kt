/*
 * Builds the styled tail text shown for a message from its tail type. Each known type picks
 * resource strings, and the private builder joins an optional plain prefix with a highlighted part
 * colored by a ForegroundColorSpan. The text is rebuilt on every read of tailContent, so it
 * follows the current resources. tailUrl is only held and serialized along with the type.
 */
package com.alibaba.android.dingtalkim.chat.msgtail.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import taurus.ResourceIds.AltStringIds
import taurus.ResourceIds.ColorIds
import taurus.ResourceUtils
import java.io.Serializable

class MsgTailObject(var tailTypeEnum: TailTypeEnum?, var tailUrl: String?) : Serializable {

    val tailContent: CharSequence?
        get() {
            // A null or unlisted type yields null, so callers get no tail.
            return when (tailTypeEnum) {
                TailTypeEnum.ClockInTogether -> {
                    getTailContent(ResourceUtils.getString(AltStringIds.dt_im_msg_tail_checkin_together_prefix), ResourceUtils.getString(AltStringIds.dt_im_msg_tail_checkin_together_highlight))
                }
                TailTypeEnum.WatermarkClockIn -> {
                    getTailContent(null, ResourceUtils.getString(AltStringIds.dt_watermark_checkin_message_tail))
                }
                TailTypeEnum.GoodNews -> {
                    getTailContent(ResourceUtils.getString(AltStringIds.dt_emotion_tail_from), ResourceUtils.getString(AltStringIds.dt_im_good_news_refer_comment))
                }
                TailTypeEnum.RichText -> {
                    getTailContent(null, ResourceUtils.getString(AltStringIds.dt_message_richtext),ResourceUtils.getColor(ColorIds.ui_common_level3_base_color))
                }
                else -> null
            }
        }


    //默认橙色
    private fun getTailContent(prefix: String?, highlight: String): CharSequence {
        return getTailContent(prefix, highlight, 0)
    }

    /**
     * A highlightColor of 0 means the default orange, so only RichText passes its own color. The
     * span runs from the end of the prefix to the end of the text: prefix "ab" with highlight
     * "cde" colors indices 2 to 5, and with no prefix the whole text is colored.
     */
    private fun getTailContent(prefix: String?, highlight: String, highlightColor: Int): CharSequence {
        val spannable: SpannableStringBuilder = if (prefix != null) {
            SpannableStringBuilder(prefix)
        } else {
            SpannableStringBuilder()
        }
        spannable.append(highlight)
        spannable.setSpan(
            ForegroundColorSpan(if (highlightColor == 0) ResourceUtils.getColor(ColorIds.ui_common_orange1_color) else highlightColor),
            if (prefix != null) prefix.length else 0,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    companion object {
        private const val serialVersionUID = -1829975967079572272L
    }
}
