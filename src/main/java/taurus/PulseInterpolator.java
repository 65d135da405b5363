/*
 * Shapes animation progress as a pulse: a linear rise to 1 by 0.125, a hold at 1, then a linear
 * fall from 0.875 back to 0 at 1 (0.0625 gives 0.5).
 */
package taurus;

import android.view.animation.Interpolator;

public class PulseInterpolator implements Interpolator {


    @Override
    public float getInterpolation(float input) {
        if (input <= 0.125) {
            return input * 8;
        } else if (input >= 0.875) {
            return (1 - input) * 8;
        }
        return 1;
    }
}
