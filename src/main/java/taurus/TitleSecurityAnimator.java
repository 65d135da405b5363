/*
 * Plays a first-run animation over a conversation's chat title, using the OneBoxController's title
 * views. playTitleSecurityAnimation guards with a static flag and a stored preference, inflates an
 * overlay into the title animator view and hands off to playSecurityIconAnimation, which sizes and
 * places the overlay against the title text and then chains listeners: the overlay grows in,
 * waits, shrinks out, and the icon bounces twice. The last bounce clears the flag, hides the icon
 * container and writes the preference false, so later calls do nothing. FadeAnimator is a separate
 * in, hold, out alpha sequence with a callback and cancel.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;

public class TitleSecurityAnimator {
	/**
	 * Static, so it blocks overlapping runs across all titles. It is cleared when the second icon
	 * bounce ends, or at once when there is no title view to animate.
	 */
	private static boolean animating = false;

	/**
	 * 运行标题加密状态动画
	 */
	public static void playTitleSecurityAnimation(final Context context, final Conversation conversation, OneBoxController oneBoxController) {
		// All five conditions must hold; the preference defaults to true, so the animation plays
		// until one run finishes and stores false.
		if (!animating && context != null && conversation != null && oneBoxController != null
				&& PreferenceStore.getBoolean("pref_key_title_security_animator", true)) {
			// Set before any view work, so a call that arrives while a run is in progress returns
			// at the check above.
			animating = true;

			// 获取标题布局
			ViewGroup titleAnimatorView = (ViewGroup) oneBoxController.getTitleAnimatorView();
			titleAnimatorView.setVisibility(View.VISIBLE);

			// 加载动画布局，并添加到标题布局
			int layoutId = ChatBubbleHelper.isWhiteMode() ? ResourceIds.LayoutIds.im_layout_title_security_animation_v2 : ResourceIds.LayoutIds.im_layout_title_security_animation;
			// Inflated with no parent, then attached to the title animator view, which is the
			// parent playSecurityIconAnimation removes it from when there is no title view.
			ViewGroup animatorLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
			titleAnimatorView.addView(animatorLayout);

			// 执行动画
			playSecurityIconAnimation(context, conversation, oneBoxController, animatorLayout);
		}
	}

	private static void playSecurityIconAnimation(final Context context, final Conversation conversation, final OneBoxController oneBoxController, final View rootView) {
		final TextView textView = oneBoxController.getTitleView();
		// Without a title view nothing can be measured, so the flag is released and the just-added
		// overlay is detached again.
		if (textView == null) {
			animating = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
			return;
		}

		// 标题高度与 TextView 对齐
		final ViewGroup titleContainer = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.tv_security_animation_title_container);
		// The overlay container takes the title view's current height so the two line up.
		titleContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, textView.getHeight()));

		// 重定义 Icon 尺寸
		final ImageView icon = (ImageView) rootView.findViewById(ResourceIds.IdRes.iv_security_animation_icon);
		int iconResId = ConversationUtils2.getTitleIconResId(conversation);
		// Only non-encrypt icons are forced to a 14 dp square; the encrypt icon keeps its size
		// from the layout.
		if (iconResId != ResourceIds.DrawableIds.chat_conv_icon_encrypt) {
			int size = ActivityUtils.dp2px(context, 14F);
			icon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		}

		// 计算 Icon 位置
		final ViewGroup iconContainer = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.iv_security_animation_icon_container);
		// Right edge of the text area plus the drawable gap: for getRight 300, compound padding
		// right 40 and drawable padding 8, the icon container sits at x 268, and the overlay's
		// scaleX pivot uses the same x so it grows from and shrinks toward that point.
		float translationX = textView.getRight() - textView.getCompoundPaddingRight()
				+ textView.getCompoundDrawablePadding();
		iconContainer.setX(translationX);
		titleContainer.setPivotX(translationX);

		// 标题淡入动画
		AnimatorSet titleAnimation = new AnimatorSet();
		// Stage one: from 0 to 500 ms, alpha and horizontal scale rise together from 0 to 1.
		ObjectAnimator titleAlph = ObjectAnimator.ofFloat(titleContainer, "alpha", 0.f, 1.f);
		ObjectAnimator titleScale = ObjectAnimator.ofFloat(titleContainer, "scaleX", 0.f, 1.f);
		titleAnimation.setDuration(500);
		titleAnimation.setInterpolator(new LinearInterpolator());
		titleAnimation.playTogether(titleAlph, titleScale);
		titleAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// 标题淡出动画
				AnimatorSet titleEndAnimation = new AnimatorSet();
				ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleContainer, "alpha", 1.f, 0.f);
				ObjectAnimator titleScale = ObjectAnimator.ofFloat(titleContainer, "scaleX", 1.f, 0.f);
				titleEndAnimation.setDuration(500);
				titleEndAnimation.setInterpolator(new LinearInterpolator());
				// The shrink out waits 1500 ms after stage one ends, then runs 500 ms.
				titleEndAnimation.setStartDelay(1500);
				titleEndAnimation.playTogether(titleAlpha, titleScale);
				titleEndAnimation.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// The same container is passed as the one to show now and the one to hide
						// at the end.
						playFadeOutSequence(iconContainer, iconContainer, icon);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
				titleEndAnimation.start();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		titleAnimation.start();
	}

	private static void playFadeOutSequence(final View finalContainer, final View endContainer, final View icon) {
		// Container and icon are made visible before the first bounce starts.
		finalContainer.setVisibility(View.VISIBLE);
		icon.setVisibility(View.VISIBLE);

		// Icon 上移动画
		ObjectAnimator moveUp = createTranslateAnimator(icon, 1500);
		moveUp.start();
		moveUp.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Icon 上移动画
				ObjectAnimator moveUp2 = createTranslateAnimator(icon, 500);
				moveUp2.start();
				moveUp2.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// Besides the no-title exit, this is where the flag is released; the
						// cancel callbacks do nothing. After hiding the container, the false
						// stored under the key playTitleSecurityAnimation reads makes later calls
						// skip the animation.
						animating = false;
						endContainer.setVisibility(View.GONE);

						// 标记不再展示动画
						PreferenceStore.putBoolean("pref_key_title_security_animator", false);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	private static ObjectAnimator createTranslateAnimator(View view, long delay) {
		// Two dp converted to pixels with the application context, so no caller context is needed.
		int size = ActivityUtils.dp2px(AppContext2.getInstance().getApplication().getApplicationContext(), 2F);
		// Keyframes -size, 0, -size, 0 spread over 600 ms give two upward hops; the delay argument
		// is a start delay, not the duration.
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", -size, 0f, -size, 0f);
		translateAnimator.setDuration(600);
		translateAnimator.setInterpolator(new LinearInterpolator());
		translateAnimator.setStartDelay(delay);
		return translateAnimator;
	}

	public static TitleSecurityAnimator.FadeAnimator createFadeAnimator(View view, TitleSecurityAnimator.FadeAnimator.AnimationCallback callback) {
		// Fixed timings: 500 ms in, 2000 ms hold, 500 ms out.
		TitleSecurityAnimator.FadeAnimator animator = new TitleSecurityAnimator.FadeAnimator(500, 2000, 500, view);
		animator.setListener(callback);
		return animator;
	}

	/**
	 * 出现 - 停留 - 消失
	 */
	public static class FadeAnimator {
		private TitleSecurityAnimator.FadeAnimator.AnimationCallback listener;
		/**
		 * Set by cancel and read at the end of each stage to stop the chain early.
		 */
		private boolean cancelled;

		private Animation fadeInAnimation;
		private Animation holdAnimation;
		private Animation fadeOutAnimation;
		private View targetView;

		public FadeAnimator(long aniIn, long aniHold, long aniOut, View view) {
			fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
			fadeInAnimation.setDuration(aniIn);

			// Alpha from 1 to 1 changes nothing visible; it keeps the view opaque for the hold
			// duration so that its end can start the fade out.
			holdAnimation = new AlphaAnimation(1.0F, 1.0F);
			holdAnimation.setDuration(aniHold);

			fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
			fadeOutAnimation.setDuration(aniOut);

			targetView = view;
		}

		void setListener(TitleSecurityAnimator.FadeAnimator.AnimationCallback listener) {
			this.listener = listener;
		}

		private void runFadeIn() {
			targetView.setAnimation(fadeInAnimation);
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (listener != null) {
						listener.onStart();
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Each stage field is set to null when that stage ends, so cancel only touches
					// stages that have not finished.
					fadeInAnimation = null;
					// A cancel during fade in ends the chain here with onEnd instead of starting
					// the hold.
					if (cancelled) {
						if (listener != null) {
							listener.onEnd();
						}
					} else {
						runHold();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			fadeInAnimation.start();
		}

		private void runHold() {
			targetView.setAnimation(holdAnimation);
			holdAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					holdAnimation = null;
					if (cancelled) {
						if (listener != null) {
							listener.onEnd();
						}
					} else {
						runFadeOut();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			holdAnimation.start();
		}

		private void runFadeOut() {
			targetView.setAnimation(fadeOutAnimation);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fadeOutAnimation = null;
					// Fade out reports onEnd whether or not it was cancelled.
					if (listener != null) {
						listener.onEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			fadeOutAnimation.start();
		}

		public void start() {
			runFadeIn();
		}

		/**
		 * The flag is set before the stages are cancelled, so whichever stage end follows sees it
		 * and calls onEnd rather than starting the next stage.
		 */
		public void cancel() {
			cancelled = true;
			if (fadeInAnimation != null) {
				fadeInAnimation.cancel();
			}
			if (holdAnimation != null) {
				holdAnimation.cancel();
			}
			if (fadeOutAnimation != null) {
				fadeOutAnimation.cancel();
			}
		}

		/**
		 * onStart fires when the fade in begins; onEnd fires after the fade out, or after the
		 * stage that was running when cancel was called.
		 */
		public interface AnimationCallback {
			void onStart();

			void onEnd();
		}
	}

}
