package taurus;

import android.app.Activity;
import android.view.View;

/**
 * Moves a photo page's picture and its background: the drag of swipe to dismiss, and the fade in
 * and out as the browser opens and closes.
 */
public class ImageAnimator {

    private static final long DURATION = 200L;

    private final View imageView;
    private final View backgroundView;

    public ImageAnimator(View imageView, View backgroundView) {
        this.imageView = imageView;
        this.backgroundView = backgroundView;
    }

    /**
     * The picture follows the drag; the background fades the further it goes (gone at half the
     * view's height). A drag of 0, 0 puts everything back.
     */
    public void updateDrag(float distanceX, float distanceY) {
        if (imageView != null) {
            imageView.setTranslationX(distanceX);
            imageView.setTranslationY(distanceY);
            float height = imageView.getHeight() > 0 ? imageView.getHeight() : 1;
            float scale = 1f - Math.min(0.3f, Math.abs(distanceY) / height);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
        if (backgroundView != null) {
            float height = backgroundView.getHeight() > 0 ? backgroundView.getHeight() : 1;
            backgroundView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(distanceY) / height));
        }
    }

    /** Fades the picture and the background in (the message id names the picture opened). */
    public void runEnterAnimation(Activity activity, long id) {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setAlpha(0f);
            backgroundView.animate().alpha(1f).setDuration(DURATION).start();
        }
        if (imageView != null) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(DURATION).start();
        }
    }

    /** Fades the picture and the background out, then closes the activity without its own animation. */
    public void runExitAnimation(final Activity activity, long id) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        };
        if (backgroundView != null) {
            backgroundView.animate().alpha(0f).setDuration(DURATION).start();
        }
        if (imageView != null) {
            imageView.animate().alpha(0f).setDuration(DURATION).withEndAction(finish).start();
        } else {
            finish.run();
        }
    }
}
