/*
 * Plugin slot, registered as im_session_long_click_menu_list, that supplies the actions for the
 * conversation long-press menu.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;

@RegisterPlugin("im_session_long_click_menu_list")
public interface LongClickMenuListSlot {
    @Slot
    List<SortableAction> getItems();
}
