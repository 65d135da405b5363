package taurus;

import com.alibaba.android.ark.AIMUserId;

/**
 * Which engine manager the IM services are looked up in.
 */
public class AimEnvironment {

    /**
     * The id of the current manager: the signed-in account, read anew on each call.
     */
    public static AIMUserId getManagerId() {
        return AccountManager.getCurrentAccount();
    }
}
