/*
 * DimenProvider for phones: each size is the pixel value of a dimension resource read through
 * getDimensionPixelSize, and text uses the small button size. The vertical margin reads the same
 * resource as the horizontal one, so the two are equal.
 */
package taurus;

import android.content.Context;

public class PhoneDimenProvider implements DimenProvider{

    @Override
    public int getActionViewHeight(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_view_height);
    }

    @Override
    public int getHorMargin(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_hor_margin_phone);
    }

    @Override
    public int getVerMargin(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_hor_margin_phone);
    }

    @Override
    public int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_icon_size_phone);
    }

    @Override
    public int getTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(AppResources2.Dimen.ui_common_small_button_text_size);
    }
}
