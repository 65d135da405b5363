/*
 * Declares the contact selection service that ContactSelectFacade looks up: starting a selection
 * from a param or a callback builder, and launching from a param.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

public interface ContactSelectProvider {
    void startSelect(Context context, ContactSelectParam param);
    void startSelectWithCallback(Context context, ContactSelectBuilder<ContactSelectModel.ContactSelectObject> param);
    void launchSelectParam(ContactSelectParam contactSelectParam);
}
