/*
 * Provides the forward-to-group header item in two variants, chosen by createItem's groupOnly
 * flag. Each opens the group conversation page through the navigator, with an intent rewriter that
 * copies this plugin's forwarding state into the launched intent. onInit reads source extras from
 * the plugin intent, and the share flags, handler, remind logic and source message from the shared
 * context, so it must run before either picker opens. Both rewriters set exactly one content
 * marker by fixed precedence (name card, then emotion or mini-app share, then system or SDK share,
 * else a plain message forward), then add mode, seed, limit and conversation ids. The direct
 * variant also supports opening a conversation directly and issues a fresh seed for restricted
 * messages.
 */
package taurus;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.RemindForwardHandler;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;

public class ForwardToGroupPlugin extends ForwardHeaderPlugin {
    private boolean fromEmotionShare = false;
    private boolean fromEmotionSend = false;
    private boolean fromSdkShare = false;
    private String messageId;
    private long menuSeed;
    private int forwardMode;
    private boolean fromSystemShare;  // 系统分享
    private int shareType = -1;
    /**
     * Cached item for the non-group-only variant, whose click runs showGroupPickerWithDirect.
     */
    private AdaptiveGridLayout.GridItem chatItem;
    /**
     * Cached item for the group-only variant, whose click runs showGroupPicker; it is kept apart
     * from chatItem because the listeners differ.
     */
    private AdaptiveGridLayout.GridItem groupItem;
    private int countLimit = 50;
    private String[] conversationIds;
    private NamecardDo nameCard;
    private MiniAppDo miniAppDo;
    private BaseForwardHandler forwardHandler;
    private boolean directOpenConversation;
    private RemindForwardHandler.RemindForwarAtyLogic remindLogic;
    private Message srcMessage;

    @Override
    public void onInit() {
        nameCard = (NamecardDo) IntentExtras.getObject(intent, "person_name_card");
        miniAppDo = (MiniAppDo) IntentExtras.getObject(intent, "intent_key_for_miniapp_msg");
        messageId = IntentExtras.getString(intent, "message_id");
        menuSeed = IntentExtras.getLong(intent, "intent_key_menu_seed", 0L);
        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        countLimit = IntentExtras.getInt(intent, "count_limit", 50);
        // A non-positive limit falls back to 50, matching the field default.
        if(countLimit <= 0)
            countLimit = 50;
        if(intent.hasExtra("conversation_ids")) {
            conversationIds = intent.getStringArrayExtra("conversation_ids");
        }

        // These primitive flags are copied once here, so the rewriters see the values present at
        // init time.
        fromEmotionShare = context.mFromEmotionShare;
        fromEmotionSend = context.mFromEmotionSend;
        fromSdkShare = context.mFromSDKShare;
        fromSystemShare = context.mFromSystemShare;
        shareType = context.mShareType;
        forwardHandler = context.mForwardHandler;
        directOpenConversation = context.mIsDirectOpenConversation;
        remindLogic = context.mRemindAtyLogic;
        srcMessage = context.mSrcMessage;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean groupOnly) {
        String toGroupTitle = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_transmit_to_group);
        // Mode 1 swaps in the select-group title; both variants share whichever title is chosen.
        if (forwardMode == 1) {
            toGroupTitle = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_transmit_select_group);
        }
        // groupOnly selects the plain picker; otherwise the direct-open variant is used. Each
        // variant is built lazily and reused.
        if(groupOnly) {
            if (groupItem == null)
                groupItem = buildItem(toGroupTitle, ResourceUtils.getString(ResourceIds.AltStringIds.icon_group), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGroupPicker();
                    }
                });
            return groupItem;
        } else {
            if (chatItem == null)
                chatItem = buildItem(toGroupTitle, ResourceUtils.getString(ResourceIds.AltStringIds.icon_group), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGroupPickerWithDirect();
                    }
                });
            return chatItem;
        }
    }

    private void showGroupPicker() {
        UserTracker.getInstance().ctrlClicked("forward_page_group");

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // Inside the rewriter, the parameter intent is the outgoing one and shadows the plugin's
        // own intent field.
        navigator.from(activity).to("https://qr.example/group_conversation.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // A name card wins over every share flag; e.g. a name card plus an emotion share
                // only writes name_card_forward.
                if (nameCard != null) {
                    intent.putExtra("name_card_forward", true);
                } else if (fromEmotionShare || fromEmotionSend || miniAppDo != null) {
                    intent.putExtra("from_share", true);
                } else if (fromSystemShare || fromSdkShare) {
                    // System and SDK shares also carry the share type taken from the context.
                    intent.putExtra("from_share", true);
                    intent.putExtra("extra_share_type", shareType);
                } else {
                    // The fallback treats the launch as a plain message forward identified by
                    // messageId.
                    intent.putExtra("message_id", messageId);
                    intent.putExtra("msg_forward", true);
                }
                intent.putExtra("choose_mode", 0);
                intent.putExtra("intent_key_message_multiple_send", true);

                // Current recipients are passed only when the view exists and its list is
                // non-empty.
                if (host.getRecipientsView() != null) {
                    ArrayList<MessageRecipientDataObject> data = host.getRecipientsView().getRecipientList();
                    if (data != null && !data.isEmpty()) {
                        intent.putParcelableArrayListExtra("conversation", data);
                    }
                }

                if (forwardHandler != null) {
                    intent.putExtra("intent_key_message_forward_handler", forwardHandler);
                }
                // The seed from the launching intent is passed unchanged here, with no restriction
                // check, unlike the direct variant.
                intent.putExtra("intent_key_menu_seed", menuSeed);
                intent.putExtra("intent_key_im_forward_mode", forwardMode);
                intent.putExtra("count_limit", countLimit);

                // Conversation ids are forwarded only when the launching intent carried them.
                if(conversationIds != null) {
                    intent.putExtra("conversation_ids", conversationIds);
                }


                return intent;
            }
        });
    }

    private void showGroupPickerWithDirect() {
        UserTracker.getInstance().ctrlClicked("forward_page_group");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.example/group_conversation.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (nameCard != null) {
                    intent.putExtra("name_card_forward", true);
                } else if (fromEmotionShare || fromEmotionSend || miniAppDo != null) {
                    intent.putExtra("from_share", true);
                } else if (directOpenConversation && null != ForwardToGroupPlugin.this.intent) {
                    intent.putExtra("key_direct_uri", String.valueOf(ForwardToGroupPlugin.this.intent.getData()));
                    intent.putExtra("key_direct_open_conversation", directOpenConversation);
                    intent.putExtra("intent_direct_open_conversation_logic", remindLogic);
                } else if (fromSystemShare || fromSdkShare) {
                    intent.putExtra("from_share", true);
                    intent.putExtra("extra_share_type", shareType);
                } else {
                    intent.putExtra("message_id", messageId);
                    intent.putExtra("msg_forward", true);
                    // A message judged open-crypto has the forward dialog turned off for the
                    // target page.
                    if(OpenEncryptUtils.isMessageOpenCrypto(srcMessage)){
                        intent.putExtra("intent_key_show_forward_dialog", false);
                    }
                    intent.putExtra("share_realm_context",
                            forwardHandler.getRealContext());
                }
                intent.putExtra("intent_key_im_forward_mode", forwardMode);
                // For a restricted source message, a fresh seed is both stored on the host and
                // sent in the intent. Otherwise the seed from the launching intent is reused.
                if (ForwardChecker.getInstance().isRestricted(srcMessage)) {
                    long seed = ActivityUtils.generateSeed();
                    host.setForwardId(seed);
                    intent.putExtra("intent_key_menu_seed", seed);
                } else {
                    intent.putExtra("intent_key_menu_seed", menuSeed);
                }

                intent.putExtra("count_limit", countLimit);

                if(conversationIds != null) {
                    intent.putExtra("conversation_ids", conversationIds);
                }
                return intent;
            }
        });
        // These events are recorded right after the navigation request, and only for modes 1 and
        // 5; the page event above fires for every mode.
        if(forwardMode == 1)
            UserTracker.getInstance().ctrlClicked("contact_chooser_pickfromconversation");
        else if(forwardMode == 5)
            UserTracker.getInstance().ctrlClicked("mail_chat2_selectgroup");
    }

}
