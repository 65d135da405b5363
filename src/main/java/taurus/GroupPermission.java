package taurus;

/**
 * What the current user may do with the organisation of the group being created: allowed when
 * there is another organisation to pick for it.
 */
public class GroupPermission {

    private final boolean allowed;

    public GroupPermission(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
