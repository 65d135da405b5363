/*
 * Drives the chat toolbar for one screen. It decides whether a conversation shows a toolbar, loads
 * it from memory or the database, and refreshes it over RPC when it is missing, expired or
 * outdated. It also tracks per-plugin interaction status. loadToolbar records the conversation and
 * refreshes badge numbers before loading, so later broadcasts and showToolbar use them. RPC
 * results are saved through ToolbarCache and shown only after the save succeeds. The constructor
 * registers a ToolbarManager listener and a local broadcast receiver, and onDestroy must be called
 * to remove both.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusEnum;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ToolbarPresenter implements ToolbarContract.Presenter, ToolbarManager.ToolbarListener {
    private final ToolbarContract.View2 view;

    /**
     * The last toolbar handed to the view. hasToolbarItems reads it, and it stays null until
     * something is shown.
     */
    private ToolbarObject toolbarObject;

    /**
     * Badge data keyed by plugin. This same map instance is passed to the view, and
     * updatePluginNumbers replaces its contents in place rather than swapping the map.
     */
    private final Map<String, PluginNumberObject> pluginNumbers = new HashMap<>();

    /**
     * Set by loadToolbar even when the toolbar ends up hidden. interactToolbar ignores broadcasts
     * whose cid differs from it.
     */
    private Conversation conversation;

    /**
     * Holds the reset-to-Default tasks posted after a failed interaction, keyed by plugin id so a
     * new interaction can cancel the pending one.
     */
    private final Map<Long, Runnable> hideRunnables = new HashMap<>();

    private BroadcastReceiver interactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "action.updateToolbarInteractStatus")) {
                String cid = intent.getStringExtra("cid");
                // A missing pluginId extra arrives as 0 and is passed on unchanged.
                long pluginId = intent.getLongExtra("pluginId", 0);
                interactToolbar(cid, pluginId);
            }
        }
    };

    /**
     * Registers with the application-wide LocalBroadcastManager, so the receiver stays registered
     * until onDestroy unregisters it.
     */
    public ToolbarPresenter(ToolbarContract.View2 view) {
        this.view = view;
        ToolbarManager.getInstance().addListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.updateToolbarInteractStatus");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).registerReceiver(interactReceiver, intentFilter);
    }

    @Override
    public boolean shouldShowToolbar(Conversation conversation) {
        //加载插件
        ToolbarPlugin pluginPoint = PluginManager.getInstance().getModule(com.alibaba.android.dingtalk.plugin.biz.Module.IM).getPlugin(ConversationBizCode.fromConversation(conversation), ToolbarPlugin.class);
        // A plugin registered for the conversation's business code makes the decision entirely;
        // the defaults below apply only when there is none.
        if (pluginPoint != null) {
            boolean canShowToolbar = pluginPoint.isToolbarVisible(conversation);
            Logger3.log("ToolbarPresenter", "loadToolbar by plugin, cid: ", (conversation != null ? conversation.conversationId() : null), ", canShowToolbar: ", canShowToolbar);
            return canShowToolbar;

        } else {
            //加载默认实现
            boolean toolbarOpen = ToolbarHelper.isToolbarOpen(conversation);
            boolean isSingleChatToolbarDefaultOpen = ToolbarManager.getInstance().isToolbarVisible(conversation);
            Logger3.log("ToolbarPresenter", "loadToolbar cid: ", (conversation != null ? conversation.conversationId() : null), ", toolbarOpen: ", toolbarOpen, ", isSingleChatToolbarDefaultOpen: ", isSingleChatToolbarDefaultOpen);
            // Example: toolbar not opened but the single-chat default is visible and the
            // conversation is not disabled gives (false || true) && true = true. A disabled
            // conversation is hidden on this path.
            return (toolbarOpen || isSingleChatToolbarDefaultOpen) && !ConversationUtils2.isToolbarDisabled(conversation);
        }
    }

    /**
     * A null conversation is ignored and leaves the previously recorded conversation in place.
     */
    @Override
    public void loadToolbar(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        this.conversation = conversation;

        // Badges are refreshed before the load so showToolbar passes current numbers to the view.
        if (shouldShowToolbar(conversation)) {
            updatePluginNumbers(conversation);
            loadToolbarFromDb(conversation);
        } else {
            Logger3.log("ToolbarPresenter", "toolbar disabled, cid: ", conversation.conversationId());
            view.hideToolbar();
        }
    }

    /**
     * 更新内存中角标的信息
     *
     * @param conversation 会话
     */
    private void updatePluginNumbers(Conversation conversation) {
        // Built in a temporary map so getPluginNumber still reads the previous values during the
        // loop. Clearing first would make every old number null and mark every nonempty tag as
        // changed.
        Map<String, PluginNumberObject> temp = new HashMap<>();
        Map<String, String> orgRichText = ToolbarHelper.getPluginNumbers(conversation);
        if (orgRichText != null) {
            Set<Map.Entry<String, String>> newTags = orgRichText.entrySet();
            for (Map.Entry<String, String> entry : newTags) {

                String newNumber = entry.getKey();
                String oldNumber = getPluginNumber(newNumber);

                String tagStrNew = entry.getValue();

                // Example: a previous "3" and a new "5" counts as changed; a new "3" or an empty
                // new value does not. A plugin with no previous entry and a nonempty value counts
                // as changed.
                boolean isNumberChanged = !TextUtils.isEmpty(tagStrNew) && !TextUtils.equals(tagStrNew, oldNumber);
                temp.put(newNumber, new PluginNumberObject(newNumber, tagStrNew, isNumberChanged));
            }
        }

        // Plugins absent from the new data are dropped.
        pluginNumbers.clear();
        pluginNumbers.putAll(temp);
    }

    private String getPluginNumber(String plugin) {
        PluginNumberObject number = pluginNumbers.get(plugin);
        return number != null ? number.getPluginNumber() : null;
    }

    /**
     * 从数据库中拉取工具箱信息
     *
     * @param conversation 会话
     */
    private void loadToolbarFromDb(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        // Captured once so the cache lookup, the log lines and any RPC fallback all use the
        // language in effect when the load began.
        final String language = ActivityUtils.getCurrentLanguage();

        Callback callback = new Callback() {
            @Override
            public void onProgress(Object object, int i) {
                handleProgress((ToolbarObject) object, i);
            }

            @Override
            public void onSuccess(Object data) {
                handleToolbar((ToolbarObject) data);
            }

            public void handleToolbar(ToolbarObject toolbar) {
                // A null result means neither memory nor the database held a toolbar for this cid
                // and language.
                if (toolbar == null) {
                    //如果数据库中没有工具栏数据，那么直接从rpc接口中拉取
                    Logger3.log("ToolbarPresenter", "toolbar not exist in db/cache, cid: ", conversation.conversationId(), ", language: ", language, ", try rpc");
                    loadToolbarFromRpc(conversation, language);
                } else {
                    Logger3.log("ToolbarPresenter", "toolbar exist in db/cache, cid: ", conversation.conversationId(), ", language: ", language, ", count: ", toolbar.mItems != null ? toolbar.mItems.size() : 0);
                    //数据库中存在工具栏数据时直接展示，再判断是否需要查询接口再更新展示
                    showToolbar(conversation, toolbar);
                    // Expiry is inclusive: with mCacheExpiredMs of 1000, a current time of 1000
                    // already triggers a refetch. Only when the toolbar is not expired is the
                    // conversation's version compared; 7 against a cached 5 refetches, while 5
                    // against 5 does not.
                    if (ActivityUtils.getCurrentTime() >= toolbar.mCacheExpiredMs) {
                        //缓存过期重新拉取
                        Logger3.log("ToolbarPresenter", "toolbar expired, cid: ", conversation.conversationId(), ", language: ", language, ", try rpc");
                        loadToolbarFromRpc(conversation, language);
                    } else {
                        long version = ToolbarHelper.getToolbarVersion(conversation);
                        if (version > toolbar.mVersion) {
                            //工具栏缓存版本发生了变化
                            Logger3.log("ToolbarPresenter", "toolbar version changed from ", toolbar.mVersion, " to ", version, ", cid: ", conversation.conversationId(), ", language: ", language, ", try rpc");
                            loadToolbarFromRpc(conversation, language);
                        }
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarPresenter", StringUtils3.concat(new String[]{"getToolbar from db failed, cid: ", conversation.conversationId(), " language: ", language, ", code: ", code, ", reason: ", reason}));
                // ToolbarCache also reports an empty cid or language this way, so invalid input
                // ends up on the RPC path too.
                loadToolbarFromRpc(conversation, language);
            }

            public void handleProgress(ToolbarObject data, int progress) {

            }
        };
        //优先从内存中获取
        ToolbarCache.getInstance().getToolbar(conversation.conversationId(), language, CallbackProxy.wrap(callback, Callback.class, this.view.getActivity()));

    }

    /**
     * 显示工具栏
     *
     * @param conversation 会话
     * @param toolbar      工具栏数据对象，可能从数据库或者rpc接口拉取
     */
    private void showToolbar(Conversation conversation, ToolbarObject toolbar) {
        if (view == null) {
            return;
        }
        // Recorded before rendering so hasToolbarItems reflects what the view was given.
        this.toolbarObject = toolbar;
        view.showToolbar(conversation, toolbar, pluginNumbers);
    }

    /**
     * 从RPC接口拉取最新的工具栏数据并展示
     *
     * @param conversation 会话
     * @param language     语言
     */
    private void loadToolbarFromRpc(Conversation conversation, final String language) {
        // Handles three outcomes: a null reply or a failure is only logged, a degraded reply
        // updates expiry and version only, and a full reply is saved and then shown.
        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object object) {
                handleToolbar((ToolbarObject) object);
            }

            public void handleToolbar(final ToolbarObject toolbar) {
                if (toolbar == null) {
                    Logger3.log("ToolbarPresenter", "toolbar by rpc is null, cid: ", conversation.conversationId(), ", language: ", language);
                    return;
                }
                Logger3.log("ToolbarPresenter", "toolbar by rpc success, cid: ", conversation.conversationId(), ", language: ", language, ", count: ", toolbar.mItems != null ? toolbar.mItems.size() : 0);
                String currLanguage = ActivityUtils.getCurrentLanguage();
                // If the language switched while the request was in flight, the reply is discarded
                // and a new request goes out with the current language. The same check repeats on
                // that reply.
                if (!TextUtils.equals(currLanguage, language)) {
                    //语言改变，如果改变则重新再请求一次
                    Logger3.log("ToolbarPresenter", "language changed from ", language, " to: ", currLanguage);
                    loadToolbarFromRpc(conversation, currLanguage);
                    return;
                }

                // A degraded reply leaves the displayed toolbar and the stored items untouched;
                // only the database row and the cached object get the new expiry and version.
                if (toolbar.isDegrade) {
                    //降级只用更新缓存时间，不用更新数据
                    ToolbarCache.getInstance().updateToolbarExpireAndVersion(conversation.conversationId(), language, toolbar.mCacheExpiredMs, toolbar.mVersion);
                    return;
                }

                Callback callback = new Callback() {
                    @Override
                    public void onProgress(Object object, int i) {
                        handleProgress((ToolbarObject) object, i);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((ToolbarObject) data);
                    }

                    public void handleResult(ToolbarObject object) {
                        // Runs only after the save succeeded, so when the save fails the fresh
                        // toolbar is not displayed.
                        showToolbar(conversation, object);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("ToolbarPresenter", StringUtils3.concat(new String[]{"saveToolbar failed, cid: ", conversation.conversationId(), " language: ", language, ", code: ", code, ", reason: ", reason}));
                    }

                    public void handleProgress(ToolbarObject data, int progress) {

                    }
                };

                //缓存数据保存到DB中，并保存到内存中
                ToolbarCache.getInstance().saveToolbar(conversation.conversationId(), language, toolbar, CallbackProxy.wrap(callback, Callback.class, view.getActivity()));
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarPresenter", StringUtils3.concat(new String[]{"getToolbar by rpc failed, cid: ", conversation.conversationId(), " language: ", language, ", code: ", code, ", reason: ", reason}));
            }
        };

        //通过rpc接口拉取工具栏
        ServiceHub.getInstance().getNotificationService().getConversationToolbar(conversation.conversationId(), CallbackProxy.wrap(callback, DataCallback2.class, this.view.getActivity()));
    }

    @Override
    public boolean hasToolbarItems() {
        // False until a toolbar has been shown, and false for a toolbar with no items.
        if (toolbarObject != null) {
            return !CollectionUtils4.isEmpty(toolbarObject.mItems);
        }
        return false;
    }

    @Override
    public void enableToolbar(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // Only the self chat turns the toolbar on here, and only when it is not already open, so
        // repeated calls do not resend the request.
        if (ToolbarHelper.isMeChat(conversation) && !ToolbarHelper.isToolbarOpen(conversation)) {
            Logger3.log("ToolbarPresenter", "enableToolbar for me chat");
            updateToolbarStatus(conversation);
        }
    }

    private void updateToolbarStatus(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        Logger3.log("ToolbarPresenter", "updateToolbarStatus");
        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object object) {
                handleSuccess((Void) object);
            }

            public void handleSuccess(Void v) {
                Logger3.log("ToolbarPresenter", "updateToolbarStatus success, toolbar enabled");
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarPresenter", String.format("updateToolbarStatus fail:%s,%s ", code, reason));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };
        // Sends status true. The result is only logged, and the view is not refreshed here.
        ServiceHub.getInstance().getNotificationService().updateToolbarStatus(conversation.conversationId(), true, CallbackProxy.wrap(callback, DataCallback2.class, view.getActivity()));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Pending reset tasks in hideRunnables are not cancelled here; each one checks
        // view.isActive before touching the view.
        ToolbarManager.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).unregisterReceiver(interactReceiver);
    }

    /**
     * Handles a broadcast interaction for one plugin by showing Loading, then Success or Fail. A
     * failure reverts to Default after 5000 ms.
     */
    public void interactToolbar(String cid, final long pluginId) {
        Logger3.log("ToolbarPresenter", "interactToolbar, cid:", cid, ", pluginId:", pluginId);

        if (TextUtils.isEmpty(cid)) {
            return;
        }

        Conversation currConv = conversation;
        if (currConv == null) {
            Logger3.log("ToolbarPresenter", "conversation is null when interactToolbar");
            return;
        }

        String currCid = currConv.conversationId();

        // Broadcasts for other conversations are ignored.
        if (!TextUtils.equals(cid, currCid)) {
            Logger3.log("ToolbarPresenter", "cid not match when interactToolbar, cid:", cid, ", current cid:", conversation.conversationId());
            return;
        }

        // Cancels a reset pending from an earlier failure of this plugin, so it cannot overwrite
        // the new Loading state.
        Runnable pendingReset = hideRunnables.remove(pluginId);
        if (pendingReset != null) {
            MainHandler.getHandler().removeCallbacks(pendingReset);
        }
        view.updatePluginStatus(pluginId, ToolbarInteractStatusEnum.Loading);

        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object o) {
                handleSuccess((Void) o);
            }

            public void handleSuccess(Void aVoid) {
                Logger3.log("ToolbarPresenter", "interactToolbar success");
                // Success stays on screen; no reset is scheduled for it.
                view.updatePluginStatus(pluginId, ToolbarInteractStatusEnum.Success);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ToolbarPresenter", "interactToolbar exception, code:", code, ", reason:", reason);
                view.updatePluginStatus(pluginId, ToolbarInteractStatusEnum.Fail);
                Runnable hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The task may fire after the screen is gone, so it does nothing once the
                        // view reports inactive.
                        if (!view.isActive()) {
                            return;
                        }
                        view.updatePluginStatus(pluginId, ToolbarInteractStatusEnum.Default);
                    }
                };
                // Stored so a new interaction on the same plugin can cancel this reset before its
                // 5000 ms delay ends.
                hideRunnables.put(pluginId, hideRunnable);
                MainHandler.getHandler().postDelayed(hideRunnable, 5000);
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        };

        ServiceHub.getInstance().getNotificationService().interactPlugin2(cid, pluginId, CallbackProxy.wrap(callback, DataCallback2.class, view.getActivity()));
    }

}
