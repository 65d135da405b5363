/*
 * Shows a call record (voice, video, business dial or phone call) as a chat bubble.
 * bindConfMessage reads a ConfStateDo from the message, picks the icon, sets a title with the dial
 * prompt colored, and decides whether a red dot shows. Read state is pinned per Activity in the
 * "tele-read-context" local extra: the first bind stores "context-remote" if the message was
 * already read, or the Activity's hashCode otherwise, and later binds compare against it.
 * onRecalled relies on the message that bindConfMessage stores in the red dot's tag.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 视\音频会话聊天Item
 */
public class ConfCallChatItem extends BaseConfChatItem {

    private TextView redPointIcon;

    public ConfCallChatItem(boolean isSelfSend) {
        super(isSelfSend);
    }

    @Override
    protected void initViews(View view) {
        this.redPointIcon = (TextView) view.findViewById(ResourceIds.IdRes.chatting_redpoint_icon);

        // 切换成气泡样式
        View container = view.findViewById(ResourceIds.IdRes.rl_container);
        if (container != null) {
            // Gives the row container the normal sender-side bubble (isReciver false) when the
            // layout has one.
            container.setBackgroundResource(ChatBubbleHelper.getNormalBubbleBackground(false));
        }

    }

    @Override
    protected void bindConfMessage(Activity activity, Message message, int messagePosition) {
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        // Messages without a ConfStateDo are left unbound.
        if (!(thirdPartyDo instanceof ConfStateDo)) {
            return;
        }

        String title = getNameScheme(message);
        final String dialString = activity.getString(ResourceIds.AltStringIds.dt_im_chat_conf_click_dial);

        ConfStateDo confState = (ConfStateDo) thirdPartyDo;
        TeleConfCommonConsts.VoipStateType returnCode = TelConfInterface.getInterfaceImpl().getVoipStateType(confState.errCode);
        // Types 0 to 3 set the icon; only type 3 replaces the title, appending the dial prompt so
        // highlightText finds it. Other types keep the name-scheme title and get a span only if it
        // already contains the prompt.
        if (confState.type == 0) {
            //"语音"
            iconView.setText(ResourceIds.AltStringIds.icon_voipphone);
        } else if (confState.type == 1) {
            //"视频"
            iconView.setText(ResourceIds.AltStringIds.icon_video);
        } else if (confState.type == 2) {
            //"专业拨号"
            iconView.setText(ResourceIds.AltStringIds.icon_bizcall);
        } else if (confState.type == 3) {
            //"普通电话"
            iconView.setText(ResourceIds.AltStringIds.icon_mobilephone);
            title = StringUtils3.concat(activity.getString(ResourceIds.AltStringIds.dt_conference_single_normalcall), " ", dialString);
        }
        titleView.setText(highlightText(title, dialString));

        //处理小红点的显示
        if (confState.state != 0 && TeleConfCommonConsts.VoipStateType.STATE_REJECTED != returnCode
            && confState.callerUid != UserEngineInterface.getInterfaceImpl().getCurrentUid()
            && !hasUnreadInContext(activity, message) && !Boolean.parseBoolean(message.extension("tele-recalled"))) {
            this.redPointIcon.setVisibility(View.VISIBLE);
        } else {
            this.redPointIcon.setVisibility(View.GONE);
        }
        // Runs after the dot decision so the first bind still sees an empty context.
        markReadInContext(activity, message);
        // Kept for onRecalled, which marks this message as recalled.
        this.redPointIcon.setTag(message);
    }

    @Override
    protected void onRecalled() {
        super.onRecalled();
        this.redPointIcon.setVisibility(View.GONE);

        // The "tele-recalled" extension keeps the dot hidden on later binds of the same message.
        Object tag = this.redPointIcon.getTag();
        if (tag != null && tag instanceof Message) {
            ((Message) tag).updateLocalExtension("tele-recalled", String.valueOf(true));
        }
    }

    /**
     * An empty context defers to message.iHaveRead(); a stored context returns false only for the
     * Activity whose hashCode it holds.
     */
    private boolean hasUnreadInContext(Context activity, Message message) {
        if (activity == null || message == null) {
            return false;
        }
        String contextID = null;
        Map<String, String> extras = message.localExtras();
        if (extras != null) {
            contextID = extras.get("tele-read-context");
        }
        if (TextUtils.isEmpty(contextID)) {
            return message.iHaveRead();
        } else {
            if (contextID.equals(String.valueOf(activity.hashCode()))) {
                return false;
            }
            return true;
        }
    }

    private void markReadInContext(Context activity, Message message) {
        if (activity == null || message == null) {
            return;
        }
        Map<String, String> extras = message.localExtras();
        String contextID = null;
        if (extras != null) {
            contextID = extras.get("tele-read-context");
        }
        if (TextUtils.isEmpty(contextID)) {
            // Only the first Activity to bind writes the context; later binds leave the stored
            // value in place.
            if (extras == null) {
                extras = new HashMap<String, String>();
            }
            extras.put("tele-read-context",
                message.iHaveRead() ? "context-remote" : String.valueOf(activity.hashCode()));
            message.updateLocalExtras(extras);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_from;
    }

    @Override
    protected int getConfResultLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_from_conf_result;
    }

    private SpannableString highlightText(String message, String dialString) {
        // Returns null when either string is empty; otherwise colors the first occurrence of
        // dialString. Example: a dialString of length 6 found at index 10 gets a span from 10 to
        // 16.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(dialString)) {
            return null;
        }
        SpannableString spannedMessage = new SpannableString(message);
        int index = message.indexOf(dialString);
        if (index >= 0) {
            int end = index + dialString.length();
            int color = AppContext2.getInstance().getApplication().getResources().getColor(ResourceIds.ColorIds.ui_common_blue1_color);
            spannedMessage.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedMessage;
    }
}
