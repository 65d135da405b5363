/*
 * Name card view for search results. After the parent binds, it gives the name card content area
 * the search background when the recall gray switch is on.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class NameCardHighlightView extends ChatDetailNamecardViewHolder {


    public NameCardHighlightView(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindView(View view, boolean keepRaw) {
        super.bindView(view, keepRaw);
        // Needs an inflated root, the switch on and a non-null view. A missing
        // ll_name_card_content is skipped.
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != view) {
            final View innerContainer = rootView.findViewById(ResourceIds.IdRes.ll_name_card_content);
            if (innerContainer != null) {
                innerContainer.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
            }
        }
    }
}
