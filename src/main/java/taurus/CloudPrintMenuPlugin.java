/*
 * Adds a print entry to the photo browser. When clicked, it asks the space service for a print
 * page URL and opens that URL in a web view. shouldShow hides the entry for photos flagged
 * "send_print_hide", when png printing is unsupported, or for private photos. For super-realm
 * users the decision moves to an asynchronous exclusive-strategy check, which adds the item to
 * menuContext.extraMenuItems itself. The click path first builds a callback that shows a loading
 * dialog. It then prints either the space file by its ids or the best available image URL with its
 * query string removed.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.android.rimet.realm.strategy.StrategyContext;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin(value = "im_chat_photo_browser_cloudPrint", cacheType = PluginCacheType.NO_CACHE)
public class CloudPrintMenuPlugin implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext menuContext) {
        if (shouldShow(menuContext)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            menuItems.add(new MenuItem2(AppResources14.AppIds.dt_cspace_action_print, AppResources14.AppIds.dt_cspace_action_print, AppResources14.AppIds.icon_print, false));
            return menuItems;
        }
        // A null return means no entry is contributed by this call.
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuId, PhotoMenuContext menuContext) {
        if (menuId == null || menuContext == null) {
            return;
        }
        if (AppResources14.AppIds.dt_cspace_action_print == menuId.id) {
            // Creating the callback already shows the loading dialog, so it happens before the
            // request. The dialog is dismissed in either the success or the error branch.
            DataCallback2<String> callback = createPrintCallback(menuContext);
            // A space file takes precedence over the photo object: it is printed by space and file
            // id, not by URL.
            if (menuContext.spaceFile != null) {
                SpaceInterface.getInterfaceImpl().genPrintUrlForSpaceFilePreview(
                        menuContext.spaceFile.spaceId,
                        menuContext.spaceFile.fileId,
                        menuContext.spaceFile.isEncrypt(),
                        "a2o5v.12290095.1.MorePrint",
                        callback);
            } else if (menuContext.photoObject != null) {
                // The URL fallback order is originUrl, url, bigUrl, smallUrl, and the first
                // non-empty one wins.
                String fileUrl = menuContext.photoObject.originUrl;
                if (TextUtils.isEmpty(fileUrl)) {
                    fileUrl = menuContext.photoObject.url;
                }
                if (TextUtils.isEmpty(fileUrl)) {
                    fileUrl = menuContext.photoObject.bigUrl;
                }
                if (TextUtils.isEmpty(fileUrl)) {
                    fileUrl = menuContext.photoObject.smallUrl;
                }
                if (!TextUtils.isEmpty(fileUrl)) {
                    int queryIndex = fileUrl.indexOf("?");
                    if (queryIndex > 0) {
                        fileUrl = fileUrl.substring(0, queryIndex);
                    }
                }
                // If all four URLs were empty, fileUrl is still empty here and is passed to
                // normalizeUrl as it is.
                SpaceInterface.getInterfaceImpl().genPrintUrlForImagePreview(MediaUrlResolver2.normalizeUrl(fileUrl), "a2o5v.12290095.1.MorePrint", callback);
            }
        }
    }

    boolean shouldShow(final PhotoMenuContext menuContext) {
        // canShow is true only when none of the three hide conditions holds. photoObject must be
        // non-null, since its extension field is read directly.
        boolean canShow = !((menuContext.photoObject.extension != null && menuContext.photoObject.extension.containsKey("send_print_hide"))
                || !SpaceInterface.getInterfaceImpl().isSupportPrint(null, "png", true)
                || MessageUtils.isPrivatePhoto(menuContext.photoObject));
        // For super-realm users this method always returns false. If the strategy allows printing,
        // the listener adds the item to extraMenuItems, not to the list returned by
        // buildMenuItems.
        if (canShow && RealmInterface.getInterfaceImpl().isSuperRealmUser()) {
            StrategyContext strategyContext = new StrategyContext();
            strategyContext.setSourceRealmContext(menuContext.isSourceRealm);
            RealmInterface.getInterfaceImpl().interceptExclusiveStrategy("hookId", "home_im_image_print", strategyContext, new ToggleListener() {
                @Override
                public void onToggle(boolean reduced) {
                    // A reduced value of true means the strategy intercepted the entry, so it is
                    // only traced and never added.
                    if (!reduced) {
                        menuContext.extraMenuItems.add(new MenuItem2(AppResources14.AppIds.dt_cspace_action_print, AppResources14.AppIds.dt_cspace_action_print, AppResources14.AppIds.icon_print, false));
                    } else {
                        TraceUtil.recordSimpleTrace(null, "print menu item hidden, exclusive user strategy intercept.");
                    }
                }
            });
            canShow = false;
        }
        return canShow;
    }

    /**
     * The callback is wrapped by CallbackProxy.create together with the activity. Both
     * onDataReceived and onException dismiss the dialog before navigating or showing the error.
     */
    private DataCallback2<String> createPrintCallback(final PhotoMenuContext menuContext) {
        if (menuContext.viewCallback != null) {
            menuContext.viewCallback.showLoadingDialog();
        }
        final Activity activity = menuContext.browserFragment.getActivity();
        return CallbackProxy.create(new DataCallback2<String>() {

            @Override
            public void onProgress(String context, int progress) {
            }

            @Override
            public void onDataReceived(String url) {
                onUrlReady(url);
            }

            public void onUrlReady(String url) {
                if (menuContext.viewCallback != null) {
                    menuContext.viewCallback.dismissLoadingDialog();
                }
                // The web view title uses the same string resource as the menu label.
                WebViewInterface.getInterfaceImpl().nav2WebView(activity, url, activity.getString(AppResources14.AppIds.dt_cspace_action_print));
            }

            @Override
            public void onException(String code, String reason) {
                if (menuContext.viewCallback != null) {
                    menuContext.viewCallback.dismissLoadingDialog();
                }
                ActivityUtils.showError(code, reason);
            }
        }, DataCallback2.class, activity);
    }
}
