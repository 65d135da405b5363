package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.im.unread.ReadUnReadListModel;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a message, ding or group announcement split into those who have read it and
 * those who have not. A non-empty label is the error text of a failed load; the lists are then
 * empty.
 */
public class ReadUnReadResult {
    public String label;
    public ArrayList<ReadUnReadListModel> readList = new ArrayList<>();
    public ArrayList<ReadUnReadListModel> unreadList = new ArrayList<>();

    /** The result for contact users, in the order given; null users are left out. */
    public static ReadUnReadResult fromUsers(List<User> read, List<User> unread) {
        ReadUnReadResult result = new ReadUnReadResult();
        addUsers(result.readList, read);
        addUsers(result.unreadList, unread);
        return result;
    }

    private static void addUsers(ArrayList<ReadUnReadListModel> out, List<User> users) {
        if (users == null) {
            return;
        }
        for (User user : users) {
            if (user != null) {
                // The shown name is the display name when the user has one, else the real name.
                String name = TextUtils.isEmpty(user.displayName) ? user.name : user.displayName;
                out.add(new ReadUnReadListModel(user.accountId, name, user.name, user.avatar, user.queryedDomainTag));
            }
        }
    }
}
