package taurus;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for views that act as a whole card: the view dims while a finger is on it.
 */
public class CardClickHelper {

    private static final float PRESSED_ALPHA = 0.6f;

    private static final View.OnTouchListener PRESS_FEEDBACK = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // The touch goes on to the view, so its click listener still runs.
            return false;
        }
    };

    private CardClickHelper() {
    }

    /** Whether the touch event falls on the card view while the card is shown. */
    public static boolean isCardClick(MotionEvent event, View card) {
        if (event == null || card == null || card.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        card.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + card.getWidth()
                && y >= location[1] && y < location[1] + card.getHeight();
    }

    public static void applyTo(View view) {
        if (view != null) {
            view.setOnTouchListener(PRESS_FEEDBACK);
        }
    }
}
