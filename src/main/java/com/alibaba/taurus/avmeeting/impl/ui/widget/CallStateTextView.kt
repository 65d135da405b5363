/*
 * Shows a participant's call or approval status as a colored label, setting the text, text color
 * and background drawable together so that the three match. updateState maps a state key to one of
 * three looks, and updateApproveState picks between an agreed look and a rejected look.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import taurus.TaurusManager
import taurus.R

class CallStateTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {



    fun updateState(state: String?) {
        // "online", null and any unrecognized key change nothing, so the label keeps whatever look
        // it last had; the caller must hide or reset it when it no longer applies.
        when (state) {
            "online" -> {

            }
            "leave" -> {
                // Strings come from the application context, while colors and drawables come from
                // this view's resources.
                setText(TaurusManager.getApplication().getString(R.string.meeting_message_left));
                setTextColor(resources.getColor(R.color.avmeeting_text_color_half_white));
                setBackgroundResource(R.drawable.avmeeting_bg_rect_halfwhite);
            }
            "calling" -> {
                setText(TaurusManager.getApplication().getString(R.string.avmeeting_tip_callling));
                setTextColor(resources.getColor(R.color.taurusColorBlue));
                setBackgroundResource(R.drawable.avmeeting_bg_rect_blue);
            }
            "notAnswer" -> {
                setText(TaurusManager.getApplication().getString(R.string.meeting_message_not_accept));
                setTextColor(resources.getColor(R.color.taurusColorRed));
                setBackgroundResource(R.drawable.avmeeting_bg_rect_red);
            }
        }
    }

    /**
     * The agreed look reuses the blue background of the calling state, and the rejected look uses
     * a gray background.
     */
    fun updateApproveState(accept: Boolean) {
        if (accept) {
            setText(TaurusManager.getApplication().getString(R.string.avmeeting_live_approve_agree));
            setTextColor(resources.getColor(R.color.avmeeting_text_color_blue));
            setBackgroundResource(R.drawable.avmeeting_bg_rect_blue);
        } else {
            setText(TaurusManager.getApplication().getString(R.string.avmeeting_live_approve_reject));
            setTextColor(resources.getColor(R.color.avmeeting_text_color_gray));
            setBackgroundResource(R.drawable.avmeeting_bg_rect_gray);
        }
    }
}
