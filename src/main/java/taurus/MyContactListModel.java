/*
 * Loads the user's frequent contacts page by page. It keeps the server's next index between calls,
 * so each load continues where the previous successful one stopped.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactData;

/**
 * 我的联系人业务简需层
 *
 */
public class MyContactListModel {
    private StaffApi repository;
    /**
     * Null until the first successful response, then holds the next index from the last page; it
     * is sent as the filter's orgId on the following request.
     */
    private String cursor;

    public MyContactListModel() {
        repository = TaurusSdk.getService(StaffApi.class);
    }

    /**
     * 加载常用联系人
     */
    public void loadMyContacts(String lable, String email, final SignCallback<ContactData> callback) {
        if (repository != null) {
            ContactFilter filter = new ContactFilter();
            // A fresh filter is built on each call, with realm and user ids taken from the session
            // at that moment.
            filter.name = SessionManager.getInstance().getRealmId();
            filter.code = SessionManager.getInstance().getUserId();
            filter.email = email;
            filter.orgId = cursor;
            filter.region = lable;
            repository.queryContactDetail(filter, new SignCallback<ContactData>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("ContactSelect", "MyContactListComponentModel", "loadMyContactList:" + error.getErrorCode() + ", " + error.getErrorMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(final ContactData apiObject) {
                    // A null response leaves the cursor unchanged and never reaches the callback.
                    if (apiObject != null) {
                        cursor = apiObject.nextIndex;
                        if (callback != null) {
                            callback.onSuccess(apiObject);
                        }
                    }
                }
            });
        }
    }
}
