package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * One member of a group as the member list keeps it: the user and the ids of the custom group
 * roles the user holds.
 */
public class MemberItem2 {

    private final long uid;
    private final List<Long> roleIds;
    /** Position set for the member in the list, or -1 when none is set. */
    private long sortIndex = -1;
    /** Name the member sorts by when no position is set. */
    private String sortName;
    /** Kind of member; type 1 sorts before every other member. */
    private long type;

    public MemberItem2(long uid, List<Long> roleIds) {
        this.uid = uid;
        this.roleIds = roleIds == null ? new ArrayList<Long>() : new ArrayList<Long>(roleIds);
    }

    public long getUid() {
        return uid;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
