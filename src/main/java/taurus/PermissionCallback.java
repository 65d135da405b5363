package taurus;

/**
 * Result of a PermissionChecker2 permission check; result is the permission status found.
 */
public interface PermissionCallback {
    void onResult(int result);
}
