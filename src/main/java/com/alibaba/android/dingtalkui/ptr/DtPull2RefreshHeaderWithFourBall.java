/*
 * Provides a pull-to-refresh header. While the user drags, a ring drawable fills in, and the text
 * switches between the pull and release texts. When refresh begins, a four-ball image spins.
 * onDtUIRefreshComplete then shrinks the balls away and grows a logo in. The two animators live in
 * fields, are created lazily only when null, and are cancelled and nulled by reset, which also
 * restores every scale and the ring.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import taurus.IconFontDrawable2;
import taurus.PtrIndicator;
import taurus.PullRefreshView;
import taurus.ResourceUtils;
import taurus.UiResource;

public class DtPull2RefreshHeaderWithFourBall extends LinearLayout implements PullRefreshView {
    private ImageView ringView;
    private RingProgressDrawable ringDrawable;
    private ImageView fourBallView;
    private ImageView logoView;
    private TextView textView;

    /**
     * Null whenever no animation is running. The null checks in onUIRefreshBegin and
     * onDtUIRefreshComplete stop a second animator from being started on top of the first.
     */
    private ObjectAnimator rotateAnimator;
    private ValueAnimator scaleAnimator;

    /**
     * Optional; while null, the label text is never changed.
     */
    private DtPullToRefreshLayout.HeaderTextContent headerTextContent;

    public DtPull2RefreshHeaderWithFourBall(Context context) {
        this(context, null);
    }

    public DtPull2RefreshHeaderWithFourBall(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), UiResource.layout.dtpulltorefreshlayout_header, this);
        setPadding(0, ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp16), 0, ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp16));
        setGravity(Gravity.CENTER);

        ringView = (ImageView) findViewById(UiResource.id.ptr_header_ring);
        ringDrawable = new RingProgressDrawable();
        // The drawable is also kept in a field so drag progress can be pushed to it directly.
        ringView.setBackgroundDrawable(ringDrawable);

        fourBallView = (ImageView) findViewById(UiResource.id.ptr_header_four_ball);
        fourBallView.setBackgroundResource(UiResource.drawable.dtpulltorefreshlayout_four_ball);

        logoView = (ImageView) findViewById(UiResource.id.ptr_header_logo);
        logoView.setBackgroundDrawable(new IconFontDrawable2(ResourceUtils.getString(UiResource.string.icon_logo), ResourceUtils.getColor(UiResource.color.ui_common_theme_icon_bg_color)));

        textView = (TextView) findViewById(UiResource.id.ptr_header_text);
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        this.headerTextContent = headerTextContent;
    }

    /**
     * Nulling the animators lets the next refresh cycle build fresh ones. The logo is scaled to 0
     * so that only the full-size four balls show.
     */
    @Override
    public void reset() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        ringDrawable.setProgress(0);
        fourBallView.setRotation(0);
        fourBallView.setScaleX(1);
        fourBallView.setScaleY(1);
        logoView.setScaleX(0);
        logoView.setScaleY(0);

        if (headerTextContent != null) {
            headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The ring is cleared so that only the spinning balls remain during loading.
        ringDrawable.setProgress(0);

        if (rotateAnimator == null) {
            // Spins linearly through one full turn per second and repeats until reset cancels it.
            rotateAnimator = ObjectAnimator.ofFloat(fourBallView, "rotation", 0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }

        if (headerTextContent != null) {
            headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.LOADING);
        }
    }

    /**
     * Left empty on purpose: the completion visuals are driven by onDtUIRefreshComplete, which
     * DtPullToRefreshLayout calls before its delayed refreshComplete.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onDtUIRefreshComplete() {
        if (scaleAnimator == null) {
            // Runs from 0 to 1 over 1000 ms. The rotation keeps running underneath, because
            // nothing here cancels it.
            scaleAnimator = ValueAnimator.ofFloat(0, 1);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(1000);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();

                    // Works in four quarters: hold, balls shrink, logo grows, hold. For example,
                    // progress 0.375 gives a ball scale of 1 - 0.125 × 4 = 0.5, and progress 0.625
                    // gives a logo scale of (0.625 - 0.5) × 4 = 0.5.
                    if (progress <= 0.25) {
                        fourBallView.setScaleX(1);
                        fourBallView.setScaleY(1);
                        logoView.setScaleX(0);
                        logoView.setScaleY(0);
                    } else if (progress <= 0.5f) {
                        fourBallView.setScaleX(1 - (progress - 0.25f) * 4);
                        fourBallView.setScaleY(1 - (progress - 0.25f) * 4);
                        logoView.setScaleX(0);
                        logoView.setScaleY(0);
                    } else if (progress <= 0.75) {
                        fourBallView.setScaleX(0);
                        fourBallView.setScaleY(0);
                        logoView.setScaleX((progress - 0.5f) * 4);
                        logoView.setScaleY((progress - 0.5f) * 4);
                    } else {
                        fourBallView.setScaleX(0);
                        fourBallView.setScaleY(0);
                        logoView.setScaleX(1);
                        logoView.setScaleY(1);
                    }
                }
            });
            scaleAnimator.start();
        }

        if (headerTextContent != null) {
            headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.COMPLETE);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Reacts only in the prepare status, that is, while dragging before a refresh. The ring
        // takes the raw pull percent. The label shows the release text once the percent reaches
        // the layout's refresh ratio, which is 1.2 with DtPullToRefreshLayout's defaults.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            ringDrawable.setProgress(ptrIndicator.getCurrentPercent());

            if (headerTextContent != null) {
                if (ptrIndicator.getCurrentPercent() >= ptrIndicator.getRatioOfHeaderHeightToRefresh()) {
                    headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.RELEASE);
                } else {
                    headerTextContent.applyToView(textView, DtPullToRefreshLayout.HeaderTextContent.State.PULL);
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Draws the ring as a stroked arc whose shape depends on progress. The paint and stroke width
     * are created on the first draw, so strokeWidth is 0 until then.
     */
    static class RingProgressDrawable extends Drawable {
        private Paint paint;
        private int strokeWidth;
        private float progress;
        private RectF arcBounds = new RectF();

        public RingProgressDrawable() {
        }

        public void setProgress(float progress) {
            // The modulo keeps non-negative input in [0, 1). For example, a pull percent of 1.2
            // gives about 0.2, so the ring starts over once the pull passes a full header height.
            this.progress = progress % 1f;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (paint == null) {
                paint = new Paint();
                paint.setColor(ResourceUtils.getColor(UiResource.color.ui_common_level2_icon_bg_color));
                paint.setStyle(Paint.Style.STROKE);
                strokeWidth = ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp6);
                paint.setStrokeWidth(strokeWidth);
            }

            // Each edge is moved in by half the stroke so the stroke stays inside the bounds.
            // Integer division drops the odd pixel: a 9px stroke moves each edge by 4.
            arcBounds.set(getBounds());
            arcBounds.left = arcBounds.left + strokeWidth / 2;
            arcBounds.top = arcBounds.top + strokeWidth / 2;
            arcBounds.right = arcBounds.right - strokeWidth / 2;
            arcBounds.bottom = arcBounds.bottom - strokeWidth / 2;

            // Angles run clockwise from 3 o'clock, so 90 is the bottom. Since 630 × 0.42857143 ≈
            // 270 and 630 × 0.5714286 ≈ 360, the first band grows the sweep from 0 to 270. The
            // second band keeps a 270 sweep while the start moves from 90 to 180. The third band
            // moves the start on while the sweep shrinks from 270 to 0 at progress 1.
            if (progress < 0.42857143f) {
                canvas.drawArc(arcBounds, 90, 630f * progress, false, paint);
            } else if (progress < 0.5714286f) {
                canvas.drawArc(arcBounds, 90 + 630f * progress - 270, 270, false, paint);
            } else if (progress < 1) {
                canvas.drawArc(arcBounds, 90 + 630f * progress - 270, 360 - (630f * progress - 270), false, paint);
            }
        }

        /**
         * A no-op, so alpha and color filters set by callers do not change the drawn ring.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        /**
         * Reporting stateful and returning true from onStateChange tells the owning view that
         * every state change altered the drawable, so it is redrawn.
         */
        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            return true;
        }
    }
}
