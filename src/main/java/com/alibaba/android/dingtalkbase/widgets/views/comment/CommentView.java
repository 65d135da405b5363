package com.alibaba.android.dingtalkbase.widgets.views.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.StringUtils3;

/**
 * Like and comment buttons; mode hides one of them along with the divider.
 */
public class CommentView extends RelativeLayout {
    public static final int MODE_COMMON = 0;
    public static final int MODE_JUST_LIKE = 1;
    public static final int MODE_JUST_COMMENT = 2;

    private RelativeLayout likeGoodLayout;
    private RelativeLayout commentLayout;
    private TextView likeGoodText;
    private TextView commentText;
    private IconFontTextView likeGoodIcon;
    private IconFontTextView commentIcon;
    private View splitView;

    private long likeGoodCount;
    private long commentCount;
    private boolean directLeftRight = true;//是否左右
    private boolean showSplit = false;//是否显示分割线
    private boolean showNumber = false;//是否显示数量
    private boolean likeGoodEnable = true;//点赞是否可点击
    private boolean likeGoodSelected = false;//点赞是自己
    private boolean processing;
    /**
     * 点赞之前的点赞数
     */
    private long previousLikeCount;
    /**
     * 点击前是否点赞
     */
    private boolean previousSelected = false;

    private CommentListener listener;
    private AnimatorSet likeAnimator;
    private int mode = MODE_COMMON;
    private final OvershootInterpolator interpolator = new OvershootInterpolator(4);
    private String key;

    public interface CommentListener {
        void likeGoodClick();

        void likeGoodCancelClick();

        void commentClick();
    }

    private ColorStateList textColor;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All attributes are read before initView, which uses the direction, text color and mode.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.CommentView);
        if (typedArray != null) {
            directLeftRight = typedArray.getBoolean(AppResources.styleable.CommentView_directLeftRight, true);
            showSplit = typedArray.getBoolean(AppResources.styleable.CommentView_showSplit, false);
            showNumber = typedArray.getBoolean(AppResources.styleable.CommentView_showNumber, false);
            textColor = typedArray.getColorStateList(AppResources.styleable.CommentView_textColor);
            mode = typedArray.getInteger(AppResources.styleable.CommentView_mode, MODE_COMMON);
            typedArray.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        // directLeftRight picks between the side-by-side layout and the alternative layout.
        int resID = directLeftRight ? AppResources.layout.layout_comment_view : AppResources.layout.layout_comment_direct_undown;
        View view = LayoutInflater.from(context).inflate(resID, null);
        likeGoodLayout = (RelativeLayout) view.findViewById(AppResources.id.rl_like_good);
        commentLayout = (RelativeLayout) view.findViewById(AppResources.id.rl_comment);
        likeGoodText = (TextView) view.findViewById(AppResources.id.tv_like_good);
        commentText = (TextView) view.findViewById(AppResources.id.tv_comment);
        likeGoodIcon = (IconFontTextView) view.findViewById(AppResources.id.iv_like_good);
        commentIcon = (IconFontTextView) view.findViewById(AppResources.id.iv_comment);
        splitView = view.findViewById(AppResources.id.view_split);
        // The custom color applies only to the comment text and icon, not the like button.
        if (textColor != null) {
            commentText.setTextColor(textColor);
            commentIcon.setTextColor(textColor);
        }
        // MODE_COMMON leaves both buttons and the divider visible.
        if (mode == MODE_JUST_LIKE) {
            commentLayout.setVisibility(GONE);
            splitView.setVisibility(GONE);
        } else if (mode == MODE_JUST_COMMENT) {
            likeGoodLayout.setVisibility(GONE);
            splitView.setVisibility(GONE);
        }
        addView(view);

        likeGoodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // processing is set by every like click and cleared only by setProcessing with a
                // matching key; until then further clicks just show a toast.
                if (!likeGoodEnable) {
                    return;
                }
                if (processing) {
                    ActivityUtils.showToast(AppResources.string.dt_base_click_too_frequently);
                    return;
                }
                processing = true;
                // Saved so setProcessing or resetLike can roll back to the state before this
                // click.
                previousSelected = likeGoodSelected;
                previousLikeCount = likeGoodCount;
                likeGoodSelected = !likeGoodSelected;
                // The new count shows at once; likeGoodClick is reported only when the animation
                // ends.
                if (likeGoodSelected) {
                    long count = likeGoodCount + 1;
                    setLikeGoodCount(count);
                    //点赞
                    setLikeGoodSelected(true);
                    //加入动画效果
                    playLikeAnimation();
                } else {
                    // Unliking is reported immediately, with no animation.
                    long count = likeGoodCount - 1;
                    setLikeGoodCount(count);
                    //取消点赞
                    setLikeGoodSelected(false);
                    if (listener != null) {
                        listener.likeGoodCancelClick();
                    }
                }
            }
        });

        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.commentClick();
                }
            }
        });
    }

    /**
     * The animator is built once and reused; it scales the icon 1 to 1.8 to 1 over 300 ms.
     */
    private void playLikeAnimation() {
        if (likeAnimator == null) {
            likeAnimator = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(likeGoodIcon, "scaleX", 1, (float) 1.8, 1);
            scaleXAnimator.setDuration(300);
            scaleXAnimator.setInterpolator(interpolator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(likeGoodIcon, "scaleY", 1, (float) 1.8, 1);
            scaleYAnimator.setDuration(300);
            scaleYAnimator.setInterpolator(interpolator);
            scaleYAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Reasserts the filled icon as the animation starts.
                    setLikeGoodSelected(true);
                }

            });
            likeAnimator.play(scaleXAnimator).with(scaleYAnimator);
            likeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is read when the animation ends, so one set after the click
                    // still gets the callback.
                    if (listener != null) {
                        listener.likeGoodClick();
                    }
                }
            });
        }
        likeAnimator.setDuration(300);
        likeAnimator.start();
    }

    /**
     * Equal values return early; since the field starts at 0, setting 0 first leaves the layout's
     * own text.
     */
    public void setLikeGoodCount(long num) {
        if (likeGoodCount == num) {
            return;
        }
        likeGoodCount = num;
        // Zero or a negative count shows the bare label; 5 shows the label followed by "(5)".
        if (num <= 0) {
            likeGoodText.setText(getContext().getString(AppResources.string.dt_chat_quick_message_praise));
        } else {
            likeGoodText.setText(StringUtils3.concat(new String[]{
                    getContext().getString(AppResources.string.dt_chat_quick_message_praise), "(", String.valueOf(num), ")"}));
        }
    }

    /**
     * Same rules as setLikeGoodCount: early return on an equal value, bare label at zero or below.
     */
    public void setCommentCount(long num) {
        if (commentCount == num) {
            return;
        }
        commentCount = num;
        if (num <= 0) {
            commentText.setText(getContext().getString(AppResources.string.dt_reaction_icon_comment));
        } else {
            commentText.setText(StringUtils3.concat(new String[]{
                    getContext().getString(AppResources.string.dt_reaction_icon_comment), "(", String.valueOf(num), ")"}));
        }
    }

    public void setLikeGoodEnable(boolean enable) {
        likeGoodEnable = enable;
    }

    public boolean isLikeGoodEnable() {
        return likeGoodEnable;
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Ignored unless key matches setKey; valueSaved false restores the count and icon from before
     * the last like click.
     */
    public void setProcessing(String key, boolean processing, boolean valueSaved) {
        if (!TextUtils.equals(key, this.key)) {
            return;
        }
        this.processing = processing;
        if (!valueSaved) {
            setLikeGoodCount(previousLikeCount);
            setLikeGoodSelected(previousSelected);
        }
    }

    /**
     * Partial rollback to the pre-click values; the processing flag is left unchanged.
     */
    public void resetLike(String key, boolean resetCount, boolean resetSelected) {
        if (!TextUtils.equals(key, this.key)) {
            return;
        }
        if (resetCount) {
            setLikeGoodCount(previousLikeCount);
        }
        if (resetSelected) {
            setLikeGoodSelected(previousSelected);
        }
    }

    /**
     * Compared with TextUtils.equals, so two null keys also match.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Changes the flag and icon glyph only; the count is left as it is.
     */
    public void setLikeGoodSelected(boolean likeGoodSelected) {
        this.likeGoodSelected = likeGoodSelected;
        if (likeGoodSelected) {
            likeGoodIcon.setText(getContext().getString(AppResources.string.icon_likegood_fill));
        } else {
            likeGoodIcon.setText(getContext().getString(AppResources.string.icon_likegood));
        }
    }

    public void setCommentViewListener(CommentListener listener) {
        this.listener = listener;
    }
}
