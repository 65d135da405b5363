package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The box at the top of a chat screen that pulls down to show the chat's items, with its title,
 * subtitle and guide. The listeners and the subtitle description its users hand in are declared
 * here.
 */
public class OneBoxView extends LinearLayout {

    public OneBoxView(Context context) {
        super(context);
    }

    public OneBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when the box opens or closes and when its list wants more items. */
    public interface ViewStatusListener {
        void onOneBoxStateChanged(boolean isOpened, boolean saveState);

        void onLoadMoreRequested();
    }

    /** Told once the pull-down guide of the box has been shown. */
    public interface GuideListener {
        void onGuideShown();
    }

    /** Told when the view that pulls the box down shows or hides. */
    public interface PullViewVisibleChangedListener {
        void onPullViewVisibleChanged(boolean visible);
    }

    /** The data a one-box plugin loads for the box of a chat page (see taurus.OneBoxPlugin). */
    public static class OneBoxData {
    }

    /** What the subtitle line shows, and what a tap on it does. */
    public static class SubTitleInfo {
        private CharSequence text;
        private View.OnClickListener onClickListener;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
