/*
 * DimenProvider for tablets: each size is the pixel value of a pad-specific dimension resource,
 * and text uses the common medium button size. getDimensionPixelSize rounds each one to whole
 * pixels, with a minimum of one for nonzero sizes.
 */
package taurus;

import android.content.Context;

public class PadDimenProvider implements DimenProvider {

    @Override
    public int getActionViewHeight(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_view_height_pad);
    }

    @Override
    public int getHorMargin(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_hor_margin_pad);
    }

    @Override
    public int getVerMargin(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_ver_margin_pad);
    }

    @Override
    public int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_icon_size_pad);
    }

    @Override
    public int getTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.ui_common_medium_button_text_size);
    }
}
