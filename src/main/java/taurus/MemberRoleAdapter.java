/*
 * Declares the member-role conversions and the asynchronous member query that MemberRoleFacade
 * forwards to once an implementation is installed with setDelegate; query results arrive through
 * the supplied Callback.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.MemberRoles;
import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;
import java.util.Map;

public interface MemberRoleAdapter {
    Member toMember(MemberRole memberRole, boolean isInvite);

    MemberRoles toMemberRoles(int totalCount, List<MemberRole> memberRoles, long nextCursor);

    MemberRole toMemberRole(String key, MemberRoleModel memberRoleModel);

    List<Long> parseIds(Map<String, String> ext);

    void queryMembers(List<MemberRole> memberRoles, boolean isGroupChat, Callback<List<Member>> callback);
}
