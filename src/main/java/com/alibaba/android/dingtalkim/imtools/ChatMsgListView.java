package com.alibaba.android.dingtalkim.imtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The chat screen's message list. While a voice message is being recorded it carries a footer
 * that keeps room at its end for the message about to be sent.
 */
public class ChatMsgListView extends ListView {
    private static final int VOICE_FOOTER_HEIGHT_DP = 48;

    private View voiceRecordingFooter;

    public ChatMsgListView(Context context) {
        super(context);
    }

    public ChatMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMsgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds the recording footer once and scrolls to it. */
    public void addVoiceRecordingFooter() {
        if (voiceRecordingFooter != null) {
            return;
        }
        voiceRecordingFooter = new View(getContext());
        int height = (int) (VOICE_FOOTER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        voiceRecordingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        addFooterView(voiceRecordingFooter, null, false);
        if (getAdapter() != null) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public void removeVoiceRecordingFooter() {
        if (voiceRecordingFooter == null) {
            return;
        }
        removeFooterView(voiceRecordingFooter);
        voiceRecordingFooter = null;
    }
}
