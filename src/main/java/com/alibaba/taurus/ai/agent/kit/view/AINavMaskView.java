/*
 * A deprecated overlay view that inflates a record panel and, on its first attachment, places a
 * fully transparent web view of a mobile agent page beneath that panel. Each attachment also takes
 * the VoiceRecorder3 singleton and calls startRecord and then stopRecord at once. hideMask makes
 * the web view opaque, hides the record panel, calls getAudioFilePath and clears the recorder
 * reference. Once the web view's alpha is nonzero, touches on this view are forwarded to the web
 * view.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.ai.agent.interfaze.view.AbsAIAgentView;

import taurus.R;
import taurus.TaurusSdk;
import taurus.VoiceRecorder3;
import taurus.WebPageController;

@Deprecated
public class AINavMaskView extends AbsAIAgentView {

    private TextView tipView;
    private ViewGroup recordLayout;

    private View mobileAgentView;
    private VoiceRecorder3 agentSession;

    public AINavMaskView(Context context) {
        this(context, null);
    }

    public AINavMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AINavMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AINavMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_ai_mask_view, this);
        tipView = findViewById(R.id.tv_ai_record);
        recordLayout = findViewById(R.id.ll_record);
        recordLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The web view is created only once per instance; addView at index 0 draws it beneath the
        // inflated record panel.
        if(mobileAgentView == null) {
            WebPageController builder = TaurusSdk.getService(WebPageController.class);
            // The view's context must be an Activity, or this cast throws ClassCastException.
            mobileAgentView = builder.createView((Activity) getContext(), "https://assistant.example/mobile-agents.html", false);
            mobileAgentView.setAlpha(0.0f);
            removeView(mobileAgentView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(mobileAgentView, 0, params);
        }

        agentSession = VoiceRecorder3.getInstance();
        agentSession.startRecord();
        agentSession.stopRecord();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void hideMask() {
        // Relies on onAttachedToWindow having already created mobileAgentView.
        mobileAgentView.setAlpha(1.0f);
        recordLayout.setVisibility(GONE);
        if(agentSession != null) {
            agentSession.getAudioFilePath();
            agentSession = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also relies on mobileAgentView existing; its alpha stays 0 until hideMask, so touches
        // are forwarded only after that call.
        if(mobileAgentView.getAlpha() != 0) {
            return mobileAgentView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
