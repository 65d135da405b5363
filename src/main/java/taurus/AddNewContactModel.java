package taurus;

/**
 * The data layer of the "new contacts" entry: asks the contact service how many contact applies
 * to the signed-in user are not read yet.
 */
public class AddNewContactModel {

    public void requestAddContact(SignCallback<Long> callback) {
        SessionManager session = SessionManager.getInstance();
        TaurusSdk.getService(StaffApi.class).queryCount(session.getRealmId(), session.getUserId(), callback);
    }
}
