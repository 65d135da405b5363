/*
 * Navigation entry points that each start from an Android Context: staff pages, a profile by
 * account id, contact adding, language and common settings, and the business card.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;

public interface StaffNavigator {
    void navigateStaff(Context context, StaffNavCondition staffNavCondition);

    void openLanguageSettings(Context context);

    void navigateProfile(Context context,String accountId);

    void navigateAddContact(Context context);

    void navigateContactAdd(Context context);

    void navigateCommonSetting(Context context);

    void navigateBusinessCard(Context context);
}
