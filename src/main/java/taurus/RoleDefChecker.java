package taurus;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The permissions a group role definition grants the current user, and whether that role may send
 * what it picks (a role that may not only views).
 */
public class RoleDefChecker implements ChatAppEntry.RoleChecker {

    private final Set<Integer> permissions;
    private final boolean sendable;

    public RoleDefChecker(Collection<Integer> permissions, boolean sendable) {
        this.permissions = permissions != null ? new HashSet<>(permissions) : new HashSet<Integer>();
        this.sendable = sendable;
    }

    @Override
    public boolean allows(int permission) {
        return permissions.contains(permission);
    }

    public boolean isSendable() {
        return sendable;
    }
}
