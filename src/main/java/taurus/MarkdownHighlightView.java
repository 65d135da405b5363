/*
 * Markdown item for search results. It uses a search-specific layout and, when the recall switch
 * is on, gives the markdown content area the search background.
 */
package taurus;

import android.app.Activity;
import android.view.View;

class MarkdownHighlightView extends MarkdownItemHolder {
    MarkdownHighlightView(Activity activity, ChatDetailParams params) {
        super(activity, params);
    }

    @Override
    protected int getLayoutId() {
        // Replaces the parent's layout. If this layout lacks ll_md_core_content, the background
        // step finds nothing and is skipped.
        return ResourceIds.LayoutIds.view_search_item_detail_markdown_text;
    }

    @Override
    protected void bindView(View v, boolean keepRaw) {
        super.bindView(v, keepRaw);
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != v) {
            final View contentView = rootView.findViewById(ResourceIds.IdRes.ll_md_core_content);
            if (contentView != null) {
                contentView.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
            }
        }
    }
}
