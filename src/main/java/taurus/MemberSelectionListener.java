package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Told when a member row of a message's unread-members list is tapped.
 */
public interface MemberSelectionListener {

    void onMemberSelected(Message message, MemberItem member);
}
