package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

import java.util.List;

/**
 * The page side of the navigation bar: the {@link Navigation} plugin sets it up through these
 * calls, and the bar reports clicks back to the bound navigations.
 */
public abstract class NavigationModel extends Component.DelegateModel {

    public abstract void setLeft(boolean show, boolean showReturn, boolean showClose, String title);

    public abstract void setRight(boolean enable, boolean showText, boolean onlyIcon, String title);

    public abstract void setHelpIcon(boolean enable, int resId);

    public abstract void setTitleIcon(boolean enable, int icon, String disableTip, List<String> nameList);

    public abstract void setActionBarTitle(String title, boolean canCopy, boolean isCustomTitle, boolean touchable);

    public abstract void setActionBarSubTitle(String subTitle, String cid, boolean show);

    public abstract void setMenu(List<Navigation.ItemModel> menuItems, String backgroundColor, String textColor);

    public abstract void setActions(List<Navigation.ItemModel> actions, boolean positionLeft);

    public abstract void showTitleDropListMenu(List<Navigation.ItemModel> items);

    public abstract void goBack();

    public abstract void hideActionBar(boolean hide);

    public abstract void setPullGesture(boolean enable);

    /**
     * A menu item of the bar was clicked: every navigation bound to this model is told.
     */
    public void onMenuItemClick(String itemId) {
        List<Component> bound;
        synchronized (getBoundComponents()) {
            bound = new java.util.ArrayList<Component>(getBoundComponents());
        }
        for (Component component : bound) {
            if (component instanceof Navigation) {
                ((Navigation) component).onMenuItemClick(itemId);
            }
        }
    }
}
