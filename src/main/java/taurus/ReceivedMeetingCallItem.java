/*
 * Received conference call row whose view becomes clickable after the titled binding. A click
 * reads the ConfStateDo from the message extras and collects each user id other than the current
 * user's as a string. When the meeting module is available it starts a voice call for type 0 or a
 * video call for type 1, then tracks the click and calls onRecalled.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.telebase.models.ConfStateDo;
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceivedMeetingCallItem extends ReceivedTitledItem {
    
    @Override
    protected void bindExtra(Activity context, final Message message, int position) {
        super.bindExtra(context, message, position);
        
        if (view != null) {
            view.setOnClickListener(view -> handleCallClick(message, view));
        }
    }
    
    private void handleCallClick(Message message, View view) {
        // A missing message, or extras that are not a ConfStateDo, end the click with no call and
        // no tracking.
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
        // Without the meeting module the click ends here, so neither tracking nor onRecalled runs.
        if (!MeetingModuleInterface.isModuleAvailable()) return;
        if (callBackDo.type == 0) {
            MeetingModuleInterface.getModule().createAVCall(activity, "voiceCall", otherUids);
        } else if (callBackDo.type == 1) {
            MeetingModuleInterface.getModule().createAVCall(activity, "videoCall", otherUids);
        } else if (callBackDo.type == 2) {
        } else {
        }
        
        // Track the event
        Map<String, String> params = new HashMap<>();
        // The format is the raw type number, e.g. "1" for a video call; types other than 0 and 1
        // start no call but are still tracked.
        params.put("format", String.valueOf(callBackDo.type));
        UserTracker.getInstance().ctrlClicked("chat_msg_recall_click", params);
        
        onRecalled();
    }
}
