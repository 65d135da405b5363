/*
 * Shows a horizontal speaking tip. One text view holds either the no-speaker tip or the speaking
 * tip, and a second text view shows the speaker text only while someone talks. The tip strings and
 * a count are read from XML attributes once at construction. After that, showNoTalk and
 * showTalkingInfo switch between the two states.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import taurus.AppResources4

class SpeakTipView : LinearLayout {
    private lateinit var tipTv: TextView

    private lateinit var speakerContainer: TextView

    private var noSpeakerTip = ""

    private var speakingTip = ""

    private var maxCount = 3

    private val talkRecords = mutableListOf<Pair<String, String>>()

    /**
     * Both constructors require non-null attrs, so the view is built from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupViews(context, attrs)
    }

    private fun setupViews(context: Context, attrs: AttributeSet) {
        orientation = HORIZONTAL
        val typedArray = context.obtainStyledAttributes(attrs, AppResources4.StyleableRes.SpeakTipView)
        // A missing string attribute leaves that tip empty, and maxCount falls back to 3. The
        // typed array is recycled only after every value is read.
        noSpeakerTip = typedArray.getString(AppResources4.StyleableRes.SpeakTipView_taurus_no_speaker_tip) ?: ""
        speakingTip = typedArray.getString(AppResources4.StyleableRes.SpeakTipView_taurus_speaking_tip) ?: ""
        maxCount = typedArray.getInt(AppResources4.StyleableRes.SpeakTipView_taurus_max_count, 3)
        typedArray.recycle()
        val rootView =
            LayoutInflater.from(context).inflate(AppResources4.LayoutRes.widget_meeting_speak_tip, this, true)
        // Inflation attaches the layout to this view. The !! throws if the inflated layout lacks
        // either id.
        tipTv = rootView.findViewById(AppResources4.IdRes.tip_tv)!!
        speakerContainer = rootView.findViewById(AppResources4.IdRes.speaker_container)!!
        tipTv.text = noSpeakerTip
    }


    /**
     * Hides the speaker text and also clears it, restoring the initial no-speaker tip.
     */
    fun showNoTalk() {
        speakerContainer.visibility = GONE
        tipTv.text = noSpeakerTip
        speakerContainer.text = ""
    }

    fun showTalkingInfo(content: String) {
        speakerContainer.visibility = View.VISIBLE
        tipTv.text = speakingTip
        speakerContainer.text = content
    }
}
