/*
 * Splits one navigation-bar model into two outputs and merges many inputs. Display calls such as
 * titles, buttons and menus go to the delegate NavigationModel and then to an extra
 * DocNavigationBar, each skipped while null. Bound Navigation components are kept in a set. The
 * delegate sees only a single NavigationDispatcher, which relays each click to every bound
 * component. The delegate is bound to the dispatcher on every bindNavigation and unbound only when
 * the last component leaves, so setDelegate must be called before binding for the delegate to
 * receive the dispatcher.
 */
package taurus;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavigationModelProxy extends NavigationModel {
    /**
     * Receives every display call and, through bindComponent, the dispatcher.
     */
    private NavigationModel delegateModel;
    /**
     * The second target of display calls, and the only target for the tools menu group.
     */
    private DocNavigationBar extraModel;

    /**
     * Guarded by this object's monitor, through the synchronized methods and the dispatcher's
     * blocks. A HashSet keeps a component that is bound twice only once.
     */
    private Set<Navigation> navigations = new HashSet<Navigation>();
    /**
     * Created by setDelegate and null until then.
     */
    private Navigation dispatcher;

    @Override
    public void bindComponent(Component component) {
        // Casts without checking, so a component that is not a Navigation throws
        // ClassCastException.
        bindNavigation((Navigation) component);
    }

    @Override
    public void unbindComponent(Component component) {
        unbindNavigation((Navigation) component);
    }

    /**
     * super.bindComponent runs before the set changes. Each call binds the same dispatcher to the
     * delegate again, not only the first call.
     */
    public synchronized void bindNavigation(Navigation navigation) {
        super.bindComponent(navigation);
        try {
            navigations.add(navigation);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (delegateModel != null) {
            delegateModel.bindComponent(dispatcher);
        }
    }

    /**
     * Example: with components a and b bound, unbinding a leaves the delegate bound to the
     * dispatcher; unbinding b empties the set and unbinds it. super.unbindComponent runs last,
     * after the set and the delegate are updated.
     */
    public synchronized void unbindNavigation(Navigation navigation) {
        try {
            navigations.remove(navigation);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (navigations!= null && navigations.isEmpty()) {
            if (delegateModel != null) {
                delegateModel.unbindComponent(dispatcher);
            }
        }

        super.unbindComponent(navigation);
    }


    public void setDelegate(NavigationModel model) {
        // Each call makes a fresh dispatcher, which reaches the delegate only on the next
        // bindNavigation.
        delegateModel = model;
        dispatcher = new NavigationDispatcher();
    }

    public void setExtraModel(DocNavigationBar extraModel) {
        this.extraModel = extraModel;
    }


    public NavigationModel getDelegate() {
        return delegateModel;
    }

    /**
     * Each display method below passes the same arguments to the delegate first and then to the
     * extra model.
     */
    @Override
    public void setLeft(boolean show, boolean isWindMillAnimating, boolean isIconBackBtn, final String title) {
        if (delegateModel != null) {
            delegateModel.setLeft(show, isWindMillAnimating, isIconBackBtn, title);
        }
        if (extraModel != null) {
            extraModel.setLeft(show, isWindMillAnimating, isIconBackBtn, title);
        }
    }

    @Override
    public void setRight(boolean enable, boolean isWindMillAnimating, boolean isIconCloseBtn, String title) {
        if (delegateModel != null) {
            delegateModel.setRight(enable, isWindMillAnimating, isIconCloseBtn, title);
        }
        if (extraModel != null) {
            extraModel.setRight(enable, isWindMillAnimating, isIconCloseBtn, title);
        }
    }

    @Override
    public void setHelpIcon(boolean enable, int bgResId) {
        if (delegateModel != null) {
            delegateModel.setHelpIcon(enable, bgResId);
        }
        if (extraModel != null) {
            extraModel.setHelpIcon(enable, bgResId);
        }
    }

    @Override
    public void setTitleIcon(boolean enable, int icon, String disableTip, List<String> nameList) {
        if (delegateModel != null) {
            delegateModel.setTitleIcon(enable, icon, disableTip, nameList);
        }
        if (extraModel != null) {
            extraModel.setTitleIcon(enable, icon, disableTip, nameList);
        }
    }

    @Override
    public void setActionBarTitle(String title, boolean isWindMillAnimating, boolean isConferenceCaptionTitle, boolean switchOnPosition) {
        if (delegateModel != null) {
            delegateModel.setActionBarTitle(title, isWindMillAnimating, isConferenceCaptionTitle, switchOnPosition);
        }
        if (extraModel != null) {
            extraModel.setActionBarTitle(title, isWindMillAnimating, isConferenceCaptionTitle, switchOnPosition);
        }
    }

    @Override
    public void setActionBarSubTitle(String output, String subtitle, boolean needShow) {
        if (delegateModel != null) {
            delegateModel.setActionBarSubTitle(output, subtitle, needShow);
        }
        if (extraModel != null) {
            extraModel.setActionBarSubTitle(output, subtitle, needShow);
        }
    }

    @Override
    public void setMenu(List<Navigation.ItemModel> menuItems, String groupId, String backgroundColor) {
        // The set_tools_identify group goes only to the extra model, as plain menu items, and the
        // delegate never sees it. Any other group goes to both. The extra model gets Navigation's
        // default overflow background and menu text colors in place of the group id and background
        // color.
        if ("set_tools_identify".equals(groupId)) {
            if (extraModel != null) {
                extraModel.setMenuItems(menuItems);
            }
        } else {
            if (delegateModel != null) {
                delegateModel.setMenu(menuItems, groupId, backgroundColor);
            }
            if (extraModel != null) {
                extraModel.setMenu(menuItems, Navigation.sOverflowMenuBackgroundDefaultColor, Navigation.sMenuTextDefaultColor);
            }
        }
    }

    @Override
    public void setActions(List<Navigation.ItemModel> actions, boolean isBlackStyle) {
        if (delegateModel != null) {
            delegateModel.setActions(actions, isBlackStyle);
        }
        if (extraModel != null) {
            extraModel.setActions(actions, isBlackStyle);
        }
    }

    @Override
    public void showTitleDropListMenu(List<Navigation.ItemModel> items) {
        if (delegateModel != null) {
            delegateModel.showTitleDropListMenu(items);
        }
        if (extraModel != null){
            extraModel.showTitleDropListMenu(items);
        }
    }


    @Override
    public void goBack() {
        if (delegateModel != null) {
            delegateModel.goBack();
        }
        if (extraModel != null){
            extraModel.goBack();
        }
    }

    @Override
    public void hideActionBar(boolean isHidden) {
        if (delegateModel != null) {
            delegateModel.hideActionBar(isHidden);
        }
        if (extraModel != null){
            extraModel.hideActionBar(isHidden);
        }
    }

    @Override
    public void setPullGesture(boolean bEnable) {
        if (delegateModel != null) {
            delegateModel.setPullGesture(bEnable);
        }
        if (extraModel != null){
            extraModel.setPullGesture(bEnable);
        }
    }

    /**
     * The single Navigation the delegate binds to; each click callback is repeated on every bound
     * component.
     */
    class NavigationDispatcher extends Navigation {
        @Override
        public void onLeftClick() {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                // Iterating over a copy lets a callback bind or unbind components. The monitor is
                // reentrant, so without the copy such a call would change the set mid-loop and
                // throw ConcurrentModificationException.
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    navigation.onLeftClick();
                }
            }
        }

        @Override
        public void onHomeClick() {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    navigation.onHomeClick();
                }
            }
        }

        @Override
        public void onRightClick() {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    navigation.onRightClick();
                }
            }
        }

        @Override
        public void onHelpIconClick() {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    navigation.onHelpIconClick();
                }
            }
        }

        @Override
        public void onMenuItemClick(String itemId) {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    navigation.onMenuItemClick(itemId);
                }
            }
        }

        @Override
        public void onDropListItemClick(Navigation.ItemModel item) {
            if (navigations == null) {
                return;
            }
            synchronized (NavigationModelProxy.this) {
                for (Navigation navigation : new HashSet<Navigation>(navigations)) {
                    // Only this relay skips a null entry.
                    if (navigation != null) {
                        navigation.onDropListItemClick(item);
                    }
                }
            }
        }
    }
}
