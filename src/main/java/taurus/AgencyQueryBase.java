/*
 * Mutable holder for a search keyword and the isAll and isList mode flags, which are read and
 * written directly.
 */
package taurus;

/** 通用查询数据 */
public class AgencyQueryBase {

    public String keyword;

    public boolean isAll;

    public boolean isList;

    public AgencyQueryBase() {}

    public AgencyQueryBase(boolean isAll, boolean isList, String keyword) {
        this.isAll = isAll;
        this.isList = isList;
        this.keyword = keyword;
    }
}
