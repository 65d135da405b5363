/*
 * Binds a menu item that may carry an animation label. It switches between a Lottie view and the
 * inherited icon view, and shows a red dot. playLottie starts a one-shot animation only when none
 * is already running.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class LottieMenuViewHolder extends BaseEmotionViewHolder {
    private LottieAnimationView lottieView;

    private View redDot;

    public LottieMenuViewHolder(MenuAdapter adapter, View itemView) {
        super(adapter, itemView);

        lottieView = itemView.findViewById(ResourceIds.IdRes.lottie_view);
        redDot = itemView.findViewById(ResourceIds.IdRes.iv_red_dot);
    }


    @Override
    protected void bind(MenuItem2 item, boolean isVisible) {
        if (item == null) {
            return;
        }

        super.bind(item, isVisible);

        // Only labeled items change which view shows; a non-empty label is used as the animation
        // name and played.
        if (item instanceof LabeledMenuItem) {
            LabeledMenuItem lottieItem = (LabeledMenuItem) item;
            String label = lottieItem.label;
            if (!TextUtils.isEmpty(label)) {
                lottieView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                playLottie(label);
            } else {
                lottieView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
            }
        }

        // The red dot follows the item's own visible field, not the isVisible argument computed by
        // the adapter.
        redDot.setVisibility(item.visible ? View.VISIBLE : View.GONE);
    }

    private void playLottie(String path) {
        Logger3.log(null, "LottieMenuViewHolder.loadLottie:name=", path, ",isAnimating=", lottieView.isAnimating());
        // Skipping while already animating keeps a rebind during playback from restarting it; a
        // repeat count of 0 plays the animation once.
        if (!lottieView.isAnimating()) {
            lottieView.setRepeatCount(0);
            lottieView.setAnimation(path);
            lottieView.playAnimation();
            Logger3.log(null, "LottieMenuViewHolder.loadLottie.playAnimation");
        }
    }
}
