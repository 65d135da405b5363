package com.alibaba.android.dingtalkim.adapters.combinedholder.sendergrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.MessageUtils2;

/**
 * Shows messages that arrived while the chat was open flying into their combined card: each
 * message's text slides up and fades in, one after another, before the card takes them. A message
 * flies in once per chat session (the host's session id).
 */
public class RealTimeCombineAnimatorView extends LinearLayout {

    /** The holder that shows this view: the chat session it is bound in. */
    public interface Host {
        long getSessionId();
    }

    private static final long STEP_DURATION = 200L;
    private static final Set<String> PLAYED = new HashSet<>();

    private Host host;
    private AnimatorSet currentSet;

    public RealTimeCombineAnimatorView(Context context) {
        this(context, null);
    }

    public RealTimeCombineAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHost(Host host) {
        this.host = host;
    }

    /**
     * Animates the messages of the row at position; the listener hears the start and the end,
     * also when there is nothing left to animate.
     */
    public void showCombinedAnimator(List<Message> messages, int position, AnimatorListenerAdapter listener) {
        if (currentSet != null) {
            currentSet.removeAllListeners();
            currentSet.cancel();
            currentSet = null;
        }
        removeAllViews();
        long sessionId = host == null ? 0L : host.getSessionId();
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator previous = null;
        if (messages != null) {
            for (Message message : messages) {
                if (message == null || !markPlayed(sessionId, message)) {
                    continue;
                }
                TextView textView = new TextView(getContext());
                String text = MessageUtils2.getTextContent(message);
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
                textView.setSingleLine(true);
                textView.setAlpha(0F);
                addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                AnimatorSet step = new AnimatorSet();
                step.play(ObjectAnimator.ofFloat(textView, "alpha", 0F, 1F))
                        .with(ObjectAnimator.ofFloat(textView, "translationY", 40F, 0F));
                step.setDuration(STEP_DURATION);
                if (builder == null) {
                    builder = set.play(step);
                } else {
                    set.play(step).after(previous);
                }
                previous = step;
            }
        }
        if (builder == null) {
            // Nothing new to show: the card takes the messages at once.
            set.play(ObjectAnimator.ofFloat(this, "alpha", getAlpha(), getAlpha()).setDuration(0L));
        }
        if (listener != null) {
            set.addListener(listener);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeAllViews();
            }
        });
        currentSet = set;
        set.start();
    }

    private static boolean markPlayed(long sessionId, Message message) {
        synchronized (PLAYED) {
            return PLAYED.add(sessionId + ":" + message.messageId());
        }
    }
}
