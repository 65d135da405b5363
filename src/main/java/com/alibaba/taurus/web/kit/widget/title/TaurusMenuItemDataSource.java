/*
 * Builds the fixed list of top-right menu entries for the mini-program container. The list holds
 * an about entry with an info icon-font drawable, which opens TinyAboutMenuActivity, then a share
 * entry and a back-to-home entry made by MriverMenuItem factory methods. All strings, colours and
 * the launch context come from the application returned by TaurusManager. Errors are logged
 * instead of thrown.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.taurus.web.core.activity.TinyAboutMenuActivity;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;

import java.util.ArrayList;
import java.util.List;

import taurus.AppNameUtils;
import taurus.ChooseVideoResourceIds;
import taurus.IconFontDrawable;
import taurus.TaurusManager;
import taurus.TaurusMpaasLog;

// 配置下sdk默认的右上角的菜单按钮
public class TaurusMenuItemDataSource implements MenuItemDataSource {


    private static final String TAG = "TaurusMenuItemDataSource";

    @Override
    public List<MriverMenuItem> getDataSource(String id) {
        List<MriverMenuItem> menuList = new ArrayList<>();
        // The items are added only after all three are built, so any exception leaves the returned
        // list empty but never null.
        try {
            IconFontDrawable iconFontDrawable = new IconFontDrawable(TaurusManager.getApplication(),
                TaurusManager.getApplication().getString(ChooseVideoResourceIds.ChooseVideoStringIds.taurus_v2_icon_infocircle_line),
                TaurusManager.getApplication().getResources().getColor(ChooseVideoResourceIds.Colors.taurus_standard_color_black));
            // The click listener receives a context and a data bundle and passes both to
            // startAboutActivity.
            MriverMenuItem appMenu = new MriverMenuItem.Builder()
                .setIcon(iconFontDrawable)
                .setId("10006")
                .setName(TaurusManager.getApplication().getResources().getString(
                        ChooseVideoResourceIds.ChooseVideoStringIds.web_user_about_tiny_pop_menu))
                .setListener((app, data) -> startAboutActivity(app, data))
                .build();

            MriverMenuItem shareButton = MriverMenuItem.createShareMenu(
                TaurusManager.getApplication().getResources().getString(
                    ChooseVideoResourceIds.ChooseVideoStringIds.mriver_menu_text_share),
                "",
                null);

            MriverMenuItem backButton = MriverMenuItem.createBack2HomeMenu(
                TaurusManager.getApplication().getResources().getString(
                    ChooseVideoResourceIds.ChooseVideoStringIds.mriver_menu_text_back_to_home),
                "",
                null);

            // Entries appear in the order they are added: about, share, back to home.
            menuList.add(appMenu);
            menuList.add(shareButton);
            menuList.add(backButton);
        } catch (Exception e) {
            TaurusMpaasLog.logError(TAG, e.getMessage());
        }
        return menuList;
    }

    /**
     * Reads appId from the bundle and sends it, with the name from AppNameUtils.getAppName2, to
     * the about screen. The intent is built with the application context and has
     * FLAG_ACTIVITY_NEW_TASK, which lets it start from a non-Activity context. A null bundle or
     * any other failure is caught and logged, and nothing opens.
     */
    private static void startAboutActivity(Context context, Bundle data) {
        try {
            String appId = data.getString("appId");
            Intent intent = new Intent(TaurusManager.getApplication(), TinyAboutMenuActivity.class);
            intent.putExtra("appId", appId);
            intent.putExtra("title", AppNameUtils.getAppName2(appId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            TaurusMpaasLog.logError(TAG, e.getMessage());
        }
    }
}
