/*
 * A rotating notice bar that shows one text line per Notice and flips between them with enter and
 * exit animations. XML attributes read in initAttributes set the flip interval, animation
 * duration, text style, gravity and scroll direction. startWithList stores the list, measures the
 * widest entry and posts startWithAnimation, which shows the first notice and starts flipping only
 * when there is more than one. Each time the enter animation ends, currentIndex moves to the next
 * notice and a view for it is added. getNextInterval lets a notice with its own positive interval
 * override the base interval.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources;

/**
 * 公告条轮播动画控件
 */
public class MarqueeView extends DiffIntervalViewFlipper {

    // 动画间隔
    private int interval = 3000;
    // 动画时长
    private int animDuration = 1000;

    // 字体尺寸
    private int textSize = 14;
    // 字体颜色
    private int textColor = Color.WHITE;

    /**
     * Read when a view is clicked, not when it is built, so a listener set after start still
     * receives clicks.
     */
    private OnItemClickListener2 itemClickListener;

    /**
     * Widest measured notice in pixels, used both as this view's minimum width and as the minimum
     * width of every new item TextView.
     */
    private int noticeWidth;

    // 数据源
    private List<? extends Notice> notices = new ArrayList<Notice>();

    // 是否是单行模式
    private boolean singleLine = false;

    // 是否有自定义动画时长
    private boolean customAnimDuration = false;

    /**
     * Only left or right horizontal placement is combined with vertical centering; the centered
     * mode uses Gravity.CENTER on both axes.
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    // 进入、出去动画，默认从下往上
    private int inAnimRes = AppResources.anim.bottom_in;
    /**
     * Field defaults give the bottom-to-top pair, which stays in effect when the direction
     * attribute is missing or holds an unknown value.
     */
    private int outAnimRes = AppResources.anim.top_out;
    private int direction = DIRECTION_BOTTOM_TO_TOP;

    // 是否正在动画中
    private boolean animating = false;

    // 显示动画用到的常量
    private static final int DIRECTION_BOTTOM_TO_TOP = 0;
    /**
     * These values must match the integers stored by the mvDirection attribute, since
     * initAttributes compares them directly.
     */
    private static final int DIRECTION_TOP_TO_BOTTOM = 1;
    private static final int DIRECTION_RIGHT_TO_LEFT = 2;
    private static final int DIRECTION_LEFT_TO_RIGHT = 3;

    /**
     * Index into notices of the item most recently built, wrapping back to 0 after the last one;
     * createView stamps it on each view as its tag.
     */
    private int currentIndex;


    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }


    public MarqueeView(Context context) {
        this(context, null);
    }


    private void initAttributes(Context context, AttributeSet attrs, int deffStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.MarqueeViewStyle, deffStyle, 0);

        // 动画间隔
        interval = typedArray.getInteger(AppResources.styleable.MarqueeViewStyle_mvInterval, interval);
        // 动画时长
        customAnimDuration = typedArray.hasValue(AppResources.styleable.MarqueeViewStyle_mvAnimDuration);
        // customAnimDuration is recorded separately so setAnimations only overrides the animation
        // resource's own duration when the layout supplied one.
        animDuration = typedArray.getInteger(AppResources.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        singleLine = typedArray.getBoolean(AppResources.styleable.MarqueeViewStyle_mvSingleLine, false);
        if (typedArray.hasValue(AppResources.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension arrives in pixels and is converted to sp, because
            // TextView.setTextSize(float) treats its argument as sp; without the conversion the
            // text would scale twice on dense screens.
            textSize = (int) typedArray.getDimension(AppResources.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = (int) ActivityUtils.pxToSp(context, (float) textSize);

        }
        textColor = typedArray.getColor(AppResources.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // 0 is left, 1 is center, 2 is right; any other value keeps the field's left plus
        // vertical-center default.
        int gravityType = typedArray.getInt(AppResources.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (gravityType) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        // 方向
        boolean hasDiretion = typedArray.hasValue(AppResources.styleable.MarqueeViewStyle_mvDirection);
        direction = typedArray.getInt(AppResources.styleable.MarqueeViewStyle_mvDirection, direction);
        // The direction only changes the animation pair when the attribute is present.
        // Unrecognised values fall through the switch and keep the existing pair.
        if (hasDiretion) {
            switch (direction) {
                case DIRECTION_BOTTOM_TO_TOP:
                    inAnimRes = AppResources.anim.bottom_in;
                    outAnimRes = AppResources.anim.top_out;
                    break;
                case DIRECTION_TOP_TO_BOTTOM:
                    inAnimRes = AppResources.anim.top_in;
                    outAnimRes = AppResources.anim.bottom_out;
                    break;
                case DIRECTION_RIGHT_TO_LEFT:
                    inAnimRes = AppResources.anim.right_in;
                    outAnimRes = AppResources.anim.left_out;
                    break;
                case DIRECTION_LEFT_TO_RIGHT:
                    inAnimRes = AppResources.anim.left_in;
                    outAnimRes = AppResources.anim.right_out;
                    break;
            }
        } else {//默认给向上的动画
            inAnimRes = AppResources.anim.bottom_in;
            outAnimRes = AppResources.anim.top_out;
        }
        // 释放资源
        typedArray.recycle();

        // Sets the base delay between flips; getNextInterval may replace it per notice.
        setFlipInterval(interval);
    }


    public void startWithList(List<? extends Notice> notices) {
        startWithList(notices, inAnimRes, outAnimRes);
    }


    /**
     * 设置公告数据源，并且开始动画
     * 
     * @param notices 公告列表
     * @param animIn 进入动画
     * @param animOut 出去动画
     */
    public void startWithList(List<? extends Notice> notices, int animIn, int animOut) {
        // A null or empty list returns before anything changes, so the current notices and
        // animation keep running.
        if (notices == null || notices.isEmpty()) {
            return;
        }

        // 设置数据并开始...
        setNotices(notices);
        // Width is measured before the posted start, so noticeWidth is already set when
        // startWithAnimation builds views.
        noticeWidth = measureMaxWidth(notices);
        setMinimumWidth(noticeWidth);
        // 开始...
        postStart(animIn, animOut);
    }


    /**
     * 量出每个notice的宽度，并只保留最大的
     * 
     * @param notices
     */
    private int measureMaxWidth(List<? extends Notice> notices) {
        // Example: notices measuring 120, 300 and 200 px return 300; null entries are skipped and
        // an all-null list returns 0.
        int max = 0, width = 0;
        if (notices == null || notices.isEmpty()) {
            return max;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        for (Notice notice : notices) {
            if (null == notice) {
                continue;
            }
            TextView textView = createView(notice);
            // AT_MOST with the screen size lets each text report its natural width, capped at the
            // screen width.
            textView.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.AT_MOST),
                (MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST)));
            width = textView.getMeasuredWidth();
            if (width > max) {
                max = width;
            }
        }
        return max;
    }


    /**
     * 推迟执行，保证所有的东西都准备好了。。。
     */
    private void postStart(final int inAnim, final int outAnim) {
        // The start runs later on the UI thread through the view's message queue instead of inside
        // the caller.
        post(new Runnable() {
            @Override
            public void run() {
                startWithAnimation(inAnim, outAnim);
            }
        });
    }


    /**
     * 开启公告动画
     */
    private void startWithAnimation(int animIn, int animOut) {
        // Dropping the old children and animation lets a repeated startWithList restart cleanly
        // from the first notice.
        this.removeAllViews();
        this.clearAnimation();

        currentIndex = 0;
        TextView view = createView(notices.get(currentIndex));
        addView(view);

        // With one notice no animations are set and flipping never starts, so the single view
        // stays still; the next check then depends on whether an in-animation was set earlier.
        if (notices.size() > 1) {
            setAnimations(animIn, animOut);
            startFlipping();
        }

        if (null != getInAnimation()) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // An in-animation that begins while the previous one has not reached its end
                    // is cancelled.
                    if (animating)
                        animation.cancel();
                    animating = true;
                }


                @Override
                public void onAnimationRepeat(Animation animation) {
                }


                @Override
                public void onAnimationEnd(Animation animation) {
                    // Wraps around the list: with three notices the index runs 0, 1, 2, 0, and so
                    // on.
                    currentIndex++;
                    if (currentIndex >= notices.size()) {
                        currentIndex = 0;
                    }

                    // 添加新的View
                    TextView newView = createView(notices.get(currentIndex));
                    // A reused child is already attached, so only a newly created TextView is
                    // added.
                    if (newView.getParent() == null) {
                        addView(newView);
                    }
                    // 结束动画
                    animating = false;
                }
            });
        }
    }


    /**
     * 构造公告条Item的View，优先复用下一个子View
     * 
     * @param notice
     * @return
     */
    private TextView createView(Notice notice) {
        // A null notice is shown as an empty line instead of failing on its fields.
        if (notice == null) {
            notice = new Notice();
            notice.text = "";
        }
        // Picks the child after the one displayed, wrapping at three children. Example: displayed
        // child 2 gives index 0. A missing child there makes getChildAt return null, and a new
        // styled TextView is created.
        int nextPosition = (getDisplayedChild() + 1) % 3;
        TextView textView = (TextView) this.getChildAt(nextPosition);
        if (null == textView) {
            textView = new TextView(getContext());
            textView.setGravity(gravity);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setSingleLine(singleLine);
            textView.setMinWidth(noticeWidth);
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position reported is the tag of the currently displayed view, not that
                    // of the clicked view.
                    itemClickListener.onItemClick(getPosition(), ((TextView) v));
                }
            }
        });

        // setText
        textView.setText(notice.text);
        // set left and right icon
          textView.setCompoundDrawablesWithIntrinsicBounds(notice.leftDrawable, null, notice.rightDrawable, null);

        // getPosition depends on this tag; it holds currentIndex at the moment the view is built.
        textView.setTag(currentIndex);
        return textView;
    }


    /**
     * 获取当前显示的索引
     * 
     * @return
     */
    public int getPosition() {
        // Requires a displayed child whose tag is an Integer, as set by createView.
        return (Integer) getCurrentView().getTag();
    }


    public List<? extends Notice> getNotices() {
        return notices;
    }


    // 设置数据源
    public void setNotices(List<? extends Notice> notices) {
        this.notices = notices;
    }


    /**
     * 设置View点击事件
     * 
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }


    /**
     * 设置动画
     */
    private void setAnimations(int animIn, int animOut) {
        Animation in = AnimationUtils.loadAnimation(getContext(), animIn);
        if (customAnimDuration) {
            in.setDuration(animDuration);
        }
        setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(getContext(), animOut);
        if (customAnimDuration) {
            out.setDuration(animDuration);
        }

        setOutAnimation(out);
    }


    /**
     * 获取下一个时间间隔
     */
    @Override
    protected long getNextInterval() {
        // The base interval is used when the position is out of range or the notice sets no
        // interval of its own (the field's default of 0).
        long inter = this.interval;
        // Example: base interval 3000 and notice interval 5000 returns 5000; a notice interval of
        // 0 returns 3000.
        int position = getPosition();
        if (position >= notices.size()) {
            return inter;
        }
        Notice notice = notices.get(position);
        if (notice != null && notice.interval > 0) {
            inter = notice.interval;
        }
        return inter;
    }


    /**
     * 公告内容对象
     */
    public static class Notice {
        /**
         * Package-private fields filled directly by callers; interval uses the same unit as the
         * flip interval it replaces.
         */
        Drawable leftDrawable;
        Drawable rightDrawable;
        long interval;
        String text;
    }

    public interface OnItemClickListener2 {

        /**
         * Receives the current notice index and the TextView that was tapped.
         */
        void onItemClick(int position, TextView textView);
    }
}
