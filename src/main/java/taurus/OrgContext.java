package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Pages of the organisation a conversation belongs to.
 */
public class OrgContext {

    private static final OrgContext instance = new OrgContext();

    public static OrgContext getInstance() {
        return instance;
    }

    /** A member's profile as the organisation shows it. */
    public void openOrgUserProfile(Activity activity, long uid) {
        Bundle extras = new Bundle();
        extras.putBoolean("from_org", true);
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid, extras);
    }
}
