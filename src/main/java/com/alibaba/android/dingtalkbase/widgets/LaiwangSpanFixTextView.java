package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;

import taurus.ContextLinkSpan;

/**
 * A TextView whose clickable spans work without making the text selectable or the view
 * scrollable. A tap on a span runs the span (a link span is offered to the url listener first)
 * and not the view's own click; a long press runs the view's long click and no span.
 */
public class LaiwangSpanFixTextView extends EmojiconTextView {

    /** Told of a tap on a link span before the link opens; true means the tap was handled. */
    public interface OnUrlSpanClickListener {
        boolean onUrlSpanClick(ContextLinkSpan urlSpan);
    }

    private OnUrlSpanClickListener mUrlSpanClickListener;
    private boolean mTextViewClickDisabled;
    private boolean mIgnoreSpannableClick;
    private long mDownTime;

    public LaiwangSpanFixTextView(Context context) {
        super(context);
    }

    public LaiwangSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaiwangSpanFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRimetUrlSpanClickListener(OnUrlSpanClickListener listener) {
        mUrlSpanClickListener = listener;
    }

    /** Called by a span that handles the current tap, so the view's own click does not run. */
    public void disableTextViewClick() {
        mTextViewClickDisabled = true;
    }

    /** Whether span clicks are to be ignored now (the touch became a long press). */
    public boolean isIgnoreSpannableClick() {
        return mIgnoreSpannableClick;
    }

    @Override
    public boolean performClick() {
        if (mTextViewClickDisabled) {
            mTextViewClickDisabled = false;
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = event.getEventTime();
            mIgnoreSpannableClick = false;
            mTextViewClickDisabled = false;
        }
        if (action == MotionEvent.ACTION_UP && getText() instanceof Spanned) {
            mIgnoreSpannableClick = event.getEventTime() - mDownTime >= ViewConfiguration.getLongPressTimeout();
            ClickableSpan span = findSpan(event);
            if (span != null && !mIgnoreSpannableClick) {
                boolean handled = false;
                if (span instanceof ContextLinkSpan && mUrlSpanClickListener != null) {
                    handled = mUrlSpanClickListener.onUrlSpanClick((ContextLinkSpan) span);
                }
                if (!handled) {
                    span.onClick(this);
                }
                mTextViewClickDisabled = true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
