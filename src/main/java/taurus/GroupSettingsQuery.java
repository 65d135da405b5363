package taurus;

import java.util.List;

/**
 * Asks which of the members to be added to a cooperation group are not certified and which of
 * their organisations are not yet in the group.
 */
public class GroupSettingsQuery {
    public String cid;
    public List<Long> uids;
}
