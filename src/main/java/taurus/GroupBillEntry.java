/*
 * Chat app entry for group bill payment. isAvailable hides it when the chat activity's
 * collect-payment slot exists but is not visible. Otherwise it requires a main org in the CN
 * nation, a type-2 conversation, an enabled wallet, the wallet setting and feature 26. onClick
 * either shows the bill authority dialog or opens a web page for the current conversation, using
 * preferences to record the first click and the first entry.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

public class GroupBillEntry extends ChatAppEntry {

	public GroupBillEntry(Activity activity, ChatContext chatContext) {
		super(activity, chatContext, ConversationPlusConfig.EntryType.GroupBill);

        setIconAndTitle(AppResources.Ids.icon_gather_fill, AppResources.Ids.dt_pay_group_bill_pay, false);
	}


	@Override
	public boolean isAvailable() {
		Conversation conversation = getConversation();

        // Starts true, so activities other than ChatMsgActivity, or a missing slot, skip the slot
        // check.
        boolean groupBillModuleReady = true;
        if (activity instanceof ChatMsgActivity) {
            ChatMsgActivity chatMsgActivity = (ChatMsgActivity) activity;
            ViewPlugin collectPaymentSlot = chatMsgActivity.collectPaymentSlot();
            // A null visibility counts as hidden and makes the entry unavailable.
            if (collectPaymentSlot != null && (collectPaymentSlot.getVisible() == null || !collectPaymentSlot.getVisible())) {
                groupBillModuleReady = false;
            }
        }

        if (groupBillModuleReady) {
            groupBillModuleReady = ContactInterface.getInterfaceImpl().isMainOrgNationCN() &&
                    conversation != null &&
                    conversation.type() == 2 &&
                    RedPacketInterface.getInterfaceImpl().isWalletEnabled() &&
                    RealmInterface.getInterfaceImpl().getSettingConfigBoolean("wallet", true) &&
                    isFeatureEnabled(26);
        }

        return groupBillModuleReady && isFeatureEnabled(26);

	}


	@Override
	public void onClick(View v) {
	    // When showBillAuthorityDialog returns true no page opens, and the guide is tracked only
	    // while the clicked flag is still false.
	    if (GroupBillUtils.showBillAuthorityDialog(activity, getConversation())) {
            if (!PreferenceStore.getBoolean("pref_key_group_bill_app_clicked", false)) {
                PreferenceStore.putBoolean("pref_key_group_bill_app_clicked", true);
                chatAnalytics.trackGroupBillGuide();
            }
        } else {
            PreferenceStore.putBoolean("pref_key_group_bill_app_clicked", true);

            String currentConversationId = chatAnalytics.getCurrentConversationId();
            // With no current conversation id the clicked flag is still set but no page opens.
            if (TextUtils.isEmpty(currentConversationId)) {
                return;
            }

            String groupBillUrl;
            // While the first-entry flag is set, the intro page with the encrypted conversation id
            // is used; the flag is cleared right after, so later clicks use the group bill URL
            // from RedPacketInterface.
            if (PreferenceStore.getBoolean("pref_key_group_bill_first_entry")) {
                groupBillUrl = "https://tms.example/markets/app/graypayintroduce?wh_ttid=phone&cid=" + RedPacketInterface.getInterfaceImpl().getEncryptedCid(currentConversationId);
            } else {
                groupBillUrl = RedPacketInterface.getInterfaceImpl().getGroupBillUrl(currentConversationId);
            }

            PreferenceStore.putBoolean("pref_key_group_bill_first_entry", false);

            Bundle bundle = new Bundle();
            bundle.putString("url", groupBillUrl);
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage(activity, bundle);

            chatAnalytics.trackEvent("chat_aapay_click", null);
        }

	}

}
