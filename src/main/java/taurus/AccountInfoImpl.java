package taurus;

/**
 * Each getter reads the session live, so values follow login state. isSelectable refreshes the token
 * and is true only when that succeeds (0), and onClick logs out.
 */
public class AccountInfoImpl implements SignStep {

    private final SessionManager session = SessionManager.getInstance();

    @Override
    public boolean isVisible() {
        return session.isLoggedIn();
    }

    @Override
    public String getLabel() {
        return session.getState().getAccessToken();
    }

    @Override
    public boolean isSelectable() {
        return session.getState().refreshToken() == 0;
    }

    @Override
    public String getTitle() {
        return session.getState().getRefreshToken();
    }

    @Override
    public String getSubtitle() {
        return session.getUserId();
    }

    @Override
    public String getIconName() {
        return session.getRealmId();
    }

    @Override
    public void onClick() {
        session.logout();
    }
}
