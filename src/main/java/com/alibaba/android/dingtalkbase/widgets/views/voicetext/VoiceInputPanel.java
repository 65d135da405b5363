package com.alibaba.android.dingtalkbase.widgets.views.voicetext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The footer of the chat's input panel shown while speech is turned into text; the layout puts
 * the voice-to-text views inside it.
 */
public class VoiceInputPanel extends FrameLayout {

    public VoiceInputPanel(Context context) {
        super(context);
    }

    public VoiceInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceInputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
