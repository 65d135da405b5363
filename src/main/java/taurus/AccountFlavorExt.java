package taurus;

/**
 * What a product flavor changes in the account screens. A flavor with a login screen of its own
 * sets loginFacade.index to that layout; -1 keeps the default login layout.
 */
public class AccountFlavorExt {

    public static final LoginFacade loginFacade = new LoginFacade();

    public static class LoginFacade {
        /** The login layout of the flavor, -1 for none. */
        public int index = -1;
    }
}
