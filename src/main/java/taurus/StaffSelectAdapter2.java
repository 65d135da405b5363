/*
 * Single-selection adapter for staff. The avatar-url hook returns the staff name, the fallback
 * hook returns the avatar, and the display name comes from displayName. Only the two-argument
 * constructor sets avatar visibility and the line margin of 16.
 */
package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.adapter.AbstractSelectAdapter;

import java.util.List;

/**
 * 员工选择适配器
 */
public class StaffSelectAdapter2
        extends AbstractSelectAdapter<TodoStaff> {

    public StaffSelectAdapter2(List<TodoStaff> data) {
        super(data);
    }

    public StaffSelectAdapter2(List<TodoStaff> data, boolean showAvatar){
        this(data);

        setShowAvatar(showAvatar);
        setLineMargin(16);
    }

    @Override
    public String getAvatarUrl(TodoStaff item) {
        return item.getName();
    }

    @Override
    public String getDisplayName(TodoStaff item) {
        return item.displayName;
    }

    @Override
    public String getAvatarFallback(TodoStaff item) {
        return item.getAvatar();
    }
}
