/*
 * Hosts a divider-less list that fills the view with 4dp side margins and backs it with an
 * EmotionGridAdapter. The adapter receives two internal handlers rather than the caller's
 * listeners, so click and long-press listeners can be set or replaced after construction and are
 * looked up when each event fires. A click is passed on first and then, when the item carries an
 * EmotionParser.EmotionIdentifier with a non-empty identifier, recorded with RecentEmotionManager.
 * The view registers itself as the list's scroll listener and forwards both scroll callbacks to
 * whatever listener setOnScrollListener stored.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;

import java.util.List;

import taurus.ActivityUtils;
import taurus.RecentEmotionManager;
import taurus.EmotionGridAdapter;
import taurus.EmotionLongPressListener;
import taurus.TouchInterceptor;

public class EmotionListView extends FrameLayout implements AbsListView.OnScrollListener {

    private EmotionTouchListView touchListView;
    private EmotionGridAdapter adapter;

    private EmotionGridView.EmotionItemClickListener emotionClickListener;

    private AbsListView.OnScrollListener scrollListener;
    private EmotionLongPressListener longPressListener;

    public EmotionListView(Context context) {
        this(context, null);
    }

    public EmotionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child list and adapter exist before any setter runs;
     * setGridViewConfig and setData dereference the adapter without a null check and rely on that.
     */
    public EmotionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {
        this.touchListView = new EmotionTouchListView(this.getContext());
        this.touchListView.setDividerHeight(0);
        FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listViewLayoutParams.leftMargin = ActivityUtils.dp2px(this.getContext(), 4f);
        listViewLayoutParams.rightMargin = listViewLayoutParams.leftMargin;
        this.addView(this.touchListView, listViewLayoutParams);

        this.adapter = new EmotionGridAdapter(this.getContext(), emotionClickHandler, longPressHandler);
        this.touchListView.setAdapter(this.adapter);
        // The list's own scroll listener slot is taken by this view; callers register through
        // setOnScrollListener, which only stores the delegate that the two callbacks below forward
        // to.
        this.touchListView.setOnScrollListener(this);
    }

    /**
     * The interceptor is held by the inner list, which consults it on every touch and intercept
     * call.
     */
    public void setTouchInterceptWrapper(TouchInterceptor touchInterceptWrapper) {
        if (this.touchListView != null) {
            this.touchListView.setTouchInterceptWrapper(touchInterceptWrapper);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setGridViewConfig(int columnNum, int rowNum, int itemHeight) {
        this.adapter.setViewConfig(columnNum, rowNum, itemHeight);
    }

    public void setData(List<EmotionGridView.EmotionGridItemModel> items) {
        this.adapter.setItems(items);
    }

    public void setEmotionClickListener(EmotionGridView.EmotionItemClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    public void setEmotionLongPressListener(EmotionLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    /**
     * Java runs this field initializer after the FrameLayout super constructor returns and before
     * setupViews, so the adapter is given a non-null handler.
     */
    private EmotionGridView.EmotionItemClickListener emotionClickHandler = new EmotionGridView.EmotionItemClickListener() {
        @Override
        public void onEmotionClick(EmotionGridView.EmotionGridItemModel model) {
            if (emotionClickListener != null) {
                emotionClickListener.onEmotionClick(model);
            }

            // instanceof is false for null, so items without an identifier extension still reach
            // the listener but are never recorded as recent.
            if (model != null && model.extension instanceof EmotionParser.EmotionIdentifier) {
                EmotionParser.EmotionIdentifier idf = (EmotionParser.EmotionIdentifier) model.extension;
                if (idf != null && !TextUtils.isEmpty(idf.getIdentifier())) {
                    RecentEmotionManager.getInstance().addRecent(idf.getIdentifier());
                }
            }
        }
    };

    /**
     * Only forwards; long presses are not recorded as recent and do nothing when no listener is
     * set.
     */
    private EmotionLongPressListener longPressHandler = new EmotionLongPressListener() {
        @Override
        public void onEmotionLongPress(View view, EmotionGridView.EmotionGridItemModel model) {
            if (longPressListener != null) {
                longPressListener.onEmotionLongPress(view, model);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
