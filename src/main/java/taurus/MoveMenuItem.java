/*
 * Menu item that moves a conversation into a category through CategoryMover. It is enabled only
 * when the row can move, and, when categories are enabled for the conversation, only while it is
 * not already in one.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("im_session_menu_move")
public class MoveMenuItem extends BaseMenuItem {
    @Override // taurus.BaseMenuItem
    public boolean isCheckable() {
        // For example, canMove true and inCategory true gives false when categories are enabled,
        // but true when they are not.
        if (ConversationFilter.isCategoryEnabled(this.data.conversation)) {
            return !this.data.inCategory && this.data.canMove;
        }
        return this.data.canMove;
    }

    @Override // taurus.BaseMenuItem
    public CharSequence getTitle() {
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_category_move);
    }

    @Override // taurus.BaseMenuItem
    public void attach(Activity activity) {
        CategoryMover.moveToCategory(activity, this.data.conversation);
    }
}
