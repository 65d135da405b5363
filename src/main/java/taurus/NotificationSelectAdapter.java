/*
 * Multiple-selection adapter for notification types, shown without avatars and with a line margin
 * of 16. All three text hooks return the type's description, or an empty string when the item has
 * no type, and selections use the blue colour resource.
 */
package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoNotificationSelectedBean;
import com.alibaba.taurus.todo.kit.adapter.AbstractMultipleSelectAdapter;

import java.util.List;

/**
 * 通知类型选择适配器
 */
public class NotificationSelectAdapter
        extends AbstractMultipleSelectAdapter<TodoNotificationSelectedBean> {

    public NotificationSelectAdapter(List<TodoNotificationSelectedBean> data) {
        super(data);

        setShowAvatar(false);
        setLineMargin(16);
    }

    @Override
    public String getAvatarUrl(TodoNotificationSelectedBean item) {
        return item.type == null ? "" : item.type.desc;
    }

    @Override
    public String getDisplayName(TodoNotificationSelectedBean item) {
        return item.type == null ? "" : item.type.desc;
    }

    @Override
    public String getAvatarFallback(TodoNotificationSelectedBean item) {
        return item.type == null ? "" : item.type.desc;
    }

    @Override
    public int getSelectedColor() {
        return AppResources11.ColorRes.taurusColorBlue;
    }
}
