package taurus;

/**
 * Asks the staff service how many new contact requests the current user has.
 */
public class AddNewContactModel {

    public void requestAddContact(SignCallback<Long> callback) {
        SessionManager session = SessionManager.getInstance();
        TaurusSdk.getService(StaffApi.class).queryCount(session.getRealmId(), session.getUserId(), callback);
    }
}
