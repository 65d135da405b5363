/*
 * Holds the icon, name and optional red-dot badge views of one function grid cell and binds an
 * AbstractChatEntry to them. bind fills the icon and title from the entry, installs a click
 * listener that calls the entry's bindView and then clears the badge, and shows the badge
 * according to the entry's visible flag. The badge view comes from a ViewStub that is inflated
 * only the first time a badge must be shown, so until then every badge update does nothing.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

/**
 * The conversation provider function entry view holder.
 */
public class FunctionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Corresponding menu icon view.
     */
    private final DtIconFontTextView iconView;

    /**
     * Corresponding menu name view.
     */
    private final TextView nameView;

    /**
     * Placeholder for the badge; a ViewStub can be inflated only once, which is why the inflated
     * view is kept in redDotView.
     */
    private final ViewStub redDotStub;
    private AdsView redDotView;

    public FunctionViewHolder(final View itemView) {
        super(itemView);
        this.iconView = (DtIconFontTextView) itemView.findViewById(R.id.iv_function_icon);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_function_name);
        this.redDotStub = (ViewStub) itemView.findViewById(R.id.vs_red_dot);
    }

    /**
     * bind IM conversation menu
     * @param entry IM conversation menu entry
     */
    public void bind(final AbstractChatEntry entry) {
        if (entry == null) {
            return;
        }

        // setText with an int treats it as a string resource id, so the entry's layout resource id
        // is used as the icon-font text.
        this.iconView.setText(entry.getLayoutRes());
        this.nameView.setText(entry.getTitleRes());
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.bindView();
                updateRedDot(false);
            }
        });
        setRedDotVisible(entry.isVisibleFlag());
    }

    /**
     * Inflates lazily: if the first bind passes false, the stub is left alone and updateRedDot
     * finds no view to update.
     */
    public void setRedDotVisible(boolean visible) {
        if (redDotView == null && visible) {
            redDotView = (AdsView) redDotStub.inflate();
        }
        updateRedDot(visible);
    }

    /**
     * Sends a red-dot style model carrying the show flag to the badge; does nothing before the
     * stub is inflated.
     */
    private void updateRedDot(boolean visible) {
        if (redDotView != null) {
            AdsModel redDotContent = new AdsModel();
            redDotContent.setStyleType(AdsStyleType.STYLE_REDDOT.getValue());
            redDotContent.setShow(visible);
            redDotView.updateContent(redDotContent);
        }
    }
}
