package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;

import java.util.List;

import taurus.CardClickHelper;
import taurus.NamedCount;
import taurus.OneBoxController;
import taurus.ResourceIds;

/**
 * Stub one-box view with todo and notice tabs; most one-box operations do nothing.
 */
public class StubOneBoxView extends LinearLayout implements View.OnClickListener, OneBoxController {

    /**
     * The gray is the unselected tab text colour and the blue is the selected one.
     */
    private static final int GRAY_COLOR = Color.parseColor("#A7A7A7");
    private static final int BLUE_COLOR = Color.parseColor("#40AFFC");

    /**
     * Held from the constructor because initViews inflates with it before anything else runs.
     */
    private final Context context;

    private TextView titleView;
    private TextView todoTab;
    private TextView todoCountView;
    private TextView noticeTab;
    private ListView listView;
    private View todoLayout;
    private View noticeLayout;
    private View todoIndicator;
    private View noticeIndicator;
    private View overflowButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noticePullView;
    // Tab state: none yet = -1, todo = 0, notice = 1.
    private int currentState = -1;
    /**
     * When null, onClick drops every click, including back and overflow.
     */
    private EntryClickListener entryClickListener;
    /**
     * A null or empty value makes the notice label read as "all" instead of naming a filter.
     */
    private String filterKeyword;

    public StubOneBoxView(Context context) {
        super(context);
        // Must be set before initViews, which passes it to inflate.
        this.context = context;
        initViews();
    }

    @Override
    public void onFilterSelected(String filterKeyword) {
        this.filterKeyword = filterKeyword;
        updateNoticeText();
    }

    public void setOnEntryClickListener(EntryClickListener entryClickListener) {
        this.entryClickListener = entryClickListener;
    }

    @Override
    public void onClick(View v) {
        if (null == entryClickListener) {
            return;
        }
        if (v == todoLayout && (currentState == 1 || currentState == -1)) { //todo tab
            showTodoTab();
            entryClickListener.onTodoClicked();
            currentState = 0;
        } else if (v == noticeLayout && (currentState == 0 || currentState == -1)) { //notice tab
            showNoticeTab();
            entryClickListener.onNoticeClicked();
            currentState = 1;
        } else if (v == noticeLayout) {
            entryClickListener.onNoticeRefresh();
        } else if (v.getId() == ResourceIds.IdRes.back) {
            onBackClicked();
        } else if (v == overflowButton) {
            entryClickListener.onOverflowClicked();
        } else if (v == noticePullView) {
            entryClickListener.onNoticeRefresh();
        }
    }

    private void showTodoTab() {
        setTabVisibility(VISIBLE);
        todoTab.setTextColor(BLUE_COLOR);
        noticeTab.setTextColor(GRAY_COLOR);
        // Resets the notice label to plain text, dropping any filter wording until the notice tab
        // is shown again.
        noticeTab.setText(ResourceIds.AltStringIds.dt_im_work_notice);
        noticePullView.setVisibility(GONE);
    }

    private void showNoticeTab() {
        setTabVisibility(INVISIBLE);
        todoTab.setTextColor(GRAY_COLOR);
        noticeTab.setTextColor(BLUE_COLOR);
        noticePullView.setVisibility(VISIBLE);
        updateNoticeText();
    }

    private void updateNoticeText() {
        if (!TextUtils.isEmpty(this.filterKeyword)) {
            // The notice label is the format string filled with the filter keyword, or with the
            // "all" string when no keyword is set.
            noticeTab.setText(String.format(getContext().getString(ResourceIds.AltStringIds.dt_im_work_notice_with_condition), filterKeyword));
        } else {
            noticeTab.setText(String.format(getContext().getString(ResourceIds.AltStringIds.dt_im_work_notice_with_condition), getContext().getString(ResourceIds.AltStringIds.dt_im_oa_all)));
        }
    }

    private void onBackClicked() {
        Context con = getContext();
        // Finishes the host only when the context is an Activity; otherwise back does nothing.
        if (con instanceof Activity) {
            ((Activity)getContext()).finish();
        }
    }

    private void setTabVisibility(int flag) {
        todoIndicator.setVisibility(flag); //notice: if this view is INVISIBLE, swipeRefreshLayout is still disappeared
        swipeRefreshLayout.setVisibility(flag);
        // View.VISIBLE is 0 and View.INVISIBLE is 4, so 4 - flag swaps them: flag 0 gives 4 and
        // flag 4 gives 0. The arithmetic holds only for those two values, and the callers here
        // pass no others.
        noticeIndicator.setVisibility(4 - flag);
    }


    private void initViews() {
        // Inflates the layout with this view as the root, so the children become this
        // LinearLayout's own children.
        inflate(context, ResourceIds.LayoutIds.item_oa_tab, this);

        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        todoTab = (TextView) findViewById(ResourceIds.IdRes.tv_todo);
        todoCountView = (TextView) findViewById(ResourceIds.IdRes.tv_todo_num);
        noticeTab = (TextView) findViewById(ResourceIds.IdRes.tv_notice);
        listView = (ListView) findViewById(ResourceIds.IdRes.listView);
        todoLayout = findViewById(ResourceIds.IdRes.todo_layout);
        noticeLayout = findViewById(ResourceIds.IdRes.notice_layout);
        todoIndicator = findViewById(ResourceIds.IdRes.todo_selected_line);
        noticeIndicator = findViewById(ResourceIds.IdRes.notice_selected_line);
        overflowButton = findViewById(ResourceIds.IdRes.overflow);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ResourceIds.IdRes.swipe_layout);
        noticePullView = findViewById(ResourceIds.IdRes.notice_pull);
        noticePullView.setOnClickListener(this);
        CardClickHelper.applyTo(noticePullView);

        todoLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        // The back button gets an icon and a click listener only under a BaseUIActivity; this
        // local variable hides the context field.
        Context context = getContext();
        if (context instanceof BaseUIActivity) {
            BaseUIActivity baseActivity = (BaseUIActivity) context;
            ImageButton backButton = (ImageButton) findViewById(ResourceIds.IdRes.back);
            backButton.setImageDrawable(baseActivity.createNavigationIcon());
            backButton.setOnClickListener(this);
        }

        overflowButton.setOnClickListener(this);
    }

    @Override
    public View getContentListView() {
        return listView;
    }

    @Override
    public View getPullToRefreshView() {
        return swipeRefreshLayout;
    }

    @Override
    public TextView getSubTitleView() {
        return todoTab;
    }

    @Override
    public void setSubTitleText(String subTitle, int num) {
        // An empty subtitle ignores the whole call, count included. With a subtitle, num 3 shows a
        // "3" badge, and 0 or a negative number hides the badge.
        if(!TextUtils.isEmpty(subTitle)) {
            todoTab.setText(subTitle);
            if (num > 0) {
                todoCountView.setVisibility(VISIBLE);
                todoCountView.setText(String.valueOf(num));
            } else {
                todoCountView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showOrHideOneBox(boolean show) {
        // Only the swipe layout is toggled; the title and the tabs stay visible.
        swipeRefreshLayout.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void closeOneBox() {
        //Set the layout to "NoticeLayout"
        showNoticeTab();

        swipeRefreshLayout.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE) {
            showTodoTab();
        } else {
            showNoticeTab();
        }
    }

    @Override
    public View getTitleViewGroup() {
        // Returns null, as do the other title, avatar, pull and container getters below.
        return null;
    }

    @Override
    public View getTitleAnimatorView() {
        return null;
    }

    @Override
    public FrameLayout getSubtitleAnimatorView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public void setContentResId(int resId) {

    }

    @Override
    public void setStatus(String status) {

    }

    @Override
    public void setTypingTitle(String typingTitle) {

    }

    @Override
    public void setGuideName(String name) {

    }

    @Override
    public void setTitleOnClickListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void setGuideListener(OneBoxView.GuideListener guideListener) {

    }

    @Override
    public void setViewStatusListener(OneBoxView.ViewStatusListener viewStatusListener) {

    }

    @Override
    public View getAvatarView() {
        return null;
    }

    @Override
    public void setAvatar(String corpId, String staffId) {

    }

    @Override
    public boolean enablePull() {
        // Always true; pulling is allowed regardless of the current tab.
        return true;
    }

    @Override
    public void setBackOnClickListener(View.OnClickListener backOnClickListener) {

    }

    public void hideToolbarDivide() {

    }

    @Override
    public void showDefaultContainHeight(int firstDefaultHeight, boolean triggerWhenFirstOpen) {

    }

    @Override
    public int getChildHeight() {
        // Reports 0, as getScrollMaxHeight does, since this view does no height management.
        return 0;
    }

    @Override
    public void resizeBoxToScrollMaxHeight() {

    }

    @Override
    public void firstOpenOneBox(boolean isFirstOpen) {

    }

    public View getPullView() {
        return null;
    }

    @Override
    public int getScrollMaxHeight() {
        return 0;
    }

    @Override
    public void setContentView(View contentView) {

    }

    @Override
    public void setContentHeight(int height, boolean isWrapContent, boolean animate) {

    }

    @Override
    public void setMaxScrollHeight(int height, boolean isWrapContent, boolean animate) {

    }

    @Override
    public void setBackViewColor(int color) {

    }

    @Override
    public void setTitleColor(int color) {

    }

    @Override
    public void setSubTitleColor(int color) {

    }

    @Override
    public void setDragCloseLimit(int limitPercentage) {

    }

    @Override
    public void setDividerColor(int color) {

    }

    @Override
    public void setTitleRightImage(int resId) {

    }

    @Override
    public void setTitleRightImage(Drawable drawable) {

    }

    public OneBoxView getOneBoxView() {
        return null;
    }

    public void addOnOneBoxPullViewVisibleChangedListener(OneBoxView.PullViewVisibleChangedListener listener) {

    }

    public void removeOnOneBoxPullViewVisibleChangedListener(OneBoxView.PullViewVisibleChangedListener listener) {

    }

    @Override
    public void removeAllOneBoxPullViewVisibleChangedListener() {

    }

    @Override
    public void showBoxGuide(boolean isFirstUse) {

    }

    @Override
    public ImageView getMenuImageView(Drawable drawable, int imgResId) {
        // Inflated without a parent. A non-null drawable wins over imgResId; with a null drawable
        // and an imgResId of 0, the layout's own image is kept.
        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.layout_one_box_menu_view, null);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else if (imgResId != 0){
            view.setImageResource(imgResId);
        }
        return view;
    }

    @Override
    public void addTitleRightView(View view) {

    }

    @Override
    public void removeTitleRightAllViews() {

    }

    @Override
    public void addRightMenu(View layout) {

    }

    @Override
    public void removeAllRightMenu() {

    }

    @Override
    public void addBackSuffixView(View view) {

    }

    @Override
    public void removeAllBackSuffixView() {

    }

    @Override
    public ViewGroup getSubtitleContainerView() {
        return null;
    }

    @Override
    public void addTagHeader(List<NamedCount> namedCounts) {

    }

    @Override
    public void showTagView(int type) {

    }

    @Override
    public void setSubTitleInfo(OneBoxView.SubTitleInfo subTitleInfo) {

    }

    @Override
    public void setShowOneBox(boolean isShow) {

    }

    @Override
    public void setBgColor(int color) {

    }

    /**
     * onTodoClicked and onNoticeClicked fire only on a tab switch, onNoticeRefresh fires on a
     * repeat notice tap or a tap on the pull view, and onOverflowClicked fires on the overflow
     * button.
     */
    public interface EntryClickListener {
        void onTodoClicked();
        void onNoticeClicked();
        void onNoticeRefresh();
        void onOverflowClicked();
    }

}
