/*
 * Routes member-role calls to one static MemberRoleAdapter set by setDelegate. Without a delegate
 * the conversion methods return null and queryMembers reports an error to the callback, so callers
 * must handle those results.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.MemberRoles;
import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;
import java.util.Map;

public class MemberRoleFacade {
    /**
     * Replaced by each setDelegate call; a null adapter puts the facade back into its fallback
     * behaviour.
     */
    private static MemberRoleAdapter delegate;

    public static void setDelegate(MemberRoleAdapter adapter) {
        delegate = adapter;
    }

    public static MemberRole toMemberRole(String key, MemberRoleModel memberModel) {
        // Reading the field once into a local means the null check and the call use the same
        // adapter even if setDelegate runs meanwhile.
        MemberRoleAdapter memberRoleAdapter = delegate;
        if (memberRoleAdapter != null) {
            return memberRoleAdapter.toMemberRole(key, memberModel);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static void queryMembers(List<MemberRole> memberRoles, boolean isGroupChat, Callback<? super List<Member>> callback) {
        MemberRoleAdapter memberRoleAdapter = delegate;
        if (memberRoleAdapter != null) {
            // A callback of any supertype takes the list; Callback only consumes its type.
            memberRoleAdapter.queryMembers(memberRoles, isGroupChat, (Callback<List<Member>>) (Callback<?>) callback);
        } else if (callback != null) {
            // With no delegate the callback gets an exception with code "404" and text "No
            // Implement"; a null callback is simply not notified.
            CallbackUtils.onException(callback, "404", "No Implement");
        }
    }

    public static Member toMember(MemberRole memberRole, boolean isInvite) {
        MemberRoleAdapter memberRoleAdapter = delegate;
        if (memberRoleAdapter != null) {
            return memberRoleAdapter.toMember(memberRole, isInvite);
        }
        return null;
    }

    public static MemberRoles toMemberRoles(int totalCount, List<MemberRole> memberRoles, long nextCursor) {
        MemberRoleAdapter memberRoleAdapter = delegate;
        if (memberRoleAdapter != null) {
            return memberRoleAdapter.toMemberRoles(totalCount, memberRoles, nextCursor);
        }
        return null;
    }

    public static List<Long> parseIds(Map<String, String> ext) {
        MemberRoleAdapter memberRoleAdapter = delegate;
        if (memberRoleAdapter != null) {
            return memberRoleAdapter.parseIds(ext);
        }
        return null;
    }
}
