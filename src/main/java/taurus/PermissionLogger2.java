/*
 * Callback that records one permission event as group, permission, stage and a numeric value.
 */
package taurus;

public interface PermissionLogger2 {
    void log(String group, String permission, String stage, double value);
}
