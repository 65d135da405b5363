/*
 * Watches incoming chat messages and, for a call that did not connect, inserts a system tip into
 * that conversation pointing to call settings. register attaches the listener when the
 * missed-call-tips switch is on. Each added message then goes through checkVoipNotConnected, which
 * filters by feature switch, region, foreground state, message payload and sender. It also
 * throttles to one tip per 24 hours using a stored timestamp. sendNotConnectedGuide builds the tip
 * text with two highlighted link ranges and passes the message to sendToLocalDG.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.adapter.MessageDelegate;

import java.util.List;

public class VoipBeginnerGuideManager {
    /**
     * Color resource as hex text with a leading #. Integer.toHexString keeps the alpha byte and
     * drops leading zeros, so an opaque color such as 0xFF1A2B3C becomes #ff1a2b3c.
     */
    private static final String highlightColor = DDStringBuilderProxy.getDDStringBuilder().append("#").append(Integer.toHexString(ResourceUtils.getColor(AppResources4.ColorRes.ui_common_blue1_color))).toString();
    /**
     * Eagerly created single instance; the listener field belongs to it, so repeated register
     * calls reuse the same listener object.
     */
    private static final VoipBeginnerGuideManager INSTANCE = new VoipBeginnerGuideManager();
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onAdded(List<Message> messages, MessageListener.DataType dataType) {
            // Only additions are inspected, each added message in turn; changes and removals are
            // ignored.
            if(messages != null && messages.size() > 0) {
                for (Message message : messages) {
                    VoipBeginnerGuideManager.this.checkVoipNotConnected(message);
                }
            }

        }

        @Override
        public void onChanged(List<Message> messages) {
        }

        @Override
        public void onRemoved(List<Message> messages) {
        }
    };

    private VoipBeginnerGuideManager() {
    }

    public static VoipBeginnerGuideManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        // With the switch off, no listener is attached and this instance produces no tips.
        if(!AvMeetingSwitches.isEnableMissedCallTipsInChat()) {
            return;
        }

        MessageService messageService = IMEngine.getIMService(MessageService.class);
        if(messageService == null) {
            MeetingLogger.logError("VoipBeginnerGuideManager", "messageService is null");
        } else {
            messageService.addMessageListener(this.messageListener);
        }

    }

    private void checkVoipNotConnected(Message message) {
        // All three gates must pass: the feature flag is on, the current user is not overseas, and
        // the app is in the foreground. Otherwise only an error log is written.
        if(FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_voip_not_connect_tip_show") && !ContactInterface.getInterfaceImpl().isCurrentUserOverseas(AppContext2.getInstance().getApplication(), false, true) && ActivityUtils.isAppForeground()) {
            Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
            // Only conference-state payloads sent by someone other than the current user are
            // considered, and a state of 0 is skipped.
            if(thirdPartyDo instanceof ConfStateDo && message.senderId() != AppContext2.getInstance().getAppDelegate().getUid()) {
                ConfStateDo confState = (ConfStateDo)thirdPartyDo;
                if(confState.state != 0) {
                    TeleConfCommonConsts.VoipStateType voipStateType = TelConfInterface.getInterfaceImpl().getVoipStateType(confState.errCode);
                    if(message.conversation() != null) {
                        long createdAt = message.createdAt();
                        // When no time is stored, the default is createdAt itself, so elapsed is 0
                        // and the first qualifying message passes. Example: stored 1,000 and a new
                        // message at 1,000 + 3,600,000 gives one hour and is skipped; at 1,000 +
                        // 86,400,000 it sends.
                        long elapsed = Math.abs(createdAt - PreferenceStore.getLong("preference_key_voip_call_not_connected_time", createdAt));
                        // 86400000 ms is 24 hours. A message whose createdAt equals the stored
                        // time also passes, because elapsed is 0, and rejected calls never produce
                        // a tip.
                        if((elapsed >= 86400000L || elapsed == 0L) && voipStateType != TeleConfCommonConsts.VoipStateType.STATE_REJECTED) {
                            this.sendNotConnectedGuide(message.conversation());
                            // The stored time is only updated after sending, so skipped messages
                            // do not push the window forward.
                            PreferenceStore.putLong("preference_key_voip_call_not_connected_time", createdAt);
                        }

                    }
                }
            }
        } else {
            MeetingLogger.logError("VoipBeginnerGuideManager", "checkSendVoipCallMsg feature close");
        }
    }

    private void sendNotConnectedGuide(Conversation conversation) {
        if(conversation == null) {
            return;
        }

        TraceFacade.commitCount("avmeeting", "av_send_voip_call_not_connected_guide", 1L);
        UserTracker.getInstance().commitCountEvent("Chat", "VoIPCallNotConnectedGuide", "tele_conf", 1.0D);
        MeetingLogger.logInfo("VoipBeginnerGuideManager", "trySendVoIPCallNotConnectedGuide");
        // The text is prefix, settingTips, a space and settingLink, joined in that order; the link
        // offsets below are computed from these pieces.
        String prefix = StringUtils3.join(new String[]{AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.dt_im_chat_conf_call_missed_setting_tip), AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.dt_common_comma)});
        String settingTips = AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.im_chat_conf_call_missed_sys_setting_tips);
        String settingLink = AppContext2.getInstance().getApplication().getString(AppResources4.StringRes.dt_im_chat_conf_call_missed_setting_link);
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(StringUtils3.join(new String[]{prefix, settingTips, " ", settingLink}));
        IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, Message.CreatorType.SYSTEM);
        SystemLinkDo systemLink = new SystemLinkDo();
        // Two link ranges: the first covers settingTips and targets the conference helper URI, the
        // second covers settingLink and targets a fixed app URI.
        systemLink.links = new SystemLinkElementDo[2];
        systemLink.type = 104;
        systemLink.style = 5;
        systemLink.links[0] = new SystemLinkElementDo();
        // Offsets index into the joined text. Example: a prefix of length 10 and settingTips of
        // length 6 put the first range at 10 with length 6 and the second at 10 + 6 + 1 = 17, the
        // extra 1 skipping the space.
        systemLink.links[0].loc = prefix.length();
        systemLink.links[0].len = settingTips.length();
        systemLink.links[0].color = highlightColor;
        systemLink.links[0].action = 1;
        systemLink.links[0].url = TelConfInterface.getInterfaceImpl().getTelConfHelperUri();
        systemLink.links[1] = new SystemLinkElementDo();
        systemLink.links[1].loc = prefix.length() + settingTips.length() + 1;
        systemLink.links[1].len = settingLink.length();
        systemLink.links[1].color = highlightColor;
        systemLink.links[1].action = 1;
        systemLink.links[1].url = "taurus://taurusclient/action/avmeeting/to_common_guide";
        // The display type and link payload are set on the message, and the payload is also
        // written into the message attributes as a string map when a builder is available.
        MessageExtras.setMsgDisplayType(message, MsgDisplayType.System);
        MessageExtras.setThirdPartyDo(message, systemLink);
        MessageBuilder messageBuilder = IMEngine.getIMService(MessageBuilder.class);
        if(messageBuilder != null) {
            messageBuilder.appendAttributes(message, 0L, DoUtils.Do2StringMap(systemLink));
        }

        // The message only reaches sendToLocalDG when it is a MessageDelegate; otherwise nothing
        // is sent.
        if(message instanceof MessageDelegate) {
            ((MessageDelegate)message).sendToLocalDG(conversation, null);
        }

    }
}
