/*
 * Reply message view for search results. It uses a search-specific reply layout and, when the
 * recall switch is on, gives the reply content container the search background.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class ReplyHighlightView extends ChatDetailReplyViewHolder {
    ReplyHighlightView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold ll_reply_content_container for the background step. Otherwise the
        // step is skipped.
        return ResourceIds.LayoutIds.view_search_item_from_reply_msg;
    }

    @Override
    protected void bindView(View view, boolean keepRaw) {
        super.bindView(view, keepRaw);
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != view) {
            final View innerContainer = rootView.findViewById(ResourceIds.IdRes.ll_reply_content_container);
            if (innerContainer != null) {
                innerContainer.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
            }
        }
    }
}
