/*
 * Default text holder for search results. It differs from TextItemHolder only by inflating the
 * search text layout.
 */
package taurus;

import android.app.Activity;

public class PlainTextItemView extends TextItemHolder {
    PlainTextItemView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.view_search_chat_detail_item_text;
    }

}
