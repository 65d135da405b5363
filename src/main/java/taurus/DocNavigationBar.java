/*
 * Navigation model that draws menu items as a horizontal list inside the activity's existing
 * toolbar and forwards item taps to a delegate. bindModel wires a NavigationModelProxy whose extra
 * model is this bar and whose delegate receives clicks. applyDelegate must run after the toolbar
 * is in the activity so the views can be found and the list inserted. setMenuItems hops to the UI
 * thread, where up to five items go into the inline list and more are handed to the proxy's
 * overflow menu. The setRight, setHelpIcon, setMenu and setActions overrides switch the bar back
 * out of menu mode, and release drops the items and the activity.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.doccore.ui.widget.LinearListView;
import com.alibaba.android.dingtalk.doccore.ui.widget.NavigationItemListManager;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;

import java.util.ArrayList;
import java.util.List;

public class DocNavigationBar extends NavigationModel {
    /**
     * Cleared by release; after that, applyDelegate and setMenuItems return without doing
     * anything.
     */
    private Activity activity;
    /**
     * Receives overflow menus of more than five items and holds the delegate that inline item taps
     * are sent to.
     */
    private NavigationModelProxy overflowMenu;
    private View toolbarView ;
    /**
     * Created and added to the toolbar by initViews. It stays null if the toolbar is missing or is
     * not a ViewGroup, and showMenu then stops before binding items.
     */
    private LinearListView menuList;

    /**
     * Copy of the items shown inline. It is null until the first inline showMenu. The click
     * listener reads it at tap time, so a later replacement changes which item each position
     * means.
     */
    private List<Navigation.ItemModel> menuItems = null;
    private RelativeLayout backLayout;
    private RelativeLayout moreLayout;
    private GestureDetectorTextView titleView;
    private RelativeLayout closeLayout;
    private RelativeLayout menuRightLayout;


    public DocNavigationBar(Activity context) {
        activity = context;
        overflowMenu = new NavigationModelProxy() ;
    }

    /**
     * A null model keeps any delegate set earlier, but the extra model is set again on every call.
     * The proxy is recreated here if it is null.
     */
    public void bindModel(NavigationModel model) {
        if (overflowMenu == null) {
            overflowMenu = new NavigationModelProxy();
        }

        overflowMenu.setExtraModel(this);
        if (null != model) {
            overflowMenu.setDelegate(model);
        }
    }

    /**
     * The delegate is only checked for null; initViews does not otherwise use it.
     */
    public void applyDelegate(NavBarDelegate delegate) {
        if (null == activity || null == delegate) {
            return;
        }

        initViews(delegate);
    }

    private void initViews(NavBarDelegate delegate) {
        if (null == activity || null == delegate) {
            return;
        }

        // Child views are looked up inside the toolbar. Any that are missing stay null, and every
        // later use checks for that.
        toolbarView = activity.findViewById(AppResources12.IdResources.toolbar);
        if (toolbarView != null ) {
            backLayout = (RelativeLayout) toolbarView.findViewById(AppResources12.IdResources.back_layout);
            moreLayout = (RelativeLayout) toolbarView.findViewById(AppResources12.IdResources.more_layout);
            titleView = (GestureDetectorTextView) toolbarView.findViewById(AppResources12.IdResources.title);
            closeLayout = (RelativeLayout) toolbarView.findViewById(AppResources12.IdResources.close_layout);
            menuRightLayout = (RelativeLayout) toolbarView.findViewById(AppResources12.IdResources.menu_right_item_layout);

            toolbarView.setBackgroundColor(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_fg_color));

            if (null != titleView) {
                titleView.setTextColor(ResourceUtils.getColor(AppResources12.ColorResources.ui_common_level1_base_color));
            }
        }

        // The list can only be added to a ViewGroup toolbar; otherwise the bar has no inline list.
        if (toolbarView == null || !(toolbarView instanceof ViewGroup)) {
            return;
        }

        // The list is pinned to the right edge with a 3 dp margin and stays hidden until
        // setMenuMode(true).
        menuList = new LinearListView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ActivityUtils.dp2px(activity, 3);
        ((ViewGroup) toolbarView).addView(menuList, params);
        menuList.setVisibility(View.GONE);
    }

    /**
     * Views and the proxy are kept; only the item copy and the activity are let go.
     */
    public void release() {
        if (null != menuItems) {
            menuItems.clear();
            menuItems = null;
        }

        if (null != activity) {
            activity = null;
        }
    }

    public NavigationModelProxy getOverflowMenu() {
        return overflowMenu;
    }

    /**
     * Each of these four overrides ends inline menu mode, showing the title and hiding the list.
     */
    @Override
    public void setRight(boolean enabled, boolean text, boolean onlyIcon, String msgText) {
        setMenuMode(false);
    }

    @Override
    public void setHelpIcon(boolean enabled, int num) {
        setMenuMode(false);
    }

    /**
     * The remaining overrides are empty, so those navigation calls have no effect on this bar.
     */
    @Override
    public void goBack() {
    }

    @Override
    public void setTitleIcon(boolean isCollapsed, int num, String url, List<String> urls) {
    }

    @Override
    public void setActionBarTitle(String title, boolean canCopy, boolean isCustomTitle, boolean canTouchable) {

    }

    @Override
    public void setActionBarSubTitle(String subTitle, String cid, boolean isCompanyTitle) {

    }

    @Override
    public void setLeft(boolean buttonHide, boolean showReturn, boolean showClose, String title) {
    }

    @Override
    public void setMenu(List<Navigation.ItemModel> itemList, String pullMenuBackgroundColor, String pullMenuTextColor) {
        setMenuMode(false);
    }

    @Override
    public void setActions(List<Navigation.ItemModel> actions, boolean positionLeft) {
        setMenuMode(false);
    }

    @Override
    public void showTitleDropListMenu(List<Navigation.ItemModel> options) {
    }

    @Override
    public void hideActionBar(boolean hide) {
    }

    @Override
    public void setPullGesture(boolean gesture) {
    }

    /**
     * Null input, an empty list, or a call after release is ignored. The work is posted with
     * runOnUiThread because it changes views.
     */
    public void setMenuItems(final List<Navigation.ItemModel> items) {
        if (items == null || items.size() == 0 || activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMenu(items);
            }
        });
    }

    private void showMenu(List<Navigation.ItemModel> items) {
        if (null == items) {
            return;
        }

        // 超过5项时交给溢出菜单显示
        if (items.size() > 5 && overflowMenu != null) {
            // For example, with seven items the proxy gets all of them with the default overflow
            // colors, and the inline list keeps whatever it showed before.
            overflowMenu.setMenu(items, Navigation.sOverflowMenuBackgroundDefaultColor, Navigation.sMenuTextDefaultColor);
            return;
        }

        // The items are copied, so later changes to the caller's list do not alter the list bound
        // here.
        replaceItems(items);
        setMenuMode(true);

        if (titleView != null) {
            // More than two inline items hide the title to make room: three items hide it, while
            // two keep it visible.
            if (menuItems.size() > 2) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }

        if(null == menuList || null == activity) {
            return;
        }
        NavigationItemListManager.bindItems(activity, menuItems, menuList, new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int pos, long id) {
                        // A tap maps its position back to an item id and is passed to the proxy's
                        // delegate. An out-of-range position or a missing delegate drops the tap.
                        if (null != overflowMenu && null != menuItems && pos >= 0 && pos < menuItems.size()) {
                            String key = menuItems.get(pos).getId();
                            if (null != overflowMenu.getDelegate()) {
                                overflowMenu.getDelegate().onMenuItemClick(key);
                            }
                        }
                    }
                }
        );
    }

    /**
     * After the first call, the same menuItems list object is cleared and refilled rather than
     * replaced.
     */
    private void replaceItems(List<Navigation.ItemModel> items) {
        clearItems();

        List<Navigation.ItemModel> itemModels = copyItems(items);
        if (itemModels != null) {
            menuItems.addAll(itemModels);
        }
    }

    private List<Navigation.ItemModel> copyItems(List<Navigation.ItemModel> items) {
        List<Navigation.ItemModel> copyList = new ArrayList<Navigation.ItemModel>();
        if (null == items || items.isEmpty()) {
            return copyList;
        }

        copyList.addAll(items);
        return copyList;
    }

    private void clearItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<Navigation.ItemModel>();
        } else {
            menuItems.clear();
        }
    }

    /**
     * True hides the more and right-item layouts and shows the list. False shows the title and
     * hides the list, but leaves the more and right-item layouts as they were.
     */
    private void setMenuMode(boolean flag) {
        if (flag) {
            if(null != moreLayout) {
                moreLayout.setVisibility(View.GONE);
            }

            if(null != menuRightLayout) {
                menuRightLayout.setVisibility(View.GONE);
            }
            if(null != menuList) {
                menuList.setVisibility(View.VISIBLE);
            }
        } else {
            if(null != titleView) {
                titleView.setVisibility(View.VISIBLE);
            }
            if(null != menuList) {
                menuList.setVisibility(View.GONE);
            }
        }
    }
}
