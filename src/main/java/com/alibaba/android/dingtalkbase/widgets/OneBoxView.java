package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.NamedCount;

/**
 * The box at the top of a chat screen that pulls down to show the chat's items, with its title,
 * subtitle and guide. Top to bottom: the title row (back, its suffix views, avatar, title over
 * subtitle and status, the views right of the title, the right menus), the tag header, the guide,
 * the box's content and a divider. Dragging the title row down by more than the drag limit opens
 * the box (when pulling is on), dragging it up closes it; the status listener is told of both.
 */
public class OneBoxView extends LinearLayout {

    private final LinearLayout titleGroup;
    private final TextView backView;
    private final LinearLayout backSuffixContainer;
    private final AvatarImageView avatarView;
    private final LinearLayout titleColumn;
    private final FrameLayout titleAnimatorView;
    private final TextView titleView;
    private final LinearLayout subtitleContainer;
    private final TextView subTitleView;
    private final TextView statusView;
    private final FrameLayout subtitleAnimatorView;
    private final LinearLayout titleRightContainer;
    private final LinearLayout rightMenuContainer;
    private final LinearLayout tagHeader;
    private final TextView guideView;
    private final FrameLayout contentContainer;
    private final View divider;
    private final List<PullViewVisibleChangedListener> pullViewListeners = new ArrayList<>();
    private final int touchSlop;

    private View contentView;
    private ViewStatusListener viewStatusListener;
    private GuideListener guideListener;
    private String title;
    private boolean showOneBox = true;
    private boolean opened;
    private int contentHeight;
    private int scrollMaxHeight;
    private int dragCloseLimit;
    private float downY;
    private boolean dragging;

    public OneBoxView(Context context) {
        this(context, null);
    }

    public OneBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragCloseLimit = ActivityUtils.dp2px(getContext(), 100);

        titleGroup = new LinearLayout(context);
        titleGroup.setOrientation(HORIZONTAL);
        titleGroup.setGravity(Gravity.CENTER_VERTICAL);
        titleGroup.setMinimumHeight(ActivityUtils.dp2px(getContext(), 48));
        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextSize(24);
        backView.setPadding(ActivityUtils.dp2px(getContext(), 12), 0, ActivityUtils.dp2px(getContext(), 8), 0);
        titleGroup.addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backSuffixContainer = new LinearLayout(context);
        titleGroup.addView(backSuffixContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        avatarView = new AvatarImageView(context);
        avatarView.setVisibility(GONE);
        LayoutParams avatarParams = new LayoutParams(ActivityUtils.dp2px(getContext(), 32), ActivityUtils.dp2px(getContext(), 32));
        avatarParams.rightMargin = ActivityUtils.dp2px(getContext(), 8);
        titleGroup.addView(avatarView, avatarParams);

        titleColumn = new LinearLayout(context);
        titleColumn.setOrientation(VERTICAL);
        titleAnimatorView = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleAnimatorView.addView(titleView);
        titleColumn.addView(titleAnimatorView);
        subtitleContainer = new LinearLayout(context);
        subtitleContainer.setOrientation(HORIZONTAL);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(12);
        subTitleView.setSingleLine(true);
        subTitleView.setVisibility(GONE);
        subtitleContainer.addView(subTitleView);
        statusView = new TextView(context);
        statusView.setTextSize(12);
        statusView.setPadding(ActivityUtils.dp2px(getContext(), 6), 0, 0, 0);
        statusView.setVisibility(GONE);
        subtitleContainer.addView(statusView);
        titleColumn.addView(subtitleContainer);
        subtitleAnimatorView = new FrameLayout(context);
        subtitleAnimatorView.setVisibility(GONE);
        titleColumn.addView(subtitleAnimatorView);
        titleGroup.addView(titleColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleRightContainer = new LinearLayout(context);
        titleGroup.addView(titleRightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightMenuContainer = new LinearLayout(context);
        titleGroup.addView(rightMenuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tagHeader = new LinearLayout(context);
        tagHeader.setOrientation(HORIZONTAL);
        tagHeader.setPadding(ActivityUtils.dp2px(getContext(), 12), ActivityUtils.dp2px(getContext(), 4), ActivityUtils.dp2px(getContext(), 12), ActivityUtils.dp2px(getContext(), 4));
        tagHeader.setVisibility(GONE);
        addView(tagHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        guideView = new TextView(context);
        guideView.setGravity(Gravity.CENTER);
        guideView.setPadding(ActivityUtils.dp2px(getContext(), 12), ActivityUtils.dp2px(getContext(), 6), ActivityUtils.dp2px(getContext(), 12), ActivityUtils.dp2px(getContext(), 6));
        guideView.setVisibility(GONE);
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, ActivityUtils.dp2px(getContext(), 0.5f))));
    }

    public void setViewStatusListener(ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
    }

    /** The content of the box, made from a layout. */
    public void setContentResId(int contentResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(contentResId, contentContainer, false));
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The list of the content (the first list in it), else the content itself; null without content. */
    public View getContentListView() {
        View list = findList(contentView);
        return list != null ? list : contentView;
    }

    private static View findList(View view) {
        if (view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How far (px) the title row must be dragged to open or close the box. */
    public void setDragCloseLimit(int limit) {
        dragCloseLimit = limit;
    }

    /** Whether the box can be pulled open: it is shown for this chat. */
    public boolean isEnablePull() {
        return showOneBox;
    }

    public void setShowOneBox(boolean showOneBox) {
        this.showOneBox = showOneBox;
    }

    /** Shows or hides the part under the title row (tags, guide and content). */
    public void showOrHideOneBox(boolean show) {
        int visibility = show ? VISIBLE : GONE;
        contentContainer.setVisibility(visibility);
        for (PullViewVisibleChangedListener listener : new ArrayList<>(pullViewListeners)) {
            listener.onPullViewVisibleChanged(show);
        }
    }

    /** Opens the box to containHeight (px) without telling the status listener. */
    public void showDefaultContainHeight(int containHeight, boolean showImmediately) {
        contentHeight = containHeight;
        opened = true;
        applyContentHeight();
    }

    /** Whether this is the first opening of the box: the guide shows only then. */
    public void firstOpenOneBox(boolean isFirst) {
        guideView.setVisibility(isFirst && !TextUtils.isEmpty(guideView.getText()) ? VISIBLE : GONE);
    }

    /** The most (px) the box opens to; 0 for no limit. */
    public void setMaxScrollHeight(int height, boolean react, boolean isAlive) {
        scrollMaxHeight = height;
        applyContentHeight();
    }

    public int getScrollMaxHeight() {
        return scrollMaxHeight;
    }

    /** The height (px) of the content when the box is open. */
    public void setContentHeight(int height, boolean needAnim, boolean fromOpen) {
        contentHeight = height;
        applyContentHeight();
    }

    public int getChildHeight() {
        return contentHeight;
    }

    /** Opens the box as far as it may go. */
    public void pullBoxToScrollMaxHeight() {
        if (scrollMaxHeight > 0) {
            contentHeight = scrollMaxHeight;
        }
        opened = true;
        applyContentHeight();
    }

    /** Closes the box and tells the status listener. */
    public void closeOneBox() {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        applyContentHeight();
        if (viewStatusListener != null) {
            viewStatusListener.onOneBoxStateChanged(open, true);
        }
    }

    private void applyContentHeight() {
        int height = contentHeight;
        if (scrollMaxHeight > 0 && height > scrollMaxHeight) {
            height = scrollMaxHeight;
        }
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        params.height = opened ? Math.max(0, height) : 0;
        contentContainer.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only drags that start on the title row move the box.
                if (downY <= titleGroup.getBottom() && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!dragging) {
            if (action == MotionEvent.ACTION_MOVE && downY <= titleGroup.getBottom()
                    && Math.abs(event.getY() - downY) > touchSlop) {
                dragging = true;
            } else {
                boolean handled = super.onTouchEvent(event);
                return handled || (action == MotionEvent.ACTION_DOWN && downY <= titleGroup.getBottom());
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > dragCloseLimit && !opened && isEnablePull()) {
                setOpened(true);
            } else if (-dy > dragCloseLimit && opened) {
                setOpened(false);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    public View getAvatarView() {
        return avatarView;
    }

    /** Shows the avatar of the image at url, or of the name when there is none. */
    public void setAvatar(String url, String name) {
        avatarView.setVisibility(VISIBLE);
        avatarView.setAvatar(name, url);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /** Shows typingTitle in place of the title while it is not empty (someone is typing). */
    public void setTypingTitle(String typingTitle) {
        titleView.setText(TextUtils.isEmpty(typingTitle) ? title : typingTitle);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getTitleAnimatorView() {
        return titleAnimatorView;
    }

    public View getTitleViewGroup() {
        return titleGroup;
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        titleColumn.setOnClickListener(listener);
    }

    /** The image right of the title text; 0 removes it. */
    public void setTitleRightImage(int resId) {
        setTitleRightImage(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public void setTitleRightImage(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        titleView.setCompoundDrawables(null, null, drawable, null);
    }

    public void addTitleRightView(View view) {
        titleRightContainer.addView(view);
    }

    public void removeTitleRightAllViews() {
        titleRightContainer.removeAllViews();
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    /** The subtitle line; an empty text hides it. */
    public void setSubTitleText(String text) {
        subTitleView.setText(text);
        subTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSubTitleInfo(SubTitleInfo info) {
        if (info == null) {
            setSubTitleText(null);
            subTitleView.setOnClickListener(null);
            return;
        }
        subTitleView.setText(info.getText());
        subTitleView.setVisibility(TextUtils.isEmpty(info.getText()) ? GONE : VISIBLE);
        subTitleView.setOnClickListener(info.getOnClickListener());
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /** The status after the subtitle (such as what the float windows show); empty hides it. */
    public void setStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
    }

    /** The place over the subtitle where an animation (a tip) plays; hidden until used. */
    public FrameLayout getSubtitleAnimatorView() {
        return subtitleAnimatorView;
    }

    public ViewGroup getSubtitleContainerView() {
        return subtitleContainer;
    }

    public void setBackOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setBackViewColor(int color) {
        backView.setTextColor(color);
    }

    public void addBackSuffixView(View view) {
        backSuffixContainer.addView(view);
    }

    public void removeAllBackSuffixView() {
        backSuffixContainer.removeAllViews();
    }

    /** A menu button of the title row showing drawable, else the image resource imageResId. */
    public ImageView getMenuImageView(Drawable drawable, int imageResId) {
        ImageView menu = new ImageView(getContext());
        if (drawable != null) {
            menu.setImageDrawable(drawable);
        } else if (imageResId != 0) {
            menu.setImageResource(imageResId);
        }
        menu.setScaleType(ImageView.ScaleType.CENTER);
        menu.setLayoutParams(new LayoutParams(ActivityUtils.dp2px(getContext(), 40), ActivityUtils.dp2px(getContext(), 40)));
        return menu;
    }

    public void addRightMenu(View view) {
        rightMenuContainer.addView(view);
    }

    public void removeAllRightMenu() {
        rightMenuContainer.removeAllViews();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /** The text of the guide that tells what the box holds. */
    public void setGuideName(String name) {
        guideView.setText(name);
    }

    /** Shows the guide (when it has a text) or hides it; the guide listener is told when it shows. */
    public void showBoxGuide(boolean show) {
        boolean visible = show && !TextUtils.isEmpty(guideView.getText());
        guideView.setVisibility(visible ? VISIBLE : GONE);
        if (visible && guideListener != null) {
            guideListener.onGuideShown();
        }
    }

    public void setGuideListener(GuideListener listener) {
        guideListener = listener;
    }

    /** The tags of the box's items, each with its count. */
    public void addTagHeader(List<NamedCount> counts) {
        tagHeader.removeAllViews();
        if (counts == null) {
            return;
        }
        for (NamedCount count : counts) {
            TextView tag = new TextView(getContext());
            tag.setText(count.label + " " + count.count);
            tag.setPadding(0, 0, ActivityUtils.dp2px(getContext(), 12), 0);
            tagHeader.addView(tag);
        }
    }

    /** The visibility (View.VISIBLE, INVISIBLE or GONE) of the tag header. */
    public void showTagView(int visibility) {
        tagHeader.setVisibility(visibility);
    }

    public void addOnOneBoxPullViewVisibleChangedListener(PullViewVisibleChangedListener listener) {
        if (listener != null && !pullViewListeners.contains(listener)) {
            pullViewListeners.add(listener);
        }
    }

    public void removeAllOneBoxPullViewVisibleChangedListener() {
        pullViewListeners.clear();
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
