/*
 * Banner that counts down in whole seconds and reports a timeout when the count reaches zero.
 * showDelayAction shows the template formatted with the remaining count and queues countdownTask
 * on the handler for one second later. Each tick decrements delayTime and then either re-formats
 * the text and queues itself again, or hides the view and calls onTimeout. Close, reject, finish
 * and detaching cancel the queued tick. tickPending records whether a tick is currently queued.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources4;

public class TaurusDelayActionView extends FrameLayout {
    TextView mTextView;
    Handler handler;
    String defaultContent;
    /**
     * Remaining seconds, -1 before any countdown has started.
     */
    long delayTime = -1;
    private boolean tickPending;
    private DelayActionListener listener;

    public TaurusDelayActionView(Context context) {
        this(context, null);
    }

    public TaurusDelayActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusDelayActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, AppResources4.layout.taurus_delay_action_layout, this);
        // Created without a Looper argument, so it is bound to the constructing thread's Looper
        // and every tick and text update runs on that thread.
        handler = new Handler();
        mTextView = findViewById(AppResources4.id.action_content);
        IconFontImageView actionIconBtn = findViewById(AppResources4.id.action_icon);
        findViewById(AppResources4.id.action_close_btn).setOnClickListener((view) -> {
            onCloseClick(view);
        });
        findViewById(AppResources4.id.action_reject_btn).setOnClickListener((view) -> {
            onRejectClick(view);
        });


        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources4.styleable.TaurusDelayActionView, defStyleAttr, 0);
        int contentColor = typedArray.getColor(AppResources4.styleable.TaurusDelayActionView_content_color, getResources().getColor(AppResources4.color.taurusColorWhite));
        int icon_color = typedArray.getColor(AppResources4.styleable.TaurusDelayActionView_tip_icon_color, getResources().getColor(AppResources4.color.taurusColorWhite));
        defaultContent = typedArray.getString(AppResources4.styleable.TaurusDelayActionView_default_tip_content);
        if (TextUtils.isEmpty(defaultContent)) {
            mTextView.setText(defaultContent);
        }
        mTextView.setTextColor(contentColor);
        actionIconBtn.setIconFontColor(icon_color);
        typedArray.recycle();
        setVisibility(GONE);
    }

    /**
     * The queued tick is removed before onClose is called, so onTimeout cannot follow a close;
     * onRejectClick does the same before onReject.
     */
    private void onCloseClick(View view) {
        if (listener != null) {
            handler.removeCallbacks(countdownTask);
            tickPending = false;
            setVisibility(GONE);
            listener.onClose();
        }
    }

    private void onRejectClick(View view) {
        if (listener != null) {
            handler.removeCallbacks(countdownTask);
            tickPending = false;
            setVisibility(GONE);
            listener.onReject();
        }
    }

    /**
     * Example: showDelayAction(3, "%d s", l) shows "3 s". After one second, delayTime is 2 and the
     * text becomes "2 s". After two seconds it becomes "1 s". At three seconds, delayTime reaches
     * 0, so the view hides and onTimeout fires. A start value of 0 or less ends at the first tick.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickPending = false;
            delayTime -= 1;
            if (delayTime <= 0) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onTimeout();
                }
            } else {
                if (!TextUtils.isEmpty(defaultContent)) {
                    // The template must hold a conversion that accepts a long, such as %d, since
                    // delayTime is passed to String.format.
                    mTextView.setText(String.format(defaultContent, delayTime));
                }
                handler.postDelayed(countdownTask, 1000);
                tickPending = true;
            }
        }
    };

    public void showDelayAction(long delayTime, String template, DelayActionListener listener) {
        defaultContent = template;
        if (listener != null) {
            if (!TextUtils.isEmpty(template)) {
                mTextView.setText(String.format(template, delayTime));
            }
            setVisibility(VISIBLE);
            // Clears everything queued on this handler, so restarting while a countdown runs
            // replaces it instead of ticking twice per second.
            handler.removeCallbacksAndMessages(null);
            this.listener = listener;
            this.delayTime = delayTime;
            handler.postDelayed(countdownTask, 1000);
            tickPending = true;
        }
    }

    /**
     * Reuses the last template given, or the attribute text if none has been given yet.
     */
    public void showDelayAction(long delayTime, DelayActionListener listener) {
        showDelayAction(delayTime, defaultContent, listener);
    }

    /**
     * Acts only while a tick is queued. After a timeout, close, reject or detach it does nothing
     * and calls no listener method.
     */
    public void finish() {
        if (tickPending) {
            tickPending = false;
            handler.removeCallbacksAndMessages(null);
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.listener = null;
        // Without this removal the queued task would keep ticking and could call onTimeout after
        // the view has left the window.
        handler.removeCallbacks(countdownTask);
        tickPending = false;
    }

    public interface DelayActionListener {

        void onReject();

        void onClose();

        void onTimeout();

    }

}
