/*
 * Starts a contact selection driven by a callback builder by looking up the registered
 * ContactSelectProvider service and forwarding to it; when no provider is registered the call does
 * nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

public class ContactSelectFacade {
    public static void startContactSelect(Context context, ContactSelectBuilder<ContactSelectModel.ContactSelectObject> contactSelectExternalParamsBuilder) {
        ContactSelectProvider contactSelectService = TaurusSdk.getService(ContactSelectProvider.class);
        if (contactSelectService != null) {
            contactSelectService.startSelectWithCallback(context, contactSelectExternalParamsBuilder);
        }
    }
}
