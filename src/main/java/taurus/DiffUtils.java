package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares a conversation's new member list with the stored one, by uid, for an incremental
 * update of the member table.
 */
public class DiffUtils {

    private DiffUtils() {
    }

    /**
     * Three lists: [0] the new members with no stored row, [1] the stored members no longer in the
     * new list, [2] the new members whose stored row holds other values.
     */
    public static List<List<MemberItem2>> diff(List<MemberItem2> members, List<MemberItem2> cached) {
        Map<Long, MemberItem2> cachedByUid = new HashMap<Long, MemberItem2>();
        if (cached != null) {
            for (MemberItem2 member : cached) {
                if (member != null) {
                    cachedByUid.put(member.getUid(), member);
                }
            }
        }
        List<MemberItem2> toInsert = new ArrayList<MemberItem2>();
        List<MemberItem2> toUpdate = new ArrayList<MemberItem2>();
        Map<Long, MemberItem2> newByUid = new HashMap<Long, MemberItem2>();
        if (members != null) {
            for (MemberItem2 member : members) {
                if (member == null) {
                    continue;
                }
                newByUid.put(member.getUid(), member);
                MemberItem2 old = cachedByUid.get(member.getUid());
                if (old == null) {
                    toInsert.add(member);
                } else if (!sameStoredValues(member, old)) {
                    toUpdate.add(member);
                }
            }
        }
        List<MemberItem2> toDelete = new ArrayList<MemberItem2>();
        for (MemberItem2 old : cachedByUid.values()) {
            if (!newByUid.containsKey(old.getUid())) {
                toDelete.add(old);
            }
        }
        List<List<MemberItem2>> result = new ArrayList<List<MemberItem2>>(3);
        result.add(toInsert);
        result.add(toDelete);
        result.add(toUpdate);
        return result;
    }

    /** Whether the two hold the same values in the columns a member row stores. */
    private static boolean sameStoredValues(MemberItem2 a, MemberItem2 b) {
        return a.getRole() == b.getRole()
                && a.getUserVersion() == b.getUserVersion()
                && a.getOrgId() == b.getOrgId()
                && a.isRobot() == b.isRobot()
                && TextUtils.equals(a.getGroupNick(), b.getGroupNick())
                && TextUtils.equals(a.getDisplayName(), b.getDisplayName())
                && TextUtils.equals(a.getSortName(), b.getSortName())
                && TextUtils.equals(a.getAvatarMediaId(), b.getAvatarMediaId())
                && TextUtils.equals(a.getOrgName(), b.getOrgName())
                && TextUtils.equals(a.getAlias(), b.getAlias())
                && TextUtils.equals(a.getAliasPinyin(), b.getAliasPinyin())
                && TextUtils.equals(a.getNick(), b.getNick())
                && TextUtils.equals(a.getNickPinyin(), b.getNickPinyin())
                && TextUtils.equals(a.getMobile(), b.getMobile())
                && TextUtils.equals(RoleIdsConverter.format(a.getCustomRoleIds()), RoleIdsConverter.format(b.getCustomRoleIds()));
    }
}
