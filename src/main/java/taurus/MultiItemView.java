/*
 * Multi-message item for search results. It uses its own search layout and puts the search
 * background on the whole root when the recall switch is on.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class MultiItemView extends ChatDetailMultiViewHolder {
    public MultiItemView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.view_search_chat_detail_item_mutil;
    }

    @Override
    protected void bindView(View view, boolean keepRaw) {
        super.bindView(view, keepRaw);
        // Unlike the card views, the background is set on the root itself, not on an inner
        // container.
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != view) {
            rootView.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
        }
    }
}
