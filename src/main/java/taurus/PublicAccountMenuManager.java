/*
 * Drives the public-account menu in a chat's input area. The constructor reads cached menu data
 * and flags from the conversation's local extras and renders any cached menu at once. It then
 * keeps that menu while the cache period lasts, or asks the config service for a newer version.
 * Replies pass through a MenuCallback to handleMenuResult, which calls saveMenuCache and renders
 * only when a newer version was stored. Button clicks are routed by button type to message
 * sending, action reporting, link opening or org page opening. release detaches pending callbacks
 * so late replies do nothing, and hides the menu views.
 */
package taurus;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.models.idl.CustomButtonModel;
import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.models.idl.PublicAccountActionReportModel;
import com.alibaba.android.dingtalkim.views.MenuInputView;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicAccountMenuManager {
    /**
     * Wrapper for the pending menu request; it is detached and replaced on each load and on
     * release.
     */
    private MenuCallback menuLoader;
    /**
     * Wrapper for the pending send-by-action request; replaced on each new action, detached on
     * release.
     */
    private DelegatingLongCallback actionRequest;
    private DDProgressDialog progressDialog;
    private final ChatMsgBaseActivity activity;
    private final Conversation conversation;
    private final InputPanelView inputPanel;
    private final MenuInputView menuInput;
    /**
     * Peer uid of the conversation; stays 0 when the constructor's arguments are incomplete.
     */
    private long cidCode;
    /**
     * Set from local extras at start, then from each stored server reply; together with
     * isSpecialConversation it decides the automatic switch to the menu.
     */
    private boolean showMenuFirst;
    /**
     * Drives the input panel's visibility and whether the menu can switch back to the keyboard. It
     * is read from extras and overwritten by saveMenuCache.
     */
    private boolean inputPanelVisible;
    /**
     * Guards bindMenuListeners so listeners are attached only once per manager.
     */
    private boolean listenersAttached;

    public PublicAccountMenuManager(ChatMsgBaseActivity activity, Conversation conversation,
                                    InputPanelView inputPanle, MenuInputView menuInput) {
        this.activity = activity;
        this.conversation = conversation;
        this.inputPanel = inputPanle;
        this.menuInput = menuInput;
        // If any argument is null, the constructor does nothing and every later call finds empty
        // state.
        if (this.activity != null && this.conversation != null
                && this.inputPanel != null && this.menuInput != null) {
            this.cidCode = ConversationUtils2.getPeerUid(conversation.conversationId());
            TraceUtil.recordTrace("im", null,
                    StringUtils3.concat(new String[]{
                            "PublicAccountMenuManager init tag:",
                            String.valueOf(this.conversation.tag()), " cid:",
                            this.conversation.conversationId()}));
            String requestList = this.conversation.extension("needRequestMenu");
            // Only tags 5, 8 and 12, or an extension "needRequestMenu" of "1", get a menu; other
            // conversations skip everything below.
            if (this.conversation.tag() == 5L
                    || this.conversation.tag() == 8L
                    || this.conversation.tag() == 12L
                    || "1".equals(requestList)) {
                // When local extras are missing, an empty map makes every cached value null, which
                // leads to a full load with version 0.
                Map<String, String> map = this.conversation.localExtras();
                if (map == null) {
                    map = new HashMap<>();
                }

                String cacheValidTime = map.get("pubAccountMenuValidTime");
                String cacheTimeStamp = map.get("pubAccountMenuTimeStamp");
                String cacheVersion = map.get("pubAccountMenuVersion");
                String cacheMenu = map.get("pubAccountMenu");
                if (map.containsKey("show_menu_first")) {
                    this.showMenuFirst = Boolean.parseBoolean(map.get("show_menu_first"));
                }

                // Tag 12 or a requested menu shows the input panel by default; a stored
                // "disable_input" value then overrides this default.
                if (this.conversation.tag() == 12L || "1".equals(requestList)) {
                    this.inputPanelVisible = true;
                }

                if (map.containsKey("disable_input")) {
                    this.inputPanelVisible = Boolean.parseBoolean(map.get("disable_input"));
                }

                this.inputPanel.setVisibility(this.inputPanelVisible ? View.VISIBLE : View.GONE);
                // The cache path needs all three metadata values. The menu itself may be absent,
                // because saveMenuCache removes it when a reply's menu is empty.
                if (!TextUtils.isEmpty(cacheValidTime) && !TextUtils.isEmpty(cacheTimeStamp) && !TextUtils.isEmpty(cacheVersion)) {
                    if (!TextUtils.isEmpty(cacheMenu)) {
                        // The cached menu shows immediately, before any reload decision, so the
                        // user sees it even when a request follows.
                        this.renderMenuFromJson(cacheMenu);
                        if (this.activity != null && this.activity.getChatInputController() != null &&
                                (this.isSpecialConversation() || this.showMenuFirst)) {
                            this.activity.getChatInputController().switchToMenu(false);
                        }
                    }

                    long currentTime = System.currentTimeMillis();
                    long validTime = 0L;
                    long timeStamp = 0L;
                    long version = 0L;
                    try {
                        // The valid time is stored in seconds; "600" becomes 600000 ms. If a parse
                        // fails, the remaining values stay 0 and the window check below fails, so
                        // a reload follows.
                        validTime = Integer.valueOf(cacheValidTime).intValue() * 1000L;
                        timeStamp = Long.valueOf(cacheTimeStamp);
                        version = Long.valueOf(cacheVersion);
                    } catch (Exception ignored) {

                    }

                    // Example: saved at T with a valid time of 600000 means no request until
                    // T+600000. A clock set before T also fails this check and reloads.
                    if (currentTime >= timeStamp && currentTime < timeStamp + validTime) {
                        String reason = "time right";
                        if (currentTime < timeStamp) {
                            reason = "time error";
                        }

                        TraceUtil.recordTrace("im", null,
                                StringUtils3.concat(new String[]{
                                        "PublicAccountMenuManager not reload:",
                                        reason, " validTime:",
                                        String.valueOf(validTime),
                                        " timeStamp:",
                                        String.valueOf(timeStamp)}));
                    } else {
                        // hasData is true when a cached menu was already rendered, and this stops
                        // the reply from switching to the menu on its own.
                        this.loadMenuData(version, !TextUtils.isEmpty(cacheMenu));
                    }
                } else {
                    // Version 0 lets any positive latestVersion from the server pass
                    // saveMenuCache.
                    this.loadMenuData(0L, false);
                }
            }
        }
    }

    // Conversations that always open on the menu, like showMenuFirst.
    private boolean isSpecialConversation() {
        // Three fixed cid codes that get the same automatic switch to the menu as showMenuFirst.
        long code = this.cidCode;
        return code == 20981L || code == 20999L || code == 237050L;
    }

    public void release() {
        // Clearing the delegates before dropping the wrappers means a reply that arrives later
        // reaches nothing.
        if (this.menuLoader != null) {
            this.menuLoader.clearDelegate();
            this.menuLoader = null;
        }

        if (this.actionRequest != null) {
            this.actionRequest.clearDelegate();
            this.actionRequest = null;
        }

        this.hideMenuViews();
    }

    private void hideMenuViews() {
        if (this.inputPanel != null) {
            this.inputPanel.hideSwitchMenuButton();
        }

        if (this.menuInput != null) {
            this.menuInput.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the menu for the conversation; version is the cached version, or 0, and the reply
     * is applied only if it is newer.
     */
    private void loadMenuData(long version, final boolean hasData) {
        TraceUtil.recordTrace("im", null, "PublicAccountMenuManager loadMenuData v:" + version);
        // Detaches the previous request so only the newest reply is handled.
        if (this.menuLoader != null) {
            this.menuLoader.clearDelegate();
            this.menuLoader = null;
        }

        // The anonymous callback captures version and hasData from this call.
        this.menuLoader = new MenuCallback(new DataCallback2() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(Object data) {
                CustomMenuModel result = (CustomMenuModel) data;
                handleMenuResult(result);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat(new String[]{
                                "loadMenuData error code:",
                                code, " reason:", reason}));
            }

            public void handleMenuResult(CustomMenuModel result) {
                TraceUtil.recordTrace("im", null,
                        StringUtils3.concat(new String[]{
                                "loadMenuData success:",
                                result == null ? " result null" : "result not null ",
                                hasData ? " hasData" : " noData"}));
                if (result != null) {
                    // Rendering happens only when saveMenuCache stored a newer version; otherwise
                    // the current display is left unchanged.
                    if (PublicAccountMenuManager.this.saveMenuCache(result, version)) {
                        if (result.menu != null && result.menu.size() != 0) {
                            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{
                                    "loadMenuData saveCache success menu size :",
                                    String.valueOf(result.menu.size())}));
                            // The automatic switch to the menu needs four things: no cached menu
                            // was shown, an empty text box, a ChatMsgActivity in chat mode 0, and
                            // a special conversation or showMenuFirst.
                            if (!hasData && TextUtils.isEmpty(PublicAccountMenuManager.this.inputPanel.getSendMessageEditText().getText().toString())) {
                                if (PublicAccountMenuManager.this.activity != null && PublicAccountMenuManager.this.activity instanceof ChatMsgActivity) {
                                    boolean isTextMode = ((ChatMsgActivity)PublicAccountMenuManager.this.activity).getChatMode() == 0;
                                    if (isTextMode && PublicAccountMenuManager.this.activity.getChatInputController() != null && (PublicAccountMenuManager.this.isSpecialConversation() || PublicAccountMenuManager.this.showMenuFirst)) {
                                        PublicAccountMenuManager.this.activity.getChatInputController().switchToMenu(false);
                                    }
                                }
                            }
                        } else {
                            TraceUtil.recordTrace("im", null,
                                    StringUtils3.concat(new String[]{
                                            "loadMenuData saveCache success menu size 0"}));
                            // For an empty menu the stored panel flag decides. If the panel is
                            // visible, the input area switches back to the keyboard.
                            if (!PublicAccountMenuManager.this.inputPanelVisible) {
                                PublicAccountMenuManager.this.inputPanel.setVisibility(View.GONE);
                            } else {
                                PublicAccountMenuManager.this.inputPanel.setVisibility(View.VISIBLE);
                                if (PublicAccountMenuManager.this.activity != null && PublicAccountMenuManager.this.activity.getChatInputController() != null) {
                                    PublicAccountMenuManager.this.activity.getChatInputController().switchToInput(false);
                                }
                            }
                        }

                        PublicAccountMenuManager.this.renderMenu(result.menu);
                    } else {
                        TraceUtil.recordTrace("im", null,
                                StringUtils3.concat(new String[]{
                                        "loadMenuData saveCache fail menu size :",
                                        String.valueOf(result.menu != null ? result.menu.size() : 0)}));
                    }
                } else {
                    // A null reply leaves the menu alone and only reapplies the panel visibility.
                    PublicAccountMenuManager.this.inputPanel.setVisibility(PublicAccountMenuManager.this.inputPanelVisible ? View.VISIBLE : View.GONE);
                }

            }
        });
        // The request starts only after menuLoader is assigned, so a cancel through release or a
        // new load can always reach it.
        ServiceHub.getInstance().getConfigService().getMenuByCid(this.conversation.conversationId(), version, this.menuLoader);
    }

    private boolean saveMenuCache(CustomMenuModel result, long version) {
        if (result != null) {
            // Stores only a strictly newer version that has a valid time: called with 3, a
            // latestVersion of 4 is saved and 3 is not. A false return stops rendering.
            if (result.validSecondTime != null && result.latestVersion != null && result.latestVersion > version) {
                TraceUtil.recordTrace("im", null, "saveCache execute");
                Map<String, String> map = this.conversation.localExtras();
                if (map == null) {
                    map = new HashMap<>();
                }

                map.put("pubAccountMenuValidTime", String.valueOf(result.validSecondTime));
                // The local save time, in ms, is later compared by the constructor with the valid
                // time.
                map.put("pubAccountMenuTimeStamp", String.valueOf(System.currentTimeMillis()));
                map.put("pubAccountMenuVersion", String.valueOf(result.latestVersion));
                // Null server flags leave the current field values and stored extras unchanged.
                if (result.showMenuFirst != null) {
                    this.showMenuFirst = NumberUtils.toBoolean(result.showMenuFirst);
                    map.put("show_menu_first", String.valueOf(this.showMenuFirst));
                }

                if (result.enableInput != null) {
                    this.inputPanelVisible = NumberUtils.toBoolean(result.enableInput);
                    map.put("disable_input", String.valueOf(this.inputPanelVisible));
                }

                // An empty or missing menu removes any older cached menu, so the next start takes
                // the metadata-only path.
                if (result.menu != null && result.menu.size() > 0) {
                    map.put("pubAccountMenu", JsonUtils2.toJson(result.menu));
                } else {
                    map.remove("pubAccountMenu");
                }

                // Writes the changed map back to the conversation, including a newly created map
                // when extras were missing.
                this.conversation.updateLocalExtras(map);
                return true;
            }
            TraceUtil.recordTrace("im", null, "saveCache not execute");
        }
        return false;
    }

    private void renderMenuFromJson(String menuJson) {
        if (!TextUtils.isEmpty(menuJson)) {
            // The stored JSON is parsed back into button models.
            ArrayList<CustomButtonModel> menu = (ArrayList<CustomButtonModel>) JsonUtils2.fromJson(menuJson, new TypeToken<ArrayList<CustomButtonModel>>() {}.getType());
            this.renderMenu(menu);
        } else {
            // An empty string renders a null list, which hides both switch buttons.
            this.renderMenu((List) null);
        }

    }

    private void renderMenu(List<CustomButtonModel> menuList) {
        // Data and conversation are set even for an empty list, so the view never keeps stale
        // buttons.
        this.menuInput.setData(menuList);
        this.menuInput.setConversation(this.conversation);
        if (menuList != null && menuList.size() > 0) {
            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"renderData show size :", String.valueOf(menuList.size())}));
            // With the input hidden, the menu is the only input, so the chat switches to it and
            // neither switch button is offered.
            if (!this.inputPanelVisible) {
                if (this.activity.getChatInputController() != null) {
                    this.activity.getChatInputController().switchToMenu(false);
                    this.menuInput.showSwitchKeyboard(false);
                }

                this.inputPanel.hideSwitchMenuButton();
            } else {
                this.menuInput.showSwitchKeyboard(true);
                this.inputPanel.showSwitchMenuButton();
            }

            // Listeners are bound only once a non-empty menu exists.
            this.bindMenuListeners();
        } else {
            TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"renderData hide size 0"}));
            this.inputPanel.hideSwitchMenuButton();
            this.menuInput.showSwitchKeyboard(false);
        }

        // Panel visibility is applied last, after the switch buttons are set.
        this.inputPanel.setVisibility(this.inputPanelVisible ? View.VISIBLE : View.GONE);
    }

    private void bindMenuListeners() {
        // Listeners read the manager's fields when clicked, so later changes to activity state
        // still apply without rebinding.
        if (!this.listenersAttached) {
            this.listenersAttached = true;
            if (this.inputPanel.getSwitchMenuButton() != null) {
                this.inputPanel.getSwitchMenuButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (PublicAccountMenuManager.this.activity != null && PublicAccountMenuManager.this.activity.getChatInputController() != null) {
                            PublicAccountMenuManager.this.activity.getChatInputController().switchToMenu(true);
                        }

                    }
                });
            }

            this.menuInput.setOnSwitchToKeybordClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PublicAccountMenuManager.this.activity != null && PublicAccountMenuManager.this.activity.getChatInputController() != null) {
                        PublicAccountMenuManager.this.activity.getChatInputController().switchToInput(true);
                    }

                }
            });
            this.menuInput.setOnButtonClickListener(new MenuInputView.OnButtonClickListener() {
                public void onButtonClick(final CustomButtonModel button, final MenuInputView menuInput) {
                    if (button != null && menuInput != null) {
                        if (button.type != null) {
                            // Type 1 does nothing, 2 sends by action id, 3 reports then opens the
                            // link, 4 opens an org page, 5 only reports, and any other type shows
                            // the upgrade dialog.
                            switch(button.type.intValue()) {
                                case 1:
                                    break;
                                case 2:
                                    PublicAccountMenuManager.this.dispatchAction(button);
                                    break;
                                case 3:
                                    PublicAccountMenuManager.this.reportAction(button);
                                    PublicAccountMenuManager.this.dealWithLink(button);
                                    break;
                                case 4:
                                    // Type 4 needs the conversation extension "id" as a long org
                                    // id; a parse failure is printed and the click does nothing
                                    // more.
                                    if (PublicAccountMenuManager.this.conversation != null && !TextUtils.isEmpty(PublicAccountMenuManager.this.conversation.extension("id"))) {
                                        try {
                                            long oid = Long.parseLong(PublicAccountMenuManager.this.conversation.extension("id"));
                                            PublicAccountMenuManager.this.openOrgWebPage(PublicAccountMenuManager.this.conversation.conversationId(), oid, button.actionData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case 5:
                                    PublicAccountMenuManager.this.reportAction(button);
                                    break;
                                default:
                                    PublicAccountMenuManager.this.handleUnsupported();
                                    break;
                            }
                        }

                        // The menu closes after every click on a non-null button, including those
                        // with a null type.
                        menuInput.dismissAllMenu();
                    }
                }
            });
        }
    }

    /**
     * Opens the link of a button with type = 3.
     */
    private void dealWithLink(CustomButtonModel data) {
        // ImGrayConfig.isConversationLinkEnabled() chooses AnnouncementEditor.launch over a
        // plain web view.
        if (data != null && data.actionData != null) {
            if (ImGrayConfig.isConversationLinkEnabled()) {
                AnnouncementEditor.launch(this.activity, this.conversation, data.actionData);
            } else {
                this.openUrl(data);
            }
        } else {
            // Logs and returns when the button or its link is missing.
            Logger3.log("PublicAccountMenuManager", "dealWithLink data is null or data.actionData is null");
        }

    }

    private void reportAction(CustomButtonModel button) {
        // Buttons without a buttonId are not reported.
        if (button != null && !TextUtils.isEmpty(button.buttonId)) {
            PublicAccountActionReportModel model = new PublicAccountActionReportModel();
            model.cid = this.conversation.conversationId();
            model.actionData = button.buttonId;
            model.label = button.label;
            // Every report uses event type 1, with the buttonId as action data.
            model.eventType = 1;
            ServiceHub.getInstance().getConfigService().reportAction(model, new DataCallback2<Void>() {
                public void onDataReceived(Void data) {
                    this.onReported(data);
                }

                public void onProgress(Void data, int progress) {
                }

                public void onException(String code, String reason) {
                    // Failures for link buttons (type 3) are dropped silently. Other failures are
                    // traced, and shown only when an error code is present.
                    if (button.type.intValue() == 3) {
                    } else {
                        TraceUtil.recordTrace("im", "menu", StringUtils3.concat(new String[]{" actionReport error:", code, reason}));
                        if (!TextUtils.isEmpty(code)) {
                            ActivityUtils.showError(code, reason);
                        }

                    }
                }

                public void onReported(Void nothing) {
                }
            });
        }
    }

    private void dispatchAction(CustomButtonModel button) {
        if (button != null && button.actionData != null) {
            // The previous action request is detached first, so only the latest reply dismisses
            // the loading dialog.
            if (this.actionRequest != null) {
                this.actionRequest.clearDelegate();
                this.actionRequest = null;
            }

            this.actionRequest = new DelegatingLongCallback(new DataCallback2<Long>() {
                public void onDataReceived(Long data) {
                    this.onActionDone(data);
                }

                public void onProgress(Long data, int progress) {
                }

                public void onException(String code, String reason) {
                    PublicAccountMenuManager.this.activity.dismissLoadingDialog();
                    ActivityUtils.showError(code, reason);
                }

                public void onActionDone(Long actionId) {
                    PublicAccountMenuManager.this.activity.dismissLoadingDialog();
                }
            });
            ServiceHub.getInstance().getConfigService().sendMessageByActionId(this.conversation.conversationId(), button.actionData, this.actionRequest);
            // The loading dialog is shown after the request starts; onException and onActionDone
            // each dismiss it.
            this.activity.showLoadingDialog();
        }
    }

    private void openOrgWebPage(String cid, long oid, final String url) {
        // Any dialog still showing is closed before a new, non-cancelable one replaces it.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        this.progressDialog = new DDProgressDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.activity.getString(ResourceIds.AltStringIds.processing));
        this.progressDialog.show();
        // Looks up the corp id for the org id, then asks for a token for this cid. The callback is
        // wrapped by the event butler together with the activity.
        OAInterface.getInterfaceImpl().getCidTokenForOrg(OAInterface.getInterfaceImpl().getCorpIdByOid(oid), cid, UserTracker.getEventButler().newCallback(new DataCallback2<String>() {
            public void onDataReceived(String data) {
                this.handleToken(data);
            }

            public void onProgress(String data, int progress) {
            }

            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                // On error the dialog is closed and no page opens.
                PublicAccountMenuManager.this.progressDialog.dismiss();
            }

            public void handleToken(String token) {
                PublicAccountMenuManager.this.progressDialog.dismiss();
                if (!TextUtils.isEmpty(token)) {
                    // The token is passed as appendCidParam's cid argument and becomes the value
                    // of dd_cid_for_send.
                    String openUrl = PublicAccountMenuManager.this.appendCidParam(url, token);
                    if (!TextUtils.isEmpty(openUrl)) {
                        WebViewInterface.getInterfaceImpl().nav2WebView(PublicAccountMenuManager.this.activity, openUrl, null);
                    }

                }
            }
        }, DataCallback2.class, this.activity));
    }

    /**
     * Returns null for an empty url; otherwise returns the undecoded url with the parameter
     * appended.
     */
    private String appendCidParam(String url, String cid) {
        if (!TextUtils.isEmpty(url)) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            builder.append(url);
            String[] parameters = null;

            try {
                // The url is decoded only to look for a '?', so an encoded "%3F" also counts as an
                // existing query.
                parameters = URLDecoder.decode(url, "UTF-8").split("\\?");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (parameters != null && parameters.length >= 2) {
                builder.append("&dd_cid_for_send=").append(cid);
            } else {
                builder.append("?dd_cid_for_send=").append(cid);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    private void openUrl(CustomButtonModel data) {
        if (data != null && data.actionData != null) {
            WebViewInterface.getInterfaceImpl().nav2WebView(this.activity, data.actionData, null);
        }

    }

    /**
     * Reached for any button type not in 1–5.
     */
    private void handleUnsupported() {
        this.showUpgradeDialog();
    }

    private void showUpgradeDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.activity);
        builder.setMessage(ResourceIds.AltStringIds.version_low).setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The positive button opens a download page in the web view; the negative button
                // only closes the dialog.
                WebViewInterface.getInterfaceImpl().nav2WebView(PublicAccountMenuManager.this.activity, "https://h5.example/base/download.html", null);
            }
        }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create(true).show();
    }

    /**
     * Forwards each callback to its delegate until clearDelegate is called; after that, every
     * reply is dropped without effect.
     */
    static class DelegatingLongCallback implements DataCallback2<Long> {
        private DataCallback2<Long> delegate;

        public void onProgress(Long data, int progress) {
            if (this.delegate != null) {
                this.delegate.onProgress(data, progress);
            }

        }

        public void onException(String code, String reason) {
            if (this.delegate != null) {
                this.delegate.onException(code, reason);
            }

        }

        DelegatingLongCallback(DataCallback2<Long> delegate) {
            this.delegate = delegate;
        }

        void clearDelegate() {
            this.delegate = null;
        }

        public void onDataReceived(Long value) {
            this.deliver(value);
        }

        /**
         * The delegate is read once per call, so a delegate cleared earlier is never invoked.
         */
        public void deliver(Long value) {
            if (this.delegate != null) {
                (this.delegate).onDataReceived(value);
            }

        }
    }

    /**
     * Same detachable forwarding as DelegatingLongCallback, for the menu request's replies.
     */
    static class MenuCallback implements DataCallback2<CustomMenuModel> {
        private DataCallback2<CustomMenuModel> delegate;

        public void onProgress(CustomMenuModel data, int progress) {
            if (this.delegate != null) {
                this.delegate.onProgress(data, progress);
            }

        }

        public void onException(String code, String reason) {
            if (this.delegate != null) {
                this.delegate.onException(code, reason);
            }

        }

        MenuCallback(DataCallback2<CustomMenuModel> delegate) {
            this.delegate = delegate;
        }

        void clearDelegate() {
            this.delegate = null;
        }

        public void onDataReceived(CustomMenuModel value) {
            this.deliver(value);
        }

        /**
         * After release or a newer load has cleared the delegate, a late menu reply stops here.
         */
        public void deliver(CustomMenuModel value) {
            if (this.delegate != null) {
                this.delegate.onDataReceived(value);
            }

        }
    }
}
