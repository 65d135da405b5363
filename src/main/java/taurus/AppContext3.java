package taurus;

import android.app.Application;
import android.content.Context;

/**
 * The application context the IM adapters read, set once at start, and the IM delegate that hears
 * of the engine manager's creation and of sign-out.
 */
public class AppContext3 {

    public static Context context;

    private static ImDelegate delegate;

    public static void init(Application application) {
        context = application;
    }

    /**
     * The signed-in user's profile (nick, avatar) as the IM adapters show it.
     */
    public static UserProfileManager getCurrentUser() {
        return UserProfileManager.getInstance();
    }

    public static void registerDelegate(ImDelegate imDelegate) {
        delegate = imDelegate;
    }

    /**
     * The engine manager of the signed-in user was created.
     */
    public static void onManagerCreated() {
        if (delegate != null) {
            delegate.onManagerCreated();
        }
    }

    /**
     * The user signed out: the IM data kept for them goes.
     */
    public static void clearUserData() {
        if (delegate != null) {
            delegate.clearUserData();
        }
    }
}
