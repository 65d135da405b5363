/*
 * Static helpers for views: a global double-click guard, a larger touch area through the parent's
 * TouchDelegate, brief click disabling, margin setting and animation, a press tint for ImageViews
 * and version-checked letter spacing. The margin helpers share getMarginParams, and each writes
 * its changes back with setLayoutParams.
 */
package taurus;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

	/**
	 * Shared by every caller, so a click on one view can make a click on another count as rapid.
	 */
	private static long lastClickTime;

	public synchronized static boolean isRapidClick() {
		long time = System.currentTimeMillis();
		long timeSpan = time - lastClickTime;
		// lastClickTime moves only on accepted clicks. With one accepted at 1000 ms, calls at 1300
		// and 1390 are rapid, and a call at 1450 is accepted.
		if (timeSpan < 400L) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Lets the view take touches up to dp beyond each of its edges, through a TouchDelegate on its
	 * parent, set once the parent is laid out. A view without a parent is left as it is.
	 */
	public static void expandTouchArea(final View view, final int dp) {
		if (view == null || !(view.getParent() instanceof View)) {
			return;
		}
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				int px = DensityUtil.dpToPx(view.getContext(), (float) dp);
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.inset(-px, -px);
				// A parent holds a single TouchDelegate, so expanding a second child of the same
				// parent replaces the first one's.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	public static void disableClickBriefly(View view) {
		disableClickFor(view, 50);
	}

	public static void disableClickFor(final View view, long disableTime) {
		if (view == null){
			return;
		}
		// The prior state is restored rather than true, so a view that was not clickable stays
		// that way.
		final boolean originalValue = view.isClickable();
		view.setClickable(false);
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setClickable(originalValue);
			}
		},disableTime);
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams lp = getMarginParams(view);
		if (lp == null) {
			return;
		}
		// Equal margins return early, which skips a needless setLayoutParams and the layout pass
		// it requests.
		if (lp.leftMargin == left && lp.topMargin == top && lp.rightMargin == right && lp.bottomMargin == bottom) {
			return;
		}
		lp.setMargins(left, top, right, bottom);
		view.setLayoutParams(lp);
	}

	public static ViewGroup.MarginLayoutParams getMarginParams(View view) {
		if (view == null) {
			return null;
		}
		// The result is either the view's own params, so edits act on them directly, or a new
		// object that takes effect only once passed to setLayoutParams.
		ViewGroup.LayoutParams old = view.getLayoutParams();
		ViewGroup.MarginLayoutParams lp;
		if (old instanceof ViewGroup.MarginLayoutParams) {
			lp = (ViewGroup.MarginLayoutParams) old;
		} else if (old == null) {
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lp = new ViewGroup.MarginLayoutParams(old);
		}
		return lp;
	}

	public static void animateTopMargin(final View view, int toTopMargin) {
		final ViewGroup.MarginLayoutParams params = getMarginParams(view);
		if (params == null) {
			return;
		}
		if (params.topMargin == toTopMargin) {
			return;
		}
		// The animation starts from the current top margin, and each frame writes the shared
		// params back to the view.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(params.topMargin, toTopMargin);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				params.topMargin = (Integer) animator.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		valueAnimator.setDuration(300L);
		valueAnimator.start();
	}

	// 让 imageView 可以单独添加按压效果
	public static void addPressHighlight(final ImageView imageView) {
		if (imageView == null) {
			return;
		}

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				Drawable drawable;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (imageView.getDrawable() == null) {
						drawable = imageView.getBackground();
					} else {
						drawable = imageView.getDrawable();
					}

					if (drawable != null) {
						// A translucent black filter in SRC_ATOP mode darkens only the drawable's
						// painted pixels. The image is tinted when one is set, and the background
						// otherwise.
						drawable.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					}
					break;
				}

				case MotionEvent.ACTION_UP:

				case MotionEvent.ACTION_CANCEL: {
					if (imageView.getDrawable() == null) {
						drawable = imageView.getBackground();
					} else {
						drawable = imageView.getDrawable();
					}

					if (drawable != null) {
						drawable.clearColorFilter();
					}
					break;
				}
				}

				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs.
				return false;
			}

		});

	}

	public static boolean setLetterSpacingIfSupported(TextView textView, float letterSpacing) {
		boolean result = false;
		if (textView == null) {
			return result;
		}

		// setLetterSpacing needs API 21. Below that, nothing changes and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			textView.setLetterSpacing(letterSpacing);
			result = true;
		}
		return result;
	}
}
