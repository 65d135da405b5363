package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Attendee;

import java.util.ArrayList;
import java.util.List;

public class ListUtils2 {

    /**
     * List是否有数据。
     *
     * @return false: 为空或者为NULL   true: 包含数据
     */
    public static boolean isNotEmpty(List l) {
        return l != null && l.size() > 0;
    }

    /**
     * Copies the account id, avatar and name of each staff entry into a new Attendee, keeping the
     * input order. The input list must be non-null, and an empty list gives an empty result.
     */
    public static List<Attendee> toAttendees(List<TodoStaff> to) {

        List<Attendee> result = new ArrayList<>();
        for (TodoStaff staff : to) {
            Attendee attendee = new Attendee();
            attendee.accountId = staff.getAccountId();
            attendee.image = staff.getAvatar();
            attendee.name = staff.getName();
            result.add(attendee);
        }

        return result;
    }
}
