/*
 * Read-only name and count pair exposed through getters.
 */
package taurus;

public class SpaceNameCount {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
