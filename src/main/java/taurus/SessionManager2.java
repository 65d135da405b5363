package taurus;

/**
 * The one progress dialog the account screens share while a request runs: CastServiceController's
 * dialog, reached through getInstance.
 */
public class SessionManager2 extends CastServiceController {

    private static final SessionManager2 INSTANCE = new SessionManager2();

    public static SessionManager2 getInstance() {
        return INSTANCE;
    }

    /** The password check passed: the request's progress dialog closes. */
    public void onPasswordVerified() {
        dismiss();
    }
}
