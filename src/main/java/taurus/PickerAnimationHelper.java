/*
 * Maps a picker's gravity and direction to its slide animation resource.
 */
package taurus;

import android.view.Gravity;

public class PickerAnimationHelper {

    public static int getAnimationStyle(int gravity, boolean isInAnim) {
        int res;
        switch (gravity) {
            case Gravity.BOTTOM:
                res = isInAnim ? AppResources11.AnimRes.todo_pickerview_slide_in_bottom :
                        AppResources11.AnimRes.todo_pickerview_slide_out_bottom;
                break;

            // Any gravity other than Gravity.BOTTOM, including the centered default, yields -1
            // rather than a resource id.
            default:
                res = -1;
                break;
        }

        return res;
    }
}
