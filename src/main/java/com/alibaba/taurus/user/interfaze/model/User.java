package com.alibaba.taurus.user.interfaze.model;

import java.io.Serializable;
import java.util.List;

/**
 * A contact as the user service hands it out: account, names and pinyin, avatar, the main
 * position line and the domain it was queried in.
 */
public class User implements Serializable {

    public String accountId;
    public String name;
    public String nameFullPinyin;
    public String nameShortPinyin;
    public String displayName;
    public String memo;
    public String avatar;
    public boolean exist;
    public List<SimpleOrganization> mainPositionLine;
    public String queryDomain;
    public String queryedDomain;
    public String queryedDomainTag;
    public Ownness ownness;
    public boolean specialAttention;
    public String accountNamespace;
    public long lastModifyTime;

    /**
     * Code of the organization the user sits in: the last (deepest) organization of the main
     * position line, or null when there is no position line.
     */
    public String getMainOrgPositionCode() {
        if (mainPositionLine == null || mainPositionLine.isEmpty()) {
            return null;
        }
        return mainPositionLine.get(mainPositionLine.size() - 1).orgCode;
    }

    /** One organization of a position line: its name and its type (GOV_UNIT, GOV_VIRTUAL, ...). */
    public static class SimpleOrganization implements Serializable {
        public String orgCode;
        public String orgName;
        public String type;
    }
}
