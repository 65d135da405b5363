/*
 * Inflates the voice input layout and passes pause, resume and stop calls on to its two children,
 * the rounded input view and the wave view. Pause and resume keep the input view visible while
 * changing both children's looks; on stop both are hidden, because each child's onStop sets its
 * own visibility to GONE.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import taurus.R;

public class VoiceInputViewGroup extends FrameLayout {

    private VoiceInputView voiceInputView;
    private TaurusWaveView waveView;

    public VoiceInputViewGroup(Context context) {
        this(context, null);
    }

    public VoiceInputViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
       LayoutInflater.from(context).inflate(R.layout.layout_voice_input, this);
       voiceInputView = findViewById(R.id.voice_input_view);
       voiceInputView.setVisibility(View.VISIBLE);
       waveView = findViewById(R.id.waveform_view);
    }

    public void onResume() {
        voiceInputView.onResume();
        voiceInputView.setVisibility(View.VISIBLE);
        waveView.onResume();
    }

    public void onPause() {
        voiceInputView.onPause();
        voiceInputView.setVisibility(View.VISIBLE);
        waveView.onPause();
    }

    public void onStop() {
        this.waveView.onStop();
        this.voiceInputView.onStop();
        this.waveView.setVisibility(View.GONE);
    }
}
