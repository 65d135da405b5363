/*
 * Builds a grid dialog of file actions for a conversation: send a local file, send a space file,
 * create an online document, and create an online sheet. The constructor sets the title, fills the
 * item list, and attaches one click listener. onCreate then adjusts the column count and padding.
 * A click is matched to its action only by grid position. Each handled click logs a tracking event
 * carrying the conversation id and org id, then either calls the supplied Callback or opens a web
 * view that creates a document bound to the conversation.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuGridDialog;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ConversationUtils2;
import taurus.EventTracker;
import taurus.GridMenuItem;
import taurus.ImGrayConfig;
import taurus.MenuClickListener;
import taurus.ResourceIds;
import taurus.ResourceUtils;

public class DocAddDialog extends ActionMenuGridDialog {

    /**
     * Receives the two file-sending actions; document and sheet creation are handled inside the
     * dialog.
     */
    public interface Callback {
        void onSpaceFile();
        void onLocalFile();
    }

    /**
     * Supplies the id for the tracking params and the creation URLs, and decides the local-only
     * layout.
     */
    private final Conversation conversation;
    private final Callback     callback;

    public DocAddDialog(Context context, Conversation conversation, Callback callback) {
        super(context);
        this.conversation = conversation;
        this.callback     = callback;

        // Sets the default title, which buildMenuItems replaces for local-only conversations, so
        // this call has to come first.
        setTitle(ResourceUtils.resolve(ResourceIds.AltStringIds.dt_cspace_upload_and_send));

        buildMenuItems();
        bindMenuClicks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gray config.
        if (ImGrayConfig.isAddChatAppDingDocEnabled()) {
            // With this flag on, addDocItem and addExcelItem add nothing, so two columns fit the
            // local and space items that remain.
            setNumColumns(2);
        }

        // The four padding values are given in dp and converted to pixels for the current screen
        // density.
        setGridPadding(
                ActivityUtils.dp2px(getContext(), 12.0F),
                ActivityUtils.dp2px(getContext(), 8.0F),
                ActivityUtils.dp2px(getContext(), 12.0F),
                ActivityUtils.dp2px(getContext(), 16.0F)
        );
    }

    /**
     * Local-only conversations get a single local-file item and a different title; all others get
     * the common item set.
     */
    private void buildMenuItems() {

        List<GridMenuItem> items = new ArrayList<GridMenuItem>();
        if (ConversationUtils2.isLocalFileOnly(conversation)) {
            setTitle(ResourceUtils.resolve(ResourceIds.AltStringIds.action_create));
            addLocalItem(items);
        } else {
            addCommonItems(items);
        }

        setItems(items);
    }

    /**
     * The order here fixes the grid positions that bindMenuClicks switches on: local is 0, space
     * is 1, doc is 2 and sheet is 3.
     */
    private void addCommonItems(List<GridMenuItem> items) {
        addLocalItem(items);
        addSpaceItem(items);
        addDocItem(items);
        addExcelItem(items);
    }

    private void addExcelItem(List<GridMenuItem> items) {
        // gray config.
        if (ImGrayConfig.isAddChatAppDingDocEnabled()) { return; }

        items.add(new GridMenuItem(
           ResourceUtils.resolve(ResourceIds.AltStringIds.XDS_ATable), ResourceUtils.resolve(ResourceIds.ColorIds.ui_common_green1_color), ResourceUtils.resolve(ResourceIds.AltStringIds.dt_cspace_new_ali_excel)
        ));
    }

    private void addDocItem(List<GridMenuItem> items) {
        // gray config.
        if (ImGrayConfig.isAddChatAppDingDocEnabled()) { return; }

        items.add(new GridMenuItem(
                ResourceUtils.resolve(ResourceIds.AltStringIds.XDS_ADoc),
                ResourceUtils.resolve(ResourceIds.ColorIds.ui_common_blue1_color),
                ResourceUtils.resolve(ResourceIds.AltStringIds.dt_cspace_new_ali_doc)
        ));
    }

    private void addSpaceItem(List<GridMenuItem> items) {
        // Both branches use the same icon and color; only the label string depends on the flag.
        if (ImGrayConfig.isCspaceTitleChangeEnabled()) {
            items.add(new GridMenuItem(
                ResourceUtils.resolve(ResourceIds.AltStringIds.icon_cspace),
                ResourceUtils.resolve(ResourceIds.ColorIds.ui_common_gray1_color),
                // 发空间文件
                ResourceUtils.resolve(ResourceIds.AltStringIds.dt_send_doc_file)
            ));
        } else {
            items.add(new GridMenuItem(
                ResourceUtils.resolve(ResourceIds.AltStringIds.icon_cspace),
                ResourceUtils.resolve(ResourceIds.ColorIds.ui_common_gray1_color),
                ResourceUtils.resolve(ResourceIds.AltStringIds.dt_drive_send_space_file)
            ));
        }
    }

    private void addLocalItem(List<GridMenuItem> items) {
        items.add(new GridMenuItem(
          ResourceUtils.resolve(ResourceIds.AltStringIds.icon_upload),
          ResourceUtils.resolve(ResourceIds.ColorIds.ui_common_gray1_color),
          ResourceUtils.resolve(ResourceIds.AltStringIds.dt_cspace_send_local_file))
        );
    }

    /**
     * The listener is set once in the constructor and reads conversation and callback from the
     * fields.
     */
    private void bindMenuClicks() {
        setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(DialogInterface dialog, int which) {
                // which is the position of the tapped item in the list passed to setItems, so it
                // follows the add order in addCommonItems.
                switch (which) {
                    case 0: {
                        // 发送本地文件
                        EventTracker.trackEvent("doc_add_apps_local_file", buildTrackParams());
                        // The callback may be null; the event is still tracked and nothing else
                        // happens.
                        if (callback != null) { callback.onLocalFile(); }
                        break;
                    }
                    case 1: {
                        // 发空间文件
                        EventTracker.trackEvent("doc_add_apps_space_file", buildTrackParams());
                        if (callback != null) { callback.onSpaceFile(); }
                        break;
                    }
                    case 2: {
                        // 新建在线文档
                        EventTracker.trackEvent("doc_add_apps_adoc", buildTrackParams());
                        // The conversation id is formatted into the cid parameter of the creation
                        // URL, with type set to document.
                        WebViewInterface.getInterfaceImpl().nav2WebView(getContext(), String.format("https://docs.example/new?dd_progress=false&type=document&cid=%s&dd_from=im&tpl_id=blank&showmenu=false&dd_func_wk=true&dd_user_keyboard=false&dt_editor_toolbar=true&biz_ver=10", conversation.conversationId()), null);
                        break;
                    }
                    case 3: {
                        // 新建在线文档 excel
                        EventTracker.trackEvent("doc_add_apps_excel", buildTrackParams());
                        // Same creation URL as the document case except for its type parameter, so
                        // the new sheet is bound to this conversation.
                        WebViewInterface.getInterfaceImpl().nav2WebView(getContext(), String.format("https://docs.example/new?dd_progress=false&type=sheet&cid=%s&dd_from=im&tpl_id=blank&showmenu=false&dd_func_wk=true&dd_user_keyboard=false&dt_editor_toolbar=true&biz_ver=10", conversation.conversationId()), null);
                        break;
                    }
                }
            }
        });
    }

    /**
     * A fresh map is built on each click; the org id is turned into text with String.valueOf.
     */
    private Map<String, String> buildTrackParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", conversation.conversationId());
        params.put("orgId", String.valueOf(ConversationUtils2.getOrgId(conversation)));
        return params;
    }
}
