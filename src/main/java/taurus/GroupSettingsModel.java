package taurus;

import java.util.List;

/**
 * Adds members to a cooperation group, with the organisations to add along with them (null for
 * none).
 */
public class GroupSettingsModel {
    public String cid;
    public List<Long> uids;
    public List<Long> toAddOrgIds;
}
