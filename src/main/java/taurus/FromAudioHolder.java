/*
 * Left-side voice row for received messages. It shows a red unread dot next to the bubble and
 * clears the dot when the player starts this row's message. It also swaps the bubble background
 * between pressed and normal on touch.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class FromAudioHolder extends AudioMessageHolder {
    private TextView redDot = null;

    public FromAudioHolder() {
        super(false);
        // playListener is a field initializer, which runs after super(false) and before this line,
        // so the listener registered here is not null.
        BootstrapHolder.getInstance().addListener(playListener);
    }

    @Override
    protected void initExtraViews(View rootView) {
        // Looked up from contentView, which AudioMessageHolder stores before it calls this hook.
        redDot = (TextView) this.contentView.findViewById(AppResources9.IdResources.chatting_redpoint_icon);
    }

    private Message activeMessage;
    private BootstrapHolder.PlayerListener playListener = new PlayerListenerAdapter () {

        @Override
        public Activity getActivity() {
            return activity;
        }

        // Compares against the string form of the message id that AudioMessageHolder gives the
        // player. The dot is cleared only for the message currently bound to this row.
        @Override
        public void onStart(Object messageId) {
            if (activeMessage != null && (String.valueOf(activeMessage.messageId()).equals(messageId))) {
                redDot.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
    };

    @Override
    protected void onBindExtra(Activity activity, Message message, MessageContent.AudioContent messageContent, int position) {
        Drawable redDotIcon = null;
        //语音转文本时 不显示红点
        boolean isTranslateLoading =false;
        // The dot is suppressed when the translate manager reports status 2 for this message. With
        // no manager, or outside a ChatMsgBaseActivity, only the read flag decides.
        if (activity instanceof ChatMsgBaseActivity) {
            AudioTranslateTaskManager audioTranslateTaskManager = AudioTranslateTaskManager.getInstance();
            AudioTranslateManager audioTranslateManager = audioTranslateTaskManager.getTranslateManager();
            if ( audioTranslateManager != null) {
               AudioTranslateManager.TranslateState translateState=audioTranslateManager.getTranslateState(message);
               if(translateState != null && translateState.status==2){
                   isTranslateLoading=true;
               }
            }

        }

        if (!message.iHaveRead() && !isTranslateLoading) {
            redDot.setCompoundDrawablePadding(ActivityUtils.dpToPx(activity, 3.0F));
            redDotIcon = activity.getResources().getDrawable(AppResources9.DrawableRes.red_dot_icon);
        }
        // Always called, with a null end drawable when no dot is wanted, so a reused row does not
        // keep the dot of its previous message.
        redDot.setCompoundDrawablesWithIntrinsicBounds(null, null, redDotIcon, null);

        // Remembered so the play listener can tell whether a playback start belongs to this row.
        activeMessage = message;
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from;
    }

    @Override
    public int getItemLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from_voice;
    }

    @Override
    protected void onTouchDown() {
        if (voiceContainer != null) {
            voiceContainer.setBackgroundResource(AppResources9.DrawableRes.im_chatfrom_bg_pressed);
        }
    }

    @Override
    protected void getNameLoader() {
        if (voiceContainer != null) {
            voiceContainer.setBackgroundResource(AppResources9.DrawableRes.im_chatfrom_bg_normal);
        }
    }
}
