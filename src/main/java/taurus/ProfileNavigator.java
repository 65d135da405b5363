/*
 * Maps staff, profile, contact and settings navigation requests to router paths.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;

public class ProfileNavigator implements StaffNavigator {

    @Override
    public void navigateStaff(Context context, StaffNavCondition condition) {
        Router.getInstance().build("/user/profile.html").withString("staffId", condition.getStaffId()).withString("source", condition.getSource()).navigation(context);
    }

    @Override
    public void openLanguageSettings(Context context) {
        Router.getInstance().build("/setting/change_language.html").navigation();
    }

    @Override
    public void navigateProfile(Context context, String staffId) {
        // When profile editing is enabled in config, the editable page is opened with the context.
        // Otherwise the read-only profile opens without a context.
        if (UserConfigUtil.getBooleanConfig(UserConfigUtil.changeProfileInfoEnabled)) {
            Router.getInstance().build("/user/profile_edit.html").withString("staffId", staffId).navigation(context);
        } else {
            Router.getInstance().build("/user/profile.html").withString("staffId", staffId).navigation();
        }
    }

    @Override
    public void navigateAddContact(Context context) {
        Router.getInstance().build("/contact/add_contact.html").navigation(context);
    }

    /**
     * Uses the same route as navigateAddContact.
     */
    @Override
    public void navigateContactAdd(Context context) {
        Router.getInstance().build("/contact/add_contact.html").navigation(context);
    }

    @Override
    public void navigateCommonSetting(Context context) {
        Router.getInstance().build("/setting/common.html").navigation(context);
    }

    @Override
    public void navigateBusinessCard(Context context) {
        Router.getInstance().build("/setting/business_card.html").navigation(context);
    }
}
