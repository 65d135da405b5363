/*
 * Business name card view for search results. After the parent binds, it gives the card container
 * the search background when the recall gray switch is on.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class BizNameCardHighlightView extends BizNameCardView {
    public BizNameCardHighlightView(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindView(View v, boolean keepRaw) {
        super.bindView(v, keepRaw);
        // Nothing is restyled without an inflated root, with the switch off, or with a null view.
        // A layout without the container id is skipped too.
        if (null == rootView || !ImGrayConfig.isSearchMsgRecallTypeEnabled() || null == v) {
            return;
        }
        View bizContainer = rootView.findViewById(ResourceIds.IdRes.ll_biz_name_card);
        if (bizContainer != null) {
            bizContainer.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
        }
    }

}
