/*
 * Sent conference call row whose click starts a new call with the same participants. After the
 * titled binding, the row view gets a listener that reads the ConfStateDo from the message extras
 * and keeps each user id other than the current user's as a string. If the meeting module is
 * available, it creates a voice call for type 0 or a video call for type 1. No event is tracked.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;

/**
 * sent conference call item with title extension
 */
public class SentMeetingCallItem extends SentTitledItem {
    
    private static final String TAG = SentMeetingCallItem.class.getSimpleName();

    @Override
    protected void bindExtra(Activity context, final Message message, int position) {
        super.bindExtra(context, message, position);
        
        if (view != null) {
            view.setOnClickListener(view -> handleCallClick(message, view));
        }
    }
    
    private void handleCallClick(Message message, View view) {
        // A missing message, or extras that are not a ConfStateDo, make the click do nothing.
        if (null == message) return;
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        if (!(thirdPartyDo instanceof ConfStateDo)) return;

        final ConfStateDo callBackDo = (ConfStateDo) thirdPartyDo;
        Long[] users = callBackDo.users;
        ArrayList<String> otherUids = new ArrayList<>();
        if (users != null) {
            for (Long uid : users) {
                if (uid != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                    otherUids.add(uid.toString());
                    uid.longValue();
                }
            }
        }
        if (!MeetingModuleInterface.isModuleAvailable()) return;
        if (callBackDo.type == 0) {
            MeetingModuleInterface.getModule().createAVCall(activity, "voiceCall", otherUids);
        } else if (callBackDo.type == 1) {
            MeetingModuleInterface.getModule().createAVCall(activity, "videoCall", otherUids);
        } else if (callBackDo.type == 2) {
        } else {
        }
    }
}
