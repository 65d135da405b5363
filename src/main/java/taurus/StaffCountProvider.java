/*
 * Supplies a count by name, either synchronously or through a callback, plus a boolean check.
 */
package taurus;

public interface StaffCountProvider {
    Integer getCount(String name);

    void getCountAsync(String name, SignCallback<Integer> callback);

    void checkCountAsync(String name, boolean flag, SignCallback<Boolean> callback);
}
