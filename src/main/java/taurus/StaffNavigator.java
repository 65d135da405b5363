package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;

/**
 * Entry points for staff screens. Each call takes the Context to start from.
 */
public interface StaffNavigator {
    void openStaffList(Context context);

    void openStaffListWithCondition(Context context, StaffNavCondition staffNavCondition);

    void openStaffDetail(Context context,String accountId);

    void openStaffSearch(Context context);

    void openStaffSelect(Context context);

    void openStaffManage(Context context);

    void openStaffImport(Context context);

    void openLanguageSettings(Context context);
}
