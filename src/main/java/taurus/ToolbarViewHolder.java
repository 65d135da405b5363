/*
 * Holds one toolbar row's views and the effects applied to them: a status spinner, a left-icon
 * animation that can stop itself after a delay, and a pressed/normal background built from color
 * strings. ToolbarAdapter looks up each view once here, in the constructor, and calls these
 * methods while binding. Stopping either animation just clears the animation on its view.
 */
package taurus;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chat.toolbar.bean.LeftIconAnimTypeEnum;

/**
 * Holds the views of one toolbar row. The loading and icon animations are loaded on first use and
 * reused for the holder's life; the icon animation is reloaded when its type changes.
 */
public class ToolbarViewHolder extends RecyclerView.ViewHolder  {

    /**
     * The row view; the adapter stores the bound item in its tag and listens for clicks on it.
     */
    final View rootView;
    final View itemLayout;
    final ImageView icon;
    final TextView title;
    final ImageView statusIcon;
    final TextView pluginNumber;
    final View redDot;
    private Animation loadingAnim = null;
    private Animation iconAnim = null;
    private LeftIconAnimTypeEnum iconAnimType = null;

    public ToolbarViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        // itemLayout receives the state background built by setButtonBackground.
        itemLayout = itemView.findViewById(ResourceIds.IdRes.item_layout);
        icon = (ImageView) itemView.findViewById(ResourceIds.IdRes.icon);
        title = (TextView) itemView.findViewById(ResourceIds.IdRes.title);
        statusIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.status_icon);
        pluginNumber = (TextView) itemView.findViewById(ResourceIds.IdRes.number);
        redDot = itemView.findViewById(ResourceIds.IdRes.red_dot);
    }

    public void startLoadingAnim() {
        if (loadingAnim == null) {
            // 动画只加载一次，之后复用
            loadingAnim = AnimationUtils.loadAnimation(AppContext2.getInstance().getApplication(), ResourceIds.AnimIds.anim_chat_toobar_interact_status_loading);
        }
        statusIcon.startAnimation(loadingAnim);
    }

    public void stopLoadingAnim() {
        // Clears whatever animation the status icon is running, which in this class is only the
        // loading one.
        statusIcon.clearAnimation();
    }

    public void setButtonBackground(String normalColor, String pressedColor) {
        // Fallback for either state when its color is empty or unparsable. For example, normal
        // "#FF0000" with pressed "" gives a red normal state and the default pressed state.
        GradientDrawable defaultBackup = (GradientDrawable) ResourceUtils.getDrawable(ChatBubbleHelper.getToolbarBackground());
        GradientDrawable normalDrawable = createBackground(normalColor);
        GradientDrawable pressedDrawable = createBackground(pressedColor);

        StateListDrawable background = new StateListDrawable();
        // Both pressed and not-pressed are listed explicitly, so every view state matches one of
        // the two entries.
        background.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable == null ? defaultBackup : pressedDrawable);
        background.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable == null ? defaultBackup : normalDrawable);
        itemLayout.setBackgroundDrawable(background);
    }

    private GradientDrawable createBackground(final String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // 20 dp corner radius; a stroke width of 0 means no border.
            gradientDrawable.setCornerRadius(ActivityUtils.dpToPx(null, 20.0F));
            gradientDrawable.setColor(Color.parseColor(color));
            gradientDrawable.setStroke(0, Color.TRANSPARENT);
            return gradientDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    public void playIconAnim(LeftIconAnimTypeEnum typeEnum, int duration) {
        if (typeEnum == null) {
            return;
        }
        // The animation is cached for the last type played. A call with a different type loads
        // that type's animation.
        if (iconAnim == null || iconAnimType != typeEnum) {
            iconAnim = AnimationUtils.loadAnimation(AppContext2.getInstance().getApplication(), typeEnum.getAnimRes());
            iconAnimType = typeEnum;
        }
        icon.startAnimation(iconAnim);
        // duration is in seconds: for example, 3 posts a stop after 3000 ms. Zero or a negative
        // value lets the animation run until stopIconAnim is called.
        if (duration > 0) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopIconAnim();
                }
            }, duration * 1000);
        }
    }

    public void stopIconAnim() {
        icon.clearAnimation();
    }
}
