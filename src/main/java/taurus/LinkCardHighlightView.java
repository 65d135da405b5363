/*
 * Link card view for search results. After the parent binds, it gives the link card layout the
 * search background when the recall gray switch is on.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class LinkCardHighlightView extends ChatDetailLinkViewHolder {
    public LinkCardHighlightView(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindView(View view, boolean keepRaw) {
        super.bindView(view, keepRaw);
        // All three conditions must hold. A layout without ll_link_card is skipped rather than
        // failing.
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != view) {
            final View linkLayout = rootView.findViewById(ResourceIds.IdRes.ll_link_card);
            if (linkLayout != null) {
                linkLayout.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
            }
        }
    }
}
