/*
 * Drives the home header: it fills three icon slots, builds a bubble popup, shows the user's
 * avatar and routes header clicks. bindHeader must be called first because it finds the views,
 * registers for header-item changes and does the first build. initPresenters uses the bound
 * header, and refresh uses the presenter that initPresenters creates. On every change to the
 * registered items, both the slots and the popup are rebuilt from HeaderMenuBuilder: true selects
 * the slot items and false the popup items. unregister removes the item listener, and
 * releaseStatus stops the IM status display; each is separate from the other.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalk.openapi.home.extensionpoint.EpHomeMenu;
import com.alibaba.dinggov.ui.popupwindow.BubbleWindow;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.widget.HeaderMenuItemView;
import com.alibaba.taurus.im.widget.MiniProfileView;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Collections;
import java.util.List;

public class HeaderMenuManager implements EpHomeMenu.MenuHost, HeaderWidget.ItemClickListener {
    private Context mContext;
    private HeaderWidget headerWidget;
    private FrameLayout rightContainer;
    private FrameLayout extendContainer;
    private FrameLayout moreContainer;
    private ImStatusDisplay imStatusPresenter;
    private BubbleWindow bubbleWindow;
    private HeaderMenuItem rightItem;
    private HeaderMenuItem extendItem;
    private HeaderMenuItem moreItem;
    /**
     * Page name used in every click trace that this class records.
     */
    private String tag;
    private MiniProfilePopup miniProfilePresenter;
    private TaurusAvatarImageView avatarView;
    private ProfileStatusPresenter menuPresenter;

    /**
     * Both an added item and a changed list trigger the same full rebuild, posted through the
     * thread pool rather than run in the callback.
     */
    private ValueListener<HeaderMenuItem> menuListener = new ValueListener<HeaderMenuItem>() {
        @Override
        public void onValuesChanged(List<ValueProvider<HeaderMenuItem>> values) {
            ThreadPool.getInstance().post(()-> refreshMenus());
        }

        private void refreshMenus() {
            refreshRightMenus();
            buildBubbleMenu();
        }

        @Override
        public void onValueAdded(ValueProvider<HeaderMenuItem> value) {
            ThreadPool.getInstance().post(() -> reloadMenus());
        }

        private void reloadMenus() {
            refreshRightMenus();
            buildBubbleMenu();
        }
    };

    public HeaderMenuManager(Context context, String tag) {
        this.mContext = context;
        this.tag = tag;
    }

    /**
     * Registers for item changes before the containers are found; refreshRightMenus returns early
     * while any container is still null.
     */
    public void bindHeader(HeaderWidget headerWidget) {
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        if (serviceRegistry != null) {
            serviceRegistry.registerListener(HeaderMenuItem.class, menuListener);
        }
        this.headerWidget = headerWidget;
        // When the mini profile is off, a title view replaces the left side and avatarView stays
        // null, so every avatar method does nothing.
        if (MiniProfilePopup.isMiniProfileEnabled()) {
            avatarView = headerWidget.findViewById(AppResources9.IdResources.header_mini_profile_avatar);
        } else {
            View titleView = LayoutInflater.from(mContext).inflate(AppResources9.LayoutIds.home_header_widget_title, null);
            headerWidget.setLeftCustomView(titleView);
        }
        // All three containers are needed; if any is missing from the header layout, no slot is
        // ever filled.
        rightContainer = headerWidget.findViewById(AppResources9.IdResources.right_item);
        extendContainer = headerWidget.findViewById(AppResources9.IdResources.extend_item);
        moreContainer = headerWidget.findViewById(AppResources9.IdResources.more_item);
        headerWidget.setOnItemClickListener(this);

        // Loads the avatar, creates the mini profile popup, then builds the slots and the popup
        // from the current item lists.
        loadSelfAvatar();
        initMiniProfile();
        refreshRightMenus();
        buildBubbleMenu();
    }

    /**
     * Must follow bindHeader because initImStatus reads a view from headerWidget. The status
     * presenter is created once, but it is started again on every call.
     */
    public void initPresenters() {
        initImStatus();
        if (menuPresenter == null) {
            menuPresenter = new ProfileStatusPresenter((Activity) mContext, imStatusPresenter);
        }
    }

    private void initImStatus() {
        if (imStatusPresenter == null) {
            TextView imStatusView = headerWidget.findViewById(AppResources9.IdResources.tv_header_im_status);
            imStatusPresenter = new ImStatusDisplay(imStatusView);
        }
        imStatusPresenter.start();
    }

    private void initMiniProfile() {
        miniProfilePresenter = new MiniProfilePopup();
    }

    /**
     * Fails if initPresenters has not run, since menuPresenter is only created there. It also
     * refreshes the cached avatar.
     */
    public void refresh() {
        menuPresenter.updateStatus();
        showCachedAvatar();
    }

    /**
     * Prefers the cached current user; only when none is cached does it load the session user
     * asynchronously.
     */
    private void loadSelfAvatar() {
        if (avatarView == null) {
            return;
        }
        if (showCachedAvatar()) return;

        ContactUtils.loadUsers(Collections.singletonList(SessionManager.getInstance().getUserId()))
                .subscribe(this::onUsersLoaded, HeaderMenuManager::ignoreError);
    }

    /**
     * Shows the first returned user whose accountId equals the session user id. Display is posted
     * to the main handler, and later matches are skipped by the break.
     */
    private void onUsersLoaded(List<User> users) throws Exception {
        if (users != null && users.size() > 0) {
            for (User user : users) {
                if (user != null
                        && !TextUtils.isEmpty(user.accountId)
                        && user.accountId.equals(SessionManager.getInstance().getUserId())) {
                    ThreadPool.getMainHandler().post(()->showAvatar(user));
                    break;
                }
            }
        }
    }

    private void showAvatar(User user) {
        if (avatarView != null) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setAvatar(user.name, user.avatar);
        }
    }

    /**
     * Returns true only when an avatar view exists and the repository yields a current user;
     * loadSelfAvatar treats false as the cue to load the user.
     */
    private boolean showCachedAvatar() {
        if (avatarView == null) {
            return false;
        }
        UserRepository repo = TaurusSdk.getService(UserRepository.class);
        if (repo != null) {
            User user = repo.getCurrentUser();
            if (user != null) {
                avatarView.setAvatar(user.name, user.avatar);
                avatarView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * Load errors are swallowed, so the avatar view keeps its previous state.
     */
    private static void ignoreError(Throwable t) throws Exception {
    }

    public void unregister() {
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        if (serviceRegistry != null) {
            serviceRegistry.unregisterListener(HeaderMenuItem.class, menuListener);
        }
    }

    // The last item goes to the right slot, the one before it to extend, the third from the end to more
    private void refreshRightMenus() {
        // Example with items [a, b, c, d]: d goes to right, c to extend and b to more, while a
        // gets no slot. With one item only the right slot is shown.
        final List<HeaderMenuItem> items = HeaderMenuBuilder.getHeaderMenuItems(this, true);
        if (rightContainer == null || moreContainer == null || extendContainer == null) {
            return;
        }
        // Every container is cleared and hidden first, so slots that a shorter list no longer
        // fills end up empty and gone.
        rightContainer.removeAllViews();
        rightContainer.setVisibility(View.GONE);
        moreContainer.removeAllViews();
        moreContainer.setVisibility(View.GONE);
        extendContainer.removeAllViews();
        extendContainer.setVisibility(View.GONE);
        // Reset so that onItemClick finds null for slots the new list leaves empty.
        rightItem = null;
        moreItem = null;
        extendItem = null;

        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (i == items.size() - 1) {
                    rightItem = items.get(i);
                    // Inflating into the container attaches the layout, so the findViewById that
                    // follows finds the new menu item inside this container.
                    LayoutInflater.from(mContext).inflate(AppResources9.LayoutIds.header_menu, rightContainer);
                    HeaderMenuItemView header_menu = rightContainer.findViewById(AppResources9.IdResources.menu_item);
                    header_menu.setType(0);
                    // An icon font, when present, takes precedence over the image.
                    if (TextUtils.isEmpty(items.get(i).iconFont)) {
                        header_menu.setImageView(items.get(i).image);
                    } else {
                        header_menu.setIconfont(items.get(i).iconFont);
                    }
                    // A hidden item hides only its view; the container is still made visible
                    // below.
                    if (items.get(i).hidden) {
                        header_menu.setVisibility(View.GONE);
                    } else {
                        header_menu.setVisibility(View.VISIBLE);
                    }
                    header_menu.showRemind(items.get(i).badgeVisible);
                    // The numeric dot depends on badgeCount being non-empty, while showRemind
                    // follows badgeVisible on its own.
                    header_menu.showHaveNumRedDot(!TextUtils.isEmpty(items.get(i).badgeCount));
                    header_menu.setRedDotNum(items.get(i).badgeCount);
                    rightContainer.setVisibility(View.VISIBLE);
                } else if (i == items.size() - 2) {
                    extendItem = items.get(i);
                    LayoutInflater.from(mContext).inflate(AppResources9.LayoutIds.header_menu, extendContainer);
                    final HeaderMenuItemView header_menu = extendContainer.findViewById(AppResources9.IdResources.menu_item);
                    header_menu.setType(0);
                    if (TextUtils.isEmpty(items.get(i).iconFont)) {
                        header_menu.setImageView(items.get(i).image);
                    } else {
                        header_menu.setIconfont(items.get(i).iconFont);
                    }

                    if (items.get(i).hidden) {
                        header_menu.setVisibility(View.GONE);
                    } else {
                        header_menu.setVisibility(View.VISIBLE);
                    }

                    header_menu.showRemind(items.get(i).badgeVisible);
                    header_menu.showHaveNumRedDot(!TextUtils.isEmpty(items.get(i).badgeCount));
                    header_menu.setRedDotNum(items.get(i).badgeCount);
                    extendContainer.setVisibility(View.VISIBLE);
                } else if (i == items.size() - 3) {
                    moreItem = items.get(i);
                    LayoutInflater.from(mContext).inflate(AppResources9.LayoutIds.header_menu, moreContainer);
                    final HeaderMenuItemView header_menu = moreContainer.findViewById(AppResources9.IdResources.menu_item);
                    header_menu.setType(0);
                    if (TextUtils.isEmpty(items.get(i).iconFont)) {
                        header_menu.setImageView(items.get(i).image);
                    } else {
                        header_menu.setIconfont(items.get(i).iconFont);
                    }
                    if (items.get(i).hidden) {
                        header_menu.setVisibility(View.GONE);
                    } else {
                        header_menu.setVisibility(View.VISIBLE);
                    }
                    header_menu.showRemind(items.get(i).badgeVisible);
                    header_menu.showHaveNumRedDot(!TextUtils.isEmpty(items.get(i).badgeCount));
                    header_menu.setRedDotNum(items.get(i).badgeCount);
                    moreContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void buildBubbleMenu() {
        BubbleWindow.Builder builder = new BubbleWindow.Builder();
        // The popup is rebuilt from scratch on each call, and this items list is captured by the
        // click handler below.
        final List<HeaderMenuItem> items = HeaderMenuBuilder.getHeaderMenuItems(this, false);
        for (int i = 0; i < items.size(); i++) {
            builder.addItem(new IconTextPopupItem(items.get(i).tag, items.get(i).title, items.get(i).iconFont));
        }
        bubbleWindow = builder.setDirection(1).setArrowOffset(0).setItemClickListener(new PopupClickListener() {
            @Override
            public void onClick(View item, String tag, int position, PopupWindow window) {
                // An entry without a tag is tracked by its position text instead.
                TraceFacade.trackClick(HeaderMenuManager.this.tag, TextUtils.isEmpty(tag) ? position + "was click" : tag);
                for (int i = 0; i < items.size(); i++) {
                    // Every item whose tag equals the clicked tag is dispatched, so items that
                    // share a tag all fire.
                    if (TextUtils.equals(items.get(i).tag, tag)) {
                        items.get(i).menuClickListener.onMenuClick(mContext, items.get(i));
                    }
                    // Logs once for each item checked while either the clicked tag or that item's
                    // tag is empty.
                    if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(items.get(i).tag)) {
                        TaurusLogger.error("_IM_GD_", "MessageHeaderPluginMgr", "tag is emtpy!");
                    }
                }
                // The popup closes after dispatch, whether or not any item matched.
                window.dismiss();
            }
        }).build();

    }

    // tag: left, right, extend or more
    @Override
    public boolean onItemClick(View v, String tag) {
        // The right slot opens the bubble only when its item's tag is Button-addbutton; in every
        // other case the click is tracked but the item's listener is not called.
        if ("right".equals(tag)) {
            if (rightItem != null && "Button-addbutton".equals(rightItem.tag)) {
                bubbleWindow.show(v);
            }
            TraceFacade.trackClick(this.tag, TextUtils.isEmpty(rightItem.tag) ? String.valueOf(rightItem.title) : rightItem.tag);
        } else if ("more".equals(tag)) {
            // More and extend call the item's listener, then track the click, but only when both
            // the item and its listener exist.
            if (moreItem != null && moreItem.menuClickListener != null) {
                moreItem.menuClickListener.onMenuClick(mContext, moreItem);
                TraceFacade.trackClick(this.tag, TextUtils.isEmpty(moreItem.tag) ? String.valueOf(moreItem.title) : moreItem.tag);
            }
        } else if ("extend".equals(tag)) {
            if (extendItem != null && extendItem.menuClickListener != null) {
                extendItem.menuClickListener.onMenuClick(mContext, extendItem);
                TraceFacade.trackClick(this.tag, TextUtils.isEmpty(extendItem.tag) ? String.valueOf(extendItem.title) : extendItem.tag);
            }
        } else if ("left".equals(tag)) {
            // Any exception from building or showing the mini profile is logged and kept from
            // reaching the header.
            try {
                showMiniProfile();
            } catch (Exception e) {
                ImLog.logInfo("MessageHeaderPluginMgr", "showMiniProfile", e);
            }
        }
        // Returns true for every tag, including ones not matched above.
        return true;
    }

    /**
     * A new profile view is made on each left click; its action closes the popup through the
     * presenter created in bindHeader.
     */
    private void showMiniProfile() {
        MiniProfileView profileView = new MiniProfileView(mContext);
        profileView.setMiniProfileListener(new MiniProfileView.MiniProfileListener() {
            @Override
            public void onAction() {
                super.onAction();
                miniProfilePresenter.dismissPopup();
            }
        });
        miniProfilePresenter.showPopup(profileView, headerWidget);
    }

    /**
     * Stops the status display started in initImStatus; does nothing if initPresenters never ran.
     */
    public void releaseStatus() {
        if (imStatusPresenter != null) {
            imStatusPresenter.stop();
        }
    }
}
