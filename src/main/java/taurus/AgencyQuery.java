/*
 * Adds a Principal list to the base keyword and flags. The three factories fix the mode: all
 * records (isAll true), a given principal list (isList true), or a keyword search (both flags
 * false).
 */
package taurus;

import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.List;

/** 指定查询数据 */
public class AgencyQuery extends AgencyQueryBase {

    /**
     * Only the four-argument constructor fills this, so it stays null for createForAll and
     * createForKeyword.
     */
    public List<Principal>  principals;

    public AgencyQuery(boolean isAll, boolean isList, String keyword) {
        super(isAll, isList, keyword);
    }

    public AgencyQuery(boolean isAll, boolean isList, String keyword, List<Principal> principals) {
        super(isAll, isList, keyword);
        this.principals = principals;
    }

    public static AgencyQuery createForAll() {
        return new AgencyQuery(true, false, null);
    }

    public static AgencyQuery createForPrincipals(List<Principal> principals) {
        return new AgencyQuery(false, true, null, principals);
    }

    public static AgencyQuery createForKeyword(String keyword) {
        return new AgencyQuery(false, false, keyword);
    }
}
