/*
 * Inflates a tip layout into a fixed-size popup, shows it anchored at a given view and returns the
 * popup so the caller can dismiss it later. The close icon inside the inflated layout dismisses
 * that same popup.
 */
package taurus

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.ui.widget.IconFontImageView

object ApplyTipPopups {

fun showApplyTipPopup(activity: FragmentActivity?, view: View,
                      container: ViewGroup): TipPopup? {
    // Without an activity there is no context to inflate with, so nothing is shown and null is
    // returned.
    if (activity == null) {
        return null
    }

    val context: Context = activity
    // attachToRoot is false, so container only supplies layout params and the view becomes the
    // popup's content, not a child of container.
    val contentView = LayoutInflater.from(context).inflate(AppResources4.LayoutRes.avmeeting_popup_apply_tip, container, false)

    val popup = TipPopup(context, DensityUtil.dpToPx(context, 185F), DensityUtil.dpToPx(context, 42F))
            .setContentView(contentView)
            .setCornerRadius(20)
            .setDismissOnTouchOutside(true)
            .setBackgroundColor(activity.resources.getColor(AppResources4.ColorRes.av_apply_pop_bg))
            .setOffset(DensityUtil.dpToPx(context, 18F), DensityUtil.dpToPx(context, 10F))
            .setArrowPosition(0)
            .setArrowWidth(DensityUtil.dpToPx(context, 8F))
            .setArrowHeight(DensityUtil.dpToPx(context, 10F))
            .setMargin(DensityUtil.dpToPx(context, 50F))
            .setShowArrow(false)
            .showAt(view)
    // The !! throws if the inflated layout has no view with this id.
    contentView.findViewById<IconFontImageView>(AppResources4.IdRes.iv_close)!!.setOnClickListener {
        popup.dismiss()
    }
    return popup
}
}
