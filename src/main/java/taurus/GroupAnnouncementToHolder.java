/*
 * Right-side group announcement row that uses the outgoing row layout and adds nothing in the
 * card's hooks.
 */
package taurus;

import android.view.View;

public class GroupAnnouncementToHolder extends GroupAnnouncementHolder {

    public GroupAnnouncementToHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to;
    }

    @Override
    protected void initExtraViews(View view) {
    }

    @Override
    protected void bindExtraViews(View view) {

    }

}
