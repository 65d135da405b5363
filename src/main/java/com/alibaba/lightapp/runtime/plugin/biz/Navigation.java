package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The biz.navigation plugin: page navigation actions (close, back, replace) and the clicks on the
 * page's navigation bar, which are pushed to the page as events of the "navigation" space. Pages
 * show the bar through a {@link com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel}
 * that this plugin is bound to.
 */
public class Navigation extends Plugin {
    private static final String EVENT_SPACE = "navigation";

    /** Default colours of the overflow menu, as "#AARRGGBB" strings. */
    public static String sOverflowMenuBackgroundDefaultColor = "#FFFFFFFF";
    public static String sMenuTextDefaultColor = "#FF191F25";

    /** One button or menu entry of the navigation bar. */
    public static class ItemModel {
        public String id;
        public String text;
        public String url;
        public String mediaId;
        public String badge;
        public boolean badgeJustRedDot;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getBadge() {
            return badge;
        }

        public boolean getBadgeJustRedDot() {
            return badgeJustRedDot;
        }
    }

    /** Closes the page. */
    @PluginAction(async = false)
    public ActionResponse close(ActionRequest request) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not activity"));
    }

    /** Goes back one page; the page is one activity, so this closes it. */
    @PluginAction(async = false)
    public ActionResponse back(ActionRequest request) {
        return close(request);
    }

    /** Replacing the page needs the app's navigator; a plain page cannot do it. */
    @PluginAction(async = false)
    public ActionResponse replace(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "replace is not supported here"));
    }

    public void onLeftClick() {
        emitEvent(EVENT_SPACE, "leftClick", new JSONObject());
    }

    public void onHomeClick() {
        emitEvent(EVENT_SPACE, "homeClick", new JSONObject());
    }

    public void onRightClick() {
        emitEvent(EVENT_SPACE, "rightClick", new JSONObject());
    }

    public void onHelpIconClick() {
        emitEvent(EVENT_SPACE, "helpIconClick", new JSONObject());
    }

    public void onMenuItemClick(String itemId) {
        emitEvent(EVENT_SPACE, "menuItemClick", withId(itemId));
    }

    public void onDropListItemClick(ItemModel item) {
        emitEvent(EVENT_SPACE, "dropListItemClick", withId(item == null ? null : item.id));
    }

    private static JSONObject withId(String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
