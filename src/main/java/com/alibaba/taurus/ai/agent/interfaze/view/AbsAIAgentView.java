package com.alibaba.taurus.ai.agent.interfaze.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view of the AI agent laid over a page: it holds the agent's content and covers it with a mask
 * until hideMask shows the content.
 */
public abstract class AbsAIAgentView extends FrameLayout {

    public AbsAIAgentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void hideMask();
}
