/*
 * Provides a settings menu entry for the VPN that is visible only while DRouterManager reports the
 * router enabled. Each call to getSettingMenuObject builds a fresh object whose icon and action
 * text depend on whether the router is both activated and connected. A click opens the router
 * manager page through Router.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.android.dingtalk.openapi.user.model.SettingMenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("vpn_setting_menu")
public class VpnSettingMenu extends SettingMenu {

    private SettingMenuListener listener;

    @Override
    public void bindData(Object o) {

    }

    @Override
    public MenuObject getMenuObject() {
        // Returns the same freshly built settings object, so both accessors always show the
        // current status.
        return getSettingMenuObject();
    }

    @Override
    public SettingMenuObject getSettingMenuObject() {
        SettingMenuObject menuObject = new SettingMenuObject();
        // Connected requires activated and connected together; an activated but disconnected
        // router shows the unlinked icon and the unconnected text.
        if (isVpnConnected()) {
            menuObject.icon = TaurusManager.getApplication().getDrawable(R.drawable.svg_ic_vpn_link);
        } else {
            menuObject.icon = TaurusManager.getApplication().getDrawable(R.drawable.svg_ic_vpn_unlink);
        }
        menuObject.title = TaurusManager.getApplication().getString(R.string.vpn_str);
        if (isVpnConnected()) {
            menuObject.actionTitle = TaurusManager.getApplication().getString(R.string.vpn_already_connect);
        } else {
            menuObject.actionTitle = TaurusManager.getApplication().getString(R.string.vpn_unconnected);
        }
        return menuObject;
    }

    @Override
    public boolean isVisible() {
        return isVpnAvailable();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Integer getSortIndex() {
        return 1;
    }

    @Override
    public void setClickListener(SettingMenuListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View view) {
        // Navigation uses the clicked view's context, so the route opens from whichever screen
        // hosts the menu.
        Router.getInstance().build("/dingRouter/manager/activity.html")
                .navigation(view.getContext());
    }

    private boolean isVpnConnected() {
        return DRouterManager.getInstance().isDingRouterActivated()
                && DRouterManager.getInstance().isConnected();
    }

    private boolean isVpnAvailable() {
        return DRouterManager.getInstance().isDingRouterEnabled();
    }
}
