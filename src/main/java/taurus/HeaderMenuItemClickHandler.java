package taurus;

import android.content.Context;

import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;

public class HeaderMenuItemClickHandler implements HeaderMenuItem.OnMenuClickListener {
    @Override
    public void onMenuClick(Context context, HeaderMenuItem menuItem) {
        // Opens the add-contact page for every menu item, whichever was clicked.
        TaurusSdk.getService(StaffNavigator.class).navigateAddContact(context);
    }
}
