/*
 * Forwards one or more chat messages to recipients the user picks. The screen runs in two passes.
 * In the first pass (isBizHandleProcess false) it builds a contact-select request, narrowing the
 * choice by message type, and turns the picked contacts and conversations into a recipient list.
 * It then starts a second copy of itself with isBizHandleProcess true, which builds a forward
 * handler that fits the forward mode and the messages and runs it once from onResume. Local
 * broadcasts tie the copies together: completed and canceled finish them, and conv_created starts
 * a forward to a newly created conversation.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.MessageForwardHandler;
import com.alibaba.android.dingtalkim.forward.ModularEncryptForwardHandler;
import com.alibaba.android.dingtalkim.forward.ModularEncryptForwardHandlerV2;
import com.alibaba.android.dingtalkim.forward.ModularMergeForwardHandler;
import com.alibaba.android.dingtalkim.forward.ModularMessageForwardHandler;
import com.alibaba.android.dingtalkim.forward.PickForwardHandler;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.dingtalkadapter.user.ContactImpl;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.AccountManager;
import taurus.ActivityUtils;
import taurus.ApiError;
import taurus.AppConfig2;
import taurus.AppContext2;
import taurus.AppResources9;
import taurus.CastServiceController;
import taurus.CollectionUtils;
import taurus.ConversationUtils2;
import taurus.ContactSelectProvider;
import taurus.CryptoKeyHolder;
import taurus.DataCallback2;
import taurus.EncryptedMessageBase;
import taurus.ForwardChecker;
import taurus.ImConfigService;
import taurus.ImConversationGuard;
import taurus.ImLog;
import taurus.IntentExtras;
import taurus.ItemData;
import taurus.MainHandler;
import taurus.OpenEncryptUtils;
import taurus.RecentForwardCache;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceUtil;
import taurus.UserPermissionResult;
import taurus.UserRepository;

public class ModularMsgForwardActivity extends IMBaseActivity {
    /***消息**/
    private Message message;
    /**
     * Batch of messages to forward. When set, it is used instead of the single message for type
     * filtering and handler choice.
     */
    private List<Message> messages;
    private long timeStamp;
    /**
     * Menu seed read from the intent and passed to every forward handler this activity creates.
     */
    private long menuSeed;
    private String conversationId;
    /**
     * Conversation the messages come from. It may be null, in which case the conversation_id extra
     * or the first fetched message's conversation is used.
     */
    private Conversation srcConversation;
    /**
     * Recipients chosen in the first pass and handed to forwardHandler.handle in the second pass.
     * It is null in the first pass.
     */
    private ArrayList<MessageRecipientDataObject> forwardRecipients;
    private BaseForwardHandler forwardHandler;
    /**
     * Forward mode from the intent. 1 selects the pick handler and the conversation-search select
     * scene; 2 and 3 build message forward handlers; 4 builds a merge handler; any other value
     * builds no handler.
     */
    private int forwardMode;
    private int forwardSubType;
    private ContactSelectParam contactSelectParam;
    private boolean isBizHandleProcess;
    /**
     * One-shot guard so forwardHandler.handle runs at most once. It is set before the forward is
     * posted, either from onResume or from the fetch callback, and it is volatile because the
     * fetch callback may set it off the UI thread.
     */
    private volatile boolean handlerReady;

    /**
     * Shared by both passes. LocalBroadcastManager delivers app-wide, so one broadcast can finish
     * every registered copy of this activity.
     */
    private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Completed finishes this copy at once. The relaunch of the stored select request is
            // delayed by 100 ms and does nothing in copies that never built a contactSelectParam.
            if (TextUtils.equals(action, "action_message_multi_forward_completed")) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyContactSelect();
                    }
                }, 100);
                finish();
            } else if (TextUtils.equals(action, "action_message_multi_forward_canceled")) {
                finish();

            } else if (TextUtils.equals(action, "action_message_multi_forward_conv_created")) {
                // Wraps the conversation carried in intent_data as the sole recipient and starts a
                // second-pass copy aimed at it.
                Conversation conversation = (Conversation) intent.getSerializableExtra("intent_data");
                MessageRecipientDataObject forwardRecipient = MessageRecipientDataObject.fromConversation(DingtalkConversation.castToDisplay(conversation));
                ArrayList<MessageRecipientDataObject> forwardedRecipients = new ArrayList();
                forwardedRecipients.add(forwardRecipient);
                startForwardActivity(ModularMsgForwardActivity.this, forwardedRecipients);
            }
        }

        private void notifyContactSelect() {
            if (contactSelectParam != null) {
                ContactSelectProvider provider = TaurusSdk.getService(ContactSelectProvider.class);
                if (provider != null) {
                    provider.launchSelectParam(contactSelectParam);
                }
            }
        }
    };

    /**
     * Domains passed to the contact selector as staff ids in message-forward mode. It stays empty
     * unless filterDomainsByMsgType finds a message type that fails the holder's check.
     */
    private Set<String> filteredDomains = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources9.StringIds.dt_select_contact_title));

        // Must run before the branch below, because forwardMode and filteredDomains are read from
        // what it loads.
        loadIntentExtras(getIntent());

        isBizHandleProcess = IntentExtras.getBoolean(getIntent(), "isBizHandleProcess", false);
        // Both passes listen for completed and conv_created. Only a second pass in a non-pick mode
        // also listens for start and canceled, so a loading-dialog cancel finishes only forwarding
        // copies.
        IntentFilter intentFilter = new IntentFilter("action_message_multi_forward_completed");
        intentFilter.addAction("action_message_multi_forward_conv_created");
        if (!isBizHandleProcess) {
            showContactSelect(this);
        } else {
            if (forwardMode == 1) {
                createPickHandler(getIntent());
            } else {
                createForwardHandler(getIntent());
                intentFilter.addAction("action_message_multi_forward_start");
                intentFilter.addAction("action_message_multi_forward_canceled");
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(forwardReceiver, intentFilter);
    }

    /**
     * Copies every intent extra this activity needs into fields, then derives filteredDomains from
     * the message types it just loaded.
     */
    private void loadIntentExtras(Intent intent) {
        timeStamp = intent.getLongExtra("intent_key_time_stamp", 0L);
        menuSeed = IntentExtras.getLong(intent, "intent_key_menu_seed", 0L);
        message = (Message) IntentExtras.getSerializable(intent, "message");
        messages = (List) IntentExtras.getSerializable(intent, "batch_forward_messages");
        conversationId = IntentExtras.getString(intent, "conversation_id");
        srcConversation = (Conversation) IntentExtras.getSerializable(intent, "chat_converstion");
        forwardRecipients = (ArrayList) IntentExtras.getSerializable(intent, "forwardMessageRecipients");
        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        filterDomainsByMsgType();
    }

    /**
     * Collects the message types as strings, from the batch, else the single message, else the
     * key_msg_types extra. It asks the crypto holder whether each type is filtered and, on the
     * first type that is not, adds all the holder's domains to filteredDomains. With no types at
     * all the loop finds nothing unmatched, so nothing is added.
     */
    private void filterDomainsByMsgType() {
        try {
            CryptoKeyHolder holder = EncryptedMessageBase.getSharedCrypto();
            if (holder == null) {
                // With no shared holder, a built-in configuration string is parsed so the check
                // still has rules to apply.
                holder = CryptoKeyHolder.parse("{\"base_buttons\":[1,14],\"base_buttons_key\":\"base_buttons_2\",\"base_buttons_2\":[1,13,14,28],\"common_config\":{\"msg_type_key\":\"msg_type_2\",\"msg_type\":[1,2],\"msg_type_2\":[1,2,6000,6003,6008],\"setting_ban\":[1001,1004],\"only_show_default_emotion\":true},\"custom_buttons\":[],\"custom_properties\":\"eyJkb21haW5fbmFtZSI6eyJuYW1lX0NOIjoi6ZKJ6ZKJIiwibmFtZV9FTiI6IumSiemSiSIsIm5hbWVfSEsiOiLpkonpkokiLCJuYW1lX0pQIjoi6ZKJ6ZKJIiwibmFtZV9UVyI6IumSiemSiSIsIm5hbWVfVk4iOiLpkonpkokifSwiZXh0X2xhYmVscyI6eyJkaW5nZGluZyI6eyJuYW1lX0NOIjoiQOmSiemSiSIsIm5hbWVfRU4iOiJA6ZKJ6ZKJIiwibmFtZV9ISyI6IkDpkonpkokiLCJuYW1lX0pQIjoiQOmSiemSiSIsIm5hbWVfVFciOiJA6ZKJ6ZKJIiwibmFtZV9WTiI6IkDpkonpkokifX19\",\"desktop_config\":{\"features\":[1,3,2001,2003,1012]},\"domain\":[\"dingding\"],\"enable\":1,\"entrance_id\":1000000000000000,\"group_setting_schema\":\"\",\"microapp_buttons\":[2019012963202015,2019071865881116],\"mobile_config\":{\"input_left_audio_button\":false,\"message_features\":[1,2,3,8],\"message_show_emotion\":false,\"input_rich_text\":false,\"browse_photo_like\":false,\"input_like\":false},\"navi_right_phone_button\":0,\"o2o_setting_schema\":\"\",\"version\":3}");
            }
            if (holder != null) {
                List<String> types = new ArrayList<>();
                if (messages == null) {
                    if (message != null) {
                        types.add(message.messageContent().type() + "");
                    } else {
                        Serializable typesStrings = IntentExtras.getSerializable(getIntent(), "key_msg_types");
                        if (typesStrings instanceof ArrayList) {
                            types.addAll((ArrayList) typesStrings);
                        }
                    }
                } else {
                    for (Message message : messages) {
                        types.add(message.messageContent().type() + "");
                    }
                }

                // domains are only filtered when at least one type does not pass the check
                boolean allTypesMatched = true;
                for (String type : types) {
                    // Types are parsed as ints. A non-numeric entry throws and lands in the outer
                    // catch, which only logs, so filteredDomains stays as it was. For example,
                    // with types "1" and "9", if 9 is not filtered by the holder the loop stops at
                    // 9 and the holder's domains are added.
                    if (!holder.isMsgTypeFiltered(Integer.parseInt((type)))) {
                        allTypesMatched = false;
                        break;
                    }
                }
                if (allTypesMatched) {
                    return;
                }

                List<String> domainsToFilter = holder.getDomains();
                // If the holder names no domains there is nothing to exclude; only a trace is
                // recorded.
                if (domainsToFilter == null || domainsToFilter.isEmpty()) {
                    TraceUtil.recordSimpleTrace("ModularMsgForwardActivity", CommonUtils.getAppendString("filterDomainConversationByMsgType no domain"));
                    return;
                }
                if (null == filteredDomains) {
                    filteredDomains = new HashSet<>();
                }
                try {
                    for (String domain : domainsToFilter) {
                        filteredDomains.add(domain);
                    }
                    TraceUtil.recordSimpleTrace("ModularMsgForwardActivity", CommonUtils.getAppendString("filterDomainConversationByMsgType domains =", domainsToFilter.toString()));
                } catch (Exception e) {
                    TraceUtil.recordSimpleTrace("ModularMsgForwardActivity", CommonUtils.getStackMsg(e));
                }
            }
        } catch (Exception e) {
            TraceUtil.recordSimpleTrace("ModularMsgForwardActivity", CommonUtils.getStackMsg(e));
        }
    }

    /**
     * Builds the contact-select request and starts it through ContactSelectProvider. It stores the
     * request in contactSelectParam for the completed broadcast to reuse. If the provider service
     * is missing, nothing is shown and the activity stays open.
     */
    private void showContactSelect(Activity activity) {
        ContactSelectProvider provider = TaurusSdk.getService(ContactSelectProvider.class);
        if (provider != null) {
            int maxSelectCount = 50;
            // The limit defaults to 50 and can be overridden by the count_limit extra. The same
            // number fills the over-limit hint.
            maxSelectCount = IntentExtras.getInt(this.getIntent(), "count_limit", maxSelectCount);
            int chooseLimitId = IntentExtras.getInt(this.getIntent(), "intent_key_choose_limit_tip", 0);
            String chooseOverLimitedTips = "";
            // A custom hint comes from a string resource id in the intent. A bad id makes
            // getString throw, and the empty string then falls back to the default hint.
            if (chooseLimitId != 0) {
                try {
                    chooseOverLimitedTips = this.getString(chooseLimitId);
                } catch (Exception e) {
                    chooseOverLimitedTips = "";
                }
            }

            if (TextUtils.isEmpty(chooseOverLimitedTips)) {
                // The hint is a format string that gets the limit as text. With count_limit 20,
                // "%s" becomes "20".
                chooseOverLimitedTips = String.format(activity.getString(AppResources9.StringIds.im_conversation_choose_limmittips), new Object[]{maxSelectCount + ""});
            } else {
                chooseOverLimitedTips = String.format(chooseOverLimitedTips, new Object[]{maxSelectCount + ""});
            }

            ContactSelectParam.Builder paramBuilder = new ContactSelectParam.Builder();
            String scene;
            String title;
            if (this.forwardMode == 1) {
                title = "Mobile-IM-customGroup";
                scene = "SEARCH_SELECT_CONVERSATION";
                String[] orgConverationIds = this.getIntent().getStringArrayExtra("conversation_ids");
                if (orgConverationIds != null) {
                    paramBuilder.setConversationIds(Arrays.asList(orgConverationIds));
                }

                // setMaxSelectCount(50) here is followed by the shared chain below, which sets
                // maxSelectCount and the multi-select flag again for every mode.
                paramBuilder.setVisibleOnly(false).setStaffIds(Collections.singletonList("dingding")).setMultiSelect(true).setCheckable(true).setMaxSelectCount(50).setShowContacts(true);
            } else {
                scene = "MESSAGE_FORWARD";
                // Message-forward mode passes the filtered domains as staff ids and picks the
                // title by whether any domain was collected: IM-forward2 when some were,
                // IM-forward1 when none were.
                paramBuilder.setStaffIds(new ArrayList(this.filteredDomains));
                if (this.filteredDomains != null && !this.filteredDomains.isEmpty()) {
                    title = "IM-forward2";
                } else {
                    title = "IM-forward1";
                }
            }

            // Only pick mode (forwardMode 1) allows multi-select and search. Select type 4 and the
            // hidden check-all apply to both modes.
            paramBuilder.setCheckable(true).setHint(chooseOverLimitedTips).setMaxSelectCount(maxSelectCount).setTitle(title).setScene(scene).setHideCheckAll(true).setSelectType(4).setMultiSelect(this.forwardMode == 1).setEnableSearch(this.forwardMode == 1);
            paramBuilder.setEventHandler(new IEventHandlerImpl());
            this.contactSelectParam = paramBuilder.build();
            provider.startSelect(activity, this.contactSelectParam);
        }
    }

    /**
     * Receives the selector's events. The shown flag lives as long as this handler, so the
     * member-limit prompt in handleSelectedModels is tracked across repeated selections in one
     * session.
     */
    class IEventHandlerImpl implements IEventHandler {
        boolean shown = false;

        private IEventHandlerImpl() {
        }

        @Override
        public boolean handleEvent(ItemData data) {
            // A finish event with no selection returns false and does nothing. A non-empty one
            // returns true whether the forward proceeds now, waits on the dialog, or is dropped
            // because no top activity exists.
            if (TextUtils.equals(data.tag, "EVENT_SELECT_FINISH")) {
                boolean isCreateNew = false;
                if (data.extras != null && data.extras.getBoolean("is_create_new_chat", false)) {
                    isCreateNew = true;
                }
                final List<ContactSelectModel> selectedModels = (List) data.data;
                if (CollectionUtils.isEmpty(selectedModels)) {
                    return false;
                }
                TraceUtil.recordTrace("im", "ModularMsgForwardActivity", "finish select contact:" + selectedModels.size());
                // The confirm dialog appears only when some pick is external or out-of-domain and
                // the message uses open encryption. Choosing no simply closes it, and nothing is
                // forwarded.
                if (containsOutDomainUser(selectedModels) && canForwardMessage()) {
                    Activity act = AppStateTracker.getInstance().getTopActivity().get();
                    if (act != null) {
                        final boolean finalIsCreateNew = isCreateNew;
                        (new DDAppCompatAlertDialog.Builder(act)).setMessage(AppResources9.StringIds.chat_forward_decrypt_confirm_msg).setNegativeButton(AppResources9.StringIds.chat_forward_decrypt_confirm_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(AppResources9.StringIds.chat_forward_decrypt_confirm_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ModularMsgForwardActivity.this.handleSelectedModels(selectedModels, finalIsCreateNew, IEventHandlerImpl.this);
                            }
                        }).show();
                    } else {
                        TraceUtil.recordTrace("im", "ModularMsgForwardActivity", "top activity is null");
                    }
                } else {
                    ModularMsgForwardActivity.this.handleSelectedModels(selectedModels, isCreateNew, this);
                }

                return true;
            } else {
                // A cancel in the selector is turned into a completed broadcast, so the registered
                // copies finish through forwardReceiver.
                if (TextUtils.equals(data.tag, "EVENT_SELECT_CANCEL")) {
                    Intent intent = new Intent("action_message_multi_forward_completed");
                    LocalBroadcastManager.getInstance(ModularMsgForwardActivity.this).sendBroadcast(intent);
                }

                return false;
            }
        }
    }

    /**
     * For a batch with no single message, this assigns the first batch message to message as a
     * side effect. The encryption check then uses it, and so does any later code in this copy that
     * reads message.
     */
    private boolean canForwardMessage() {
        if (this.message == null && this.messages != null && this.messages.size() > 0) {
            this.message = this.messages.get(0);
        }

        return OpenEncryptUtils.isMessageOpenCrypto(this.message);
    }

    private void createPickHandler(Intent intent) {
        // Pick mode needs only the intent and menu seed; the handler runs with forwardRecipients
        // from onResume.
        this.forwardHandler = new PickForwardHandler(intent, IntentExtras.getLong(intent, "intent_key_menu_seed", 0L));
    }

    /**
     * Drops any previous handler and picks a new one by forward mode. In modes 2 and 3 a single
     * message gets an encrypt handler, V2 when enabled, only if ForwardChecker allows it.
     * Otherwise it gets the plain handler. A batch always gets an encrypt handler. With neither,
     * the messages are fetched by id first, and the handler is built and run from that callback.
     */
    private void createForwardHandler(Intent intent) {
        if (this.forwardHandler != null) {
            // onDestroy is called on the replaced handler before a new one is assigned.
            this.forwardHandler.onDestroy();
            this.forwardHandler = null;
        }

        this.forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        switch (this.forwardMode) {
            case 2:
            case 3:
                if (this.message != null) {
                    Object messageForwardHandler;
                    if (ForwardChecker.getInstance().isEnabled() && ForwardChecker.getInstance().isForwardEncryptable(this.message)) {
                        if (isEncryptForwardV2Enabled()) {
                            messageForwardHandler = new ModularEncryptForwardHandlerV2(this.message.messageId() + "", "", this.menuSeed, this.message, this.forwardSubType, this.conversationId, this.forwardMode);
                        } else {
                            messageForwardHandler = new ModularEncryptForwardHandler(this.message.messageId() + "", "", this.menuSeed, this.message, this.forwardSubType, this.conversationId, this.forwardMode);
                        }
                    } else {
                        messageForwardHandler = new ModularMessageForwardHandler(this.message.messageId() + "", "", this.menuSeed, this.message, this.forwardSubType, this.conversationId, this.forwardMode);
                    }

                    ((MessageForwardHandler) messageForwardHandler).setSrcConversation(this.srcConversation);
                    ((MessageForwardHandler) messageForwardHandler).setHideEditText(IntentExtras.getBoolean(intent, "intent_key_im_forward_hide_edittext", false));
                    this.forwardHandler = (BaseForwardHandler) messageForwardHandler;
                } else if (this.messages != null) {
                    Object handler;
                    if (isEncryptForwardV2Enabled()) {
                        handler = new ModularEncryptForwardHandlerV2("", "", this.menuSeed, this.messages, this.conversationId, this.forwardMode);
                    } else {
                        handler = new ModularEncryptForwardHandler("", "", this.menuSeed, this.messages, this.conversationId, this.forwardMode);
                    }

                    ((MessageForwardHandler) handler).setSrcConversation(this.srcConversation);
                    ((MessageForwardHandler) handler).setHideEditText(IntentExtras.getBoolean(intent, "intent_key_im_forward_hide_edittext", false));
                    this.forwardHandler = (BaseForwardHandler) handler;
                } else {
                    // Fetch path. The message ids come from batch_forward_messages_id, or else
                    // from a digits-only message_id such as "12345", which becomes [12345]. A
                    // value like "12a" yields an empty list, which ends in the failure toast.
                    this.showLoadingDialogDelay(AppResources9.StringIds.loading);
                    ArrayList<Long> messageIdsToFetch = (ArrayList) IntentExtras.getSerializable(this.getIntent(), "batch_forward_messages_id");
                    if (messageIdsToFetch == null) {
                        messageIdsToFetch = new ArrayList(0);
                        String messageIdStringToFetch = IntentExtras.getString(this.getIntent(), "message_id");
                        if (!TextUtils.isEmpty(messageIdStringToFetch) && TextUtils.isDigitsOnly(messageIdStringToFetch)) {
                            ((List) messageIdsToFetch).add(Long.parseLong(messageIdStringToFetch));
                        }
                    }
                    final ArrayList<Long> requestedIds = messageIdsToFetch;

                    this.fetchMessagesById(messageIdsToFetch, new Callback<List<Message>>() {
                        @Override
                        public void onProgress(List<Message> messages, int progress) {
                        }

                        @Override
                        public void onSuccess(List<Message> localMessages) {
                            handleLocalMessages(localMessages);
                        }

                        public void handleLocalMessages(List<Message> localMessages) {
                            ModularMsgForwardActivity.this.dismissLoadingDialog();
                            if (localMessages.size() == 0) {
                                this.onException("0", "get local messages failed!");
                            } else {
                                // A partial fetch, such as 2 of 3 messages, is only traced; the
                                // forward goes ahead with the messages that arrived.
                                if (localMessages.size() < requestedIds.size()) {
                                    TraceUtil.recordTrace("im", "ModularMsgForwardActivity", "get local messages failed!");
                                }

                                ModularMsgForwardActivity.this.messages = localMessages;
                                Object handlerN;
                                if (ModularMsgForwardActivity.this.isEncryptForwardV2Enabled()) {
                                    handlerN = new ModularEncryptForwardHandlerV2("", "", ModularMsgForwardActivity.this.menuSeed, ModularMsgForwardActivity.this.messages, ModularMsgForwardActivity.this.conversationId, ModularMsgForwardActivity.this.forwardMode);
                                } else {
                                    handlerN = new ModularEncryptForwardHandler("", "", ModularMsgForwardActivity.this.menuSeed, ModularMsgForwardActivity.this.messages, ModularMsgForwardActivity.this.conversationId, ModularMsgForwardActivity.this.forwardMode);
                                }

                                ((MessageForwardHandler) handlerN).setSrcConversation(ModularMsgForwardActivity.this.srcConversation == null ? localMessages.get(0).conversation() : ModularMsgForwardActivity.this.srcConversation);
                                ((MessageForwardHandler) handlerN).setHideEditText(IntentExtras.getBoolean(intent, "intent_key_im_forward_hide_edittext", false));
                                ModularMsgForwardActivity.this.forwardHandler = (BaseForwardHandler) handlerN;
                                // Setting the flag before posting keeps onResume from starting a
                                // second handle call on this handler.
                                ModularMsgForwardActivity.this.handlerReady = true;
                                MainHandler.getHandler().post(() -> forwardAndNotify());
                            }
                        }

                        private void forwardAndNotify() {
                            forwardHandler.handle(ModularMsgForwardActivity.this, forwardRecipients);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            // Marks the handler as ready even on failure, so onResume never tries
                            // a forward here; the user sees only the failure toast.
                            ModularMsgForwardActivity.this.handlerReady = true;
                            ModularMsgForwardActivity.this.dismissLoadingDialog();
                            TraceUtil.recordTrace("im", "ModularMsgForwardActivity", code + "-" + reason);
                            ActivityUtils.showToast(AppResources9.StringIds.and_msg_forward_failed);
                        }
                    });
                }
                break;
            case 4:
                // Merge mode builds its handler from the title extra plus the source conversation
                // and message; nothing else is checked.
                this.forwardHandler = new ModularMergeForwardHandler(IntentExtras.getString(intent, "title"), this.srcConversation, this.message);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The forward only happens in the second pass and only once a handler exists. In the fetch
        // path the handler is null until the callback runs, so that callback does the forward.
        if (isBizHandleProcess && forwardHandler != null) {
            if (!handlerReady) {
                handlerReady = true;
                // The forward runs 50 ms after the first resume, and later resumes see
                // handlerReady and skip it.
                MainHandler.getHandler().postDelayed(() -> performForward(), 50L);
            }
        }
    }

    private void performForward() {
        forwardHandler.handle(ModularMsgForwardActivity.this, forwardRecipients);
    }

    /**
     * Turns the picks into recipients. A picked conversation becomes a recipient directly; a
     * picked contact becomes a UserIdentityObject and a user recipient, and each pick is recorded
     * as pending in RecentForwardCache. Then it forwards right away, or it creates a group and
     * forwards to that group.
     */
    private void handleSelectedModels(List<ContactSelectModel> selectedModels, boolean isCreateNew, ModularMsgForwardActivity.IEventHandlerImpl handlerImpl) {
        // LinkedHashSet keeps the selection order and drops duplicates by equals.
        // forwardRecipients holds conversations, while user recipients are kept apart because they
        // may become group members instead.
        final Set<MessageRecipientDataObject> forwardRecipients = new LinkedHashSet();
        final Set<MessageRecipientDataObject> forwardUserRecipients = new LinkedHashSet();
        final Set<UserIdentityObject> allIdentityObjects = new LinkedHashSet();
        boolean containsSelf = false;

        for (ContactSelectModel selectedModel : selectedModels) {
            UserIdentityObject identityObject;
            MessageRecipientDataObject forwardRecipient;
            if (selectedModel.getConversation() != null) {
                forwardRecipient = MessageRecipientDataObject.fromConversation(DingtalkConversation.castToDisplay(selectedModel.getConversation()));
                if (forwardRecipient.getType() == MessageRecipientDataObject.MessageDataType.CONTACT) {
                    identityObject = (UserIdentityObject) forwardRecipient.getData();
                    this.fillIdentityObject(identityObject, selectedModel);
                }

                forwardRecipients.add(forwardRecipient);
                // Conversation picks are marked pending with true; contact picks use false with an
                // id built from the user id.
                RecentForwardCache.getInstance().addPending(selectedModel.getConversation().conversationId(), true);
            } else if (selectedModel.getContactSelectObject() != null) {
                ContactSelectModel.ContactSelectObject selectObject = selectedModel.getContactSelectObject();
                String uid;
                if (!TextUtils.isEmpty(uid = selectedModel.getContactSelectObject().getUserId()) && uid.equals(SessionManager.getInstance().getUserId())) {
                    containsSelf = true;
                }

                identityObject = new UserIdentityObject();
                this.fillIdentityObject(identityObject, selectedModel);
                allIdentityObjects.add(identityObject);
                forwardUserRecipients.add(MessageRecipientDataObject.fromUserIdentitiyObject(identityObject));
                long uidLong = 0L;

                try {
                    // A user id that does not parse leaves uidLong at 0, so the pending entry is
                    // built from 0.
                    uidLong = Long.parseLong(selectObject.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RecentForwardCache.getInstance().addPending(ConversationUtils2.buildConversationId(uidLong, AccountManager.getCurrentAccountId()), false);
            }
        }

        // With isCreateNew, a pick of only yourself or of nobody shows the create-chat error. Only
        // an empty pick stops here; a pick of just yourself carries on as a direct forward.
        if (isCreateNew) {
            if (containsSelf) {
                if (allIdentityObjects.size() <= 1) {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.create_chat_error));
                }
            } else if (allIdentityObjects.isEmpty()) {
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources9.StringIds.create_chat_error));
            }

            if (allIdentityObjects.isEmpty()) {
                ImLog.logError("TAG", "allIdentityObjects isEmpty ");
                return;
            }
        }

        // A group is made only for isCreateNew with more than one person. isCreateNew with one
        // person falls to the else branch and forwards straight to that contact.
        if (isCreateNew && allIdentityObjects.size() > 1) {
            UserPermissionResult result = ImConversationGuard.INSTANCE.getCreateGroupPermission();
            if (result.getResult()) {
                UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
                if (userRepository != null) {
                    List<User> users = userRepository.getUsers(Collections.singletonList(SessionManager.getInstance().getUserId()));
                    if (users != null && users.size() > 0) {
                        // The current user is added as a member from the UserRepository record. If
                        // the lookup returns nobody, the group is requested without an explicit
                        // self entry.
                        UserIdentityObject self = new UserIdentityObject();
                        self.displayName = users.get(0).displayName;
                        self.mediaId = users.get(0).avatar;
                        self.nick = users.get(0).name;

                        try {
                            self.uid = Long.parseLong(users.get(0).accountId);
                        } catch (Exception e) {
                            TaurusLogger.error("im", "ModularMsgForwardActivity", "identityObject.uid is invalid");
                            e.printStackTrace();
                        }

                        allIdentityObjects.add(self);
                    }
                }

                // When checkMemberLimit reports the limit (true), the shown flag is set and no
                // group is created, so the user can change the selection.
                if (ImConversationGuard.INSTANCE.checkMemberLimit(allIdentityObjects.size(), handlerImpl.shown)) {
                    handlerImpl.shown = true;
                } else {
                    createConversation(new ArrayList(allIdentityObjects), new SignCallback<Conversation>() {
                        @Override
                        public void onError(ApiError error) {
                            ToastUtil.showToast(ModularMsgForwardActivity.this, error.errorMsg);
                        }

                        @Override
                        public void onSuccess(Conversation conversation) {
                            MessageRecipientDataObject sessionForwardRecipient = MessageRecipientDataObject.fromConversation(DingtalkConversation.castToDisplay(conversation));
                            // On success, the picked conversations plus the new group are
                            // forwarded; the contacts are reached through the group, not one by
                            // one.
                            forwardRecipients.add(sessionForwardRecipient);
                            startForwardActivity(ModularMsgForwardActivity.this, new ArrayList(forwardRecipients));
                        }
                    });
                }
            } else {
                ToastUtil.showToast(this, result.getMsg());
            }

            // Pending recent-forward entries are dropped for every group-creation outcome: denied,
            // over the limit, or requested.
            RecentForwardCache.getInstance().clearPending();
        } else {
            // Without group creation, contacts are added after conversations, keeping their
            // selection order.
            forwardRecipients.addAll(forwardUserRecipients);
            startForwardActivity(this, new ArrayList(forwardRecipients));
        }

        TraceUtil.recordTrace("im", "ModularMsgForwardActivity", "handleSelectedModel:" + allIdentityObjects.size());
    }

    /**
     * Creates the group in one of two ways. With is_create_group_mid_page on, it hands the members
     * to ContactImpl and opens the confirm screen; that path never calls callback. Otherwise it
     * creates the conversation through ImConfigService behind a progress dialog and reports back
     * through callback.
     */
    private void createConversation(ArrayList<UserIdentityObject> identityObjects, SignCallback<Conversation> callback) {
        boolean isLag;
        if (AppConfig2.getBoolean("is_create_group_mid_page", false)) {
            Intent midActivityIntent = new Intent(this, ModularConfirmCreatingConversationActivity.class);
            ContactImpl.setMemberList(identityObjects);
            isLag = false;
            UserIdentityObject temp;
            // isLag ends true if any member's uid is above the large-uid threshold, and that marks
            // the group type as external on the confirm screen.
            for (Iterator iterator = identityObjects.iterator(); iterator.hasNext(); isLag |= temp != null && isLargeUid(temp.uid)) {
                temp = (UserIdentityObject) iterator.next();
            }

            if (isLag) {
                midActivityIntent.putExtra("groupType", this.getString(AppResources9.StringIds.group_type_external));
            } else {
                midActivityIntent.putExtra("groupType", "");
            }

            midActivityIntent.putExtra("biz_type", 1);
            this.startActivity(midActivityIntent);
        } else {
            ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
            final CastServiceController progress = new CastServiceController();
            progress.show(this, null);
            List<String> staffIds = new ArrayList();
            Iterator iterator = identityObjects.iterator();

            while (iterator.hasNext()) {
                UserIdentityObject temp = (UserIdentityObject) iterator.next();
                // Staff ids are uid strings; a member whose uid failed to parse is sent as 0.
                staffIds.add(String.valueOf(temp.uid));
            }

            configService.createConversation2(this, staffIds, new SignCallback<Conversation>() {
                @Override
                public void onError(ApiError error) {
                    if (progress != null) {
                        progress.dismiss();
                    }

                    if (callback != null) {
                        // The service error is replaced with a fixed ApiError, so the caller's
                        // toast shows a generic createConversation error text.
                        callback.onError(new ApiError("0", "createConversation error"));
                    }

                }

                @Override
                public void onSuccess(Conversation conversation) {
                    if (progress != null) {
                        progress.dismiss();
                    }

                    if (callback != null) {
                        callback.onSuccess(conversation);
                    }

                }
            });
        }
    }

    /**
     * The memo name is used as the display name, falling back to the plain name. A uid that does
     * not parse is logged and leaves uid unchanged: 0 for a fresh object, or the value already
     * there for one taken from a conversation.
     */
    private void fillIdentityObject(UserIdentityObject identityObject, ContactSelectModel selectedModel) {
        identityObject.displayName = selectedModel.getContactSelectObject().getMemoName();// 用户备注名需要获取一下
        if (TextUtils.isEmpty(identityObject.displayName)) {
            identityObject.displayName = selectedModel.getContactSelectObject().getName();
        }

        identityObject.mediaId = selectedModel.getContactSelectObject().getAvatar();
        identityObject.nick = selectedModel.getContactSelectObject().getName();

        try {
            identityObject.uid = Long.parseLong(selectedModel.getContactSelectObject().getUserId());
        } catch (Exception e) {
            TaurusLogger.error("im", "ModularMsgForwardActivity", "identityObject.uid is invalid");
            e.printStackTrace();
        }

    }

    /**
     * Returns true at the first external conversation or out-of-domain contact; an empty list
     * gives false.
     */
    private boolean containsOutDomainUser(List<ContactSelectModel> selectedModels) {
        Iterator iterator = selectedModels.iterator();

        while (iterator.hasNext()) {
            ContactSelectModel selectedModel = (ContactSelectModel) iterator.next();
            if (selectedModel.getConversation() != null) {
                if (ConversationUtils2.isExternalConversation(selectedModel.getConversation())) {
                    return true;
                }
            } else if (selectedModel.getContactSelectObject() != null && selectedModel.getContactSelectObject().isOutDomainUser()) {
                return true;
            }
        }

        return false;
    }

    private boolean isLargeUid(long uid) {
        // Strict comparison: 1000000000000001 counts as large, while 1000000000000000 does not.
        return uid > 1000000000000000L;
    }

    /**
     * Starts the second pass. It copies every extra of the current intent, so the message, mode
     * and ids carry over, then overrides the recipients and sets isBizHandleProcess. NEW_TASK is
     * needed because the start goes through the application context, not this activity.
     */
    private void startForwardActivity(Activity activity, ArrayList<MessageRecipientDataObject> recipients) {
        Intent intent = new Intent(activity, ModularMsgForwardActivity.class);
        if (activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }

        intent.putExtra("forwardMessageRecipients", recipients);
        intent.putExtra("isBizHandleProcess", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext2.getInstance().getApplication().startActivity(intent);
    }

    @Override
    public void showLoadingDialog(int messageRes) {
        super.showLoadingDialog(messageRes);
        // Both overloads attach the dismiss listener on a later pass of MainHandler's queue, after
        // super has run, and only if mLoadingDialog is non-null by then.
        this.postSetDismissListener();
    }

    @Override
    public void showLoadingDialog(String message) {
        super.showLoadingDialog(message);
        this.postSetDismissListener();
    }

    private void postSetDismissListener() {
        MainHandler.getHandler().post(() -> setDismissListener());
    }

    private void setDismissListener() {
        if (this.mLoadingDialog != null) {
            this.mLoadingDialog.setOnDismissListener(di -> onLoadingDismissed(di));
        }

    }

    /**
     * Any dismissal of the loading dialog leads to a canceled broadcast, which finishes every copy
     * registered for canceled. The broadcast is skipped once this activity is no longer alive.
     */
    private void onLoadingDismissed(DialogInterface di) {
        MainHandler.getHandler().post(() -> sendCancelBroadcast());
    }

    private void sendCancelBroadcast() {
        if (ActivityUtils.isActivityAlive(this)) {
            Intent intent = new Intent("action_message_multi_forward_canceled");
            LocalBroadcastManager.getInstance(ModularMsgForwardActivity.this).sendBroadcast(intent);
        }

    }

    private boolean isEncryptForwardV2Enabled() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // V2 encryption is the default: it is on when the config service is missing or the key is
        // absent.
        return configService == null ? true : configService.getBoolean("app_config", "im_encrypt_forward_v2_enable", true);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation, so finishing one pass and starting the next
        // shows no transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate for both passes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.forwardReceiver);
    }

    /**
     * Looks up each id with its own request and counts replies, both successes and failures, in
     * counter. callback.onSuccess runs once, when the count equals the number of ids. For example,
     * with 3 ids and one failure it gets 2 messages, in arrival order rather than id order.
     */
    private void fetchMessagesById(List<Long> messageIds, Callback<List<Message>> callback) {
        AtomicInteger counter = new AtomicInteger(0);
        List<Message> messages = new ArrayList(messageIds.size());
        Conversation conversation = this.srcConversation != null ? this.srcConversation : null;
        // The conversation id comes from the source conversation when one is known, else from the
        // conversation_id extra.
        String conversationId = conversation != null ? conversation.conversationId() : IntentExtras.getString(this.getIntent(), "conversation_id");
        // An empty id list completes at once with an empty list, so no request is made.
        if (messageIds.isEmpty()) {
            callback.onSuccess(messages);
            return;
        }

        for (Long messageId : messageIds) {
            IMInterface.getInterfaceImpl().getMessageById(
                    conversationId, messageId, new DataCallback2<Message>() {
                        @Override
                        public void onProgress(Message data, int progress) {

                        }

                        @Override
                        public void onDataReceived(Message message) {
                            messages.add(message);
                            checkComplete();
                        }

                        @Override
                        public void onException(String code, String reason) {
                            TraceUtil.recordTrace("im", "ModularMsgForwardActivity", code + "-" + reason);
                            // Failures still count toward completion; without this, one failed
                            // lookup would keep onSuccess from ever running.
                            checkComplete();
                        }

                        private void checkComplete() {
                            if (counter.incrementAndGet() == messageIds.size()) {
                                callback.onSuccess(messages);
                            }
                        }
                    });
        }

    }
}
