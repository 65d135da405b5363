/*
 * Pairs a fixed space id and dentry id with a settable flag that starts false.
 */
package taurus;

public class DentryRequest {

    private final String spaceId;
    private final String dentryId;

    private boolean flag;

    public DentryRequest(String spaceId, String dentryId) {
        this.spaceId = spaceId;
        this.dentryId = dentryId;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


}
