/*
 * Builds an action row with text, a fixed video icon, a hidden reject button and a close button.
 * Taps on the row and on the close button are forwarded to two public listeners. createView
 * inflates the layout, then bind fills it, letting TextAction set the text first.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

public class DelayActionItem extends TextAction {
    /**
     * Either listener may be left null; a tap then does nothing.
     */
    public View.OnClickListener containerClickListener;
    public View.OnClickListener closeClickListener;

    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.taurus_delay_action_layout, parent, false);
    }

    @Override
    public void bind(View actionView) {
        // Applies the text and the optional color from TextAction before the styling below.
        super.bind(actionView);

        actionView.setBackgroundResource(R.drawable.avmeeting_selector_btn_im_notifation);

        IconFontImageView closeView = (IconFontImageView) actionView.findViewById(R.id.action_close_btn);
        actionView.findViewById(R.id.action_reject_btn).setVisibility(View.GONE);
        IconFontImageView commitView = (IconFontImageView) actionView.findViewById(R.id.action_icon);
        // Reads a string straight from TaurusManager's application, so that application must
        // already be set.
        commitView.setIconFont(TaurusManager.getApplication().getString(R.string.taurus_icon_conf_video_line1));

        actionView.setOnClickListener(v -> {
            onContainerClick(v);
        });

        closeView.setOnClickListener(v -> {
            onCloseClick(v);
        });
    }

    private void onContainerClick(View v) {
        if (containerClickListener != null) {
            containerClickListener.onClick(v);
        }
    }

    private void onCloseClick(View v) {
        if (closeClickListener != null) {
            closeClickListener.onClick(v);
        }
    }
}
