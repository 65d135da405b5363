/*
 * Holder for incoming message rows: it passes false to its superclass, uses the chatting_item_from
 * layout, and adds no extra views.
 */
package taurus;

import android.view.View;

public class FromItemViewHolder extends GroupAnnouncementHolder {


    public FromItemViewHolder() {
        super(false);
    }


    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from;
    }

    @Override
    protected void initExtraViews(View itemView) {
    }

    @Override
    protected void bindExtraViews(View itemView) {
    }
}
