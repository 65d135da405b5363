/*
 * Status code exposed read-only, starting at -1.
 */
package taurus;

public class SpaceStatus {

    private int status = -1;

    public int getStatus() {
        return status;
    }
}
