/*
 * Provides the create-new-chat header item, shown whenever groupOnly is false, which opens the
 * contact chooser with a bundle describing what is being forwarded. onInit copies intent extras
 * (name card, mini app, mail id and title, mode, message id, seed) and share flags from the shared
 * context. It must run before the click. showNewChatPicker writes one content marker by fixed
 * precedence, then adds the mode and seed, the contact flags and the host's selected keys. Unlike
 * the contact plugin, the selection limit comes from ChatConstants.maxCount rather than from a
 * count_limit extra.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.im.Message;

import java.util.Set;

public class ForwardToNewChatPlugin extends ForwardHeaderPlugin {
    private boolean fromEmotionSend = false;
    private boolean fromEmotionShare = false;
    private boolean fromEmailSend = false;
    private boolean fromSdkShare = false;
    // 系统分享
    private boolean fromSystemShare;
    /**
     * Defaults to -1 and is replaced by the context's share type in onInit.
     */
    private int shareType = -1;

    private String messageId;
    private long menuSeed;
    private int forwardMode;
    private AdaptiveGridLayout.GridItem newChatItem;
    private NamecardDo nameCard;
    private MiniAppDo miniAppDo;
    private String mailMsgId;
    private String mailTitle;
    private Message srcMessage;

    @Override
    public void onInit() {
        nameCard = (NamecardDo) IntentExtras.getObject(intent, "person_name_card");
        miniAppDo = (MiniAppDo) IntentExtras.getObject(intent, "intent_key_for_miniapp_msg");
        mailMsgId = intent.getStringExtra("intent_key_mail_msg_id");
        mailTitle = intent.getStringExtra("mail_title");
        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        messageId = IntentExtras.getString(intent, "message_id");
        menuSeed = IntentExtras.getLong(intent, "intent_key_menu_seed", 0L);

        fromEmotionSend = context.mFromEmotionSend;
        fromEmotionShare = context.mFromEmotionShare;
        fromSystemShare = context.mFromSystemShare;
        fromEmailSend = context.mFromEmailSend;
        fromSdkShare = context.mFromSDKShare;
        shareType = context.mShareType;
        srcMessage =context.mSrcMessage;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean groupOnly) {
        // Any non-group-only header gets the item, built once and reused; group-only returns null.
        if(!groupOnly) {
            if(newChatItem == null)
                newChatItem = buildItem(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_transmit_create_new_chat),ResourceUtils.getString(ResourceIds.AltStringIds.icon_XDS_FrameMessage),  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNewChatPicker();
                    }
                });
            return newChatItem;
        } else
            return null;
    }

    private void showNewChatPicker() {
        Bundle bd = new Bundle();
        String title = ResourceUtils.getString(ResourceIds.AltStringIds.act_create_conversation);
        bd.putString("title", title);
        bd.putInt("choose_people_action", 1);
        // Precedence runs name card, emotion or mini-app share, email send, system or SDK share,
        // then message id. Anything else falls through to a generic share.
        if (nameCard != null) {
            bd.putBoolean("name_card_forward", true);
        } else if (fromEmotionSend || fromEmotionShare || miniAppDo != null) {
            bd.putBoolean("from_share", true);
        } else if (fromEmailSend) {
            bd.putBoolean("from_mail", true);
            bd.putString("intent_key_mail_msg_id", mailMsgId);
            bd.putString("conversation_title", mailTitle);
            UserTracker.getInstance().ctrlClicked("mail_2chat_creatnew");
        } else if (fromSystemShare || fromSdkShare) {
            bd.putBoolean("from_share", true);
            bd.putInt("extra_share_type", shareType);
        } else if (!TextUtils.isEmpty(messageId)) {
            bd.putString("message_id", messageId);
            bd.putBoolean("msg_forward", true);
        } else {
            bd.putBoolean("from_share", true);
            bd.putInt("extra_share_type", shareType);
        }
        if(forwardMode == 5)
            UserTracker.getInstance().ctrlClicked("mail_chat2_creatnew");
        bd.putInt("intent_key_im_forward_mode", forwardMode);
        // For a restricted source message, a fresh seed is stored on the host and sent in the
        // bundle; otherwise the launch seed is reused.
        if (ForwardChecker.getInstance().isRestricted(srcMessage)) {
            long seed = ActivityUtils.generateSeed();
            host.setForwardId(seed);
            bd.putLong("intent_key_menu_seed", seed);
        } else {
            bd.putLong("intent_key_menu_seed", menuSeed);
        }

        bd.putBoolean("hide_org_external", false);
        bd.putBoolean("show_local_contact", ConversationUtils2.isLocalContactEnabled());

        // The host's selected keys are passed as an array only when non-empty.
        final Set<String> domainSet = host.getSelectedKeys();
        if (null != domainSet
                && !domainSet.isEmpty()) {
            // A failure while converting the keys is logged and the key is left out; the chooser
            // still opens.
            try {
                bd.putStringArray("intent_key_domain_enable_choose_group",
                        domainSet.toArray(new String[domainSet.size()]));
            } catch (Exception e) {
                Logger3.log("IMForwardToNewChatPlugin", CommonUtils.getStackMsg(e));
            }
        }
        UserTracker.getInstance().ctrlClicked("forward_page_create_new_chat");

        // Navigation happens after the page event, with ChatConstants.maxCount as the selection
        // limit.
        ContactInterface.getInterfaceImpl().navToChoosePage(activity,
                null,
                0,
                ChatConstants.maxCount,
                ResourceIds.AltStringIds.create_conversation_choose_limit,
                false,
                bd);
    }
}
