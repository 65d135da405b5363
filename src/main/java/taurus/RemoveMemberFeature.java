/*
 * A singleton BaseFeature that always reports itself enabled, with key and name "im_remove_member"
 * and version "1.0".
 */
package taurus;

public class RemoveMemberFeature extends BaseFeature{

    private static volatile BaseFeature instance;

    private RemoveMemberFeature() {

    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static BaseFeature getInstance() {
        if (instance == null) {
            synchronized (RemoveMemberFeature.class) {
                if (instance == null) {
                    instance = new RemoveMemberFeature();
                }
            }
        }
        return instance;
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected String getKey() {
        return "im_remove_member";
    }

    @Override
    protected String getName() {
        return "im_remove_member";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }

}
