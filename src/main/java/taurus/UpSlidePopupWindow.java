/*
 * A popup that follows upward drags and dismisses itself when released far enough above the
 * touch-down point. Each showAtLocation resets the content translation and, when up-slide is
 * enabled, installs a fresh touch interceptor. The interceptor moves the content view on
 * ACTION_MOVE; on ACTION_UP it either dismisses and calls OnUpSlideListener or snaps back.
 * setEnableUpSlide takes effect at the next show, while the listener is read at each release.
 */
package taurus;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

/**
 * Popup window that can be dismissed by sliding up
 */
public class UpSlidePopupWindow extends DDPopupWindow {

    private OnUpSlideListener mUpSlideListener;
    /**
     * Slide threshold in dp, converted to pixels at release time.
     */
    private final int         OFFSET_THRESHOLD_DP = 15;
    private boolean           mEnableUpSlide      = true;

    public UpSlidePopupWindow() {
        super();
    }

    public void setUpSlideListener(OnUpSlideListener listener) {
        mUpSlideListener = listener;
    }

    public void setEnableUpSlide(boolean isEnabled) {
        mEnableUpSlide = isEnabled;
    }

    @Override
    public void init() {
        super.init();
        setAnimationStyle(R.style.ddPopWindow);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Clears any interceptor from an earlier show and resets the translation, since the
        // previous show may have ended mid-drag.
        setTouchInterceptor(null);
        if (getContentView() != null) {
            getContentView().setTranslationY(0f);
        }
        if (mEnableUpSlide) {
            setTouchInterceptor(new View.OnTouchListener() {
                private int downY;
                private int offsetY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = (int) motionEvent.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            offsetY = (int) motionEvent.getRawY() - downY;
                            if (getContentView() != null) {
                                // Only upward movement is shown; dragging down keeps the content
                                // at 0.
                                getContentView().setTranslationY(offsetY < 0 ? offsetY : 0f);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // For example, with 3x density the threshold is 45 px: releasing 60 px
                            // above the down point dismisses, while 30 px snaps back. The listener
                            // runs after dismiss.
                            if (offsetY < -DisplayUtils.dp2px(null, (float) OFFSET_THRESHOLD_DP)) {
                                dismiss();
                                if (mUpSlideListener != null) {
                                    mUpSlideListener.onUpSlide();
                                }
                            } else {
                                if (getContentView() != null) {
                                    getContentView().setTranslationY(0f);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            offsetY = 0;
                            if (getContentView() != null) {
                                getContentView().setTranslationY(0f);
                            }
                            break;
                    }
                    // Returning false leaves the events to the popup's normal touch handling.
                    return false;
                }
            });
        } else {
            setTouchInterceptor(null);
        }
    }

    public interface OnUpSlideListener {
        void onUpSlide();
    }

}
