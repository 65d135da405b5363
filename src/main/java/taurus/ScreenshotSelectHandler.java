/*
 * Turns a multi-select choice into a screenshot request: every message is supported, no tag or
 * hint is given, and forward broadcasts the messages as a list extra under the screenshot action.
 * Because dispatchForward also skips the conversation check for this type, it always forwards the
 * whole selection, sorted by creation time.
 */
package taurus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScreenshotSelectHandler extends MessageSelectHandler {
    protected ScreenshotSelectHandler() {
        // Both activity and host are null, so nothing here may rely on them.
        super(null, null);
    }

    @Override
    public void bindDescription(View view) {

    }

    @Override
    public void bindIcon(ImageView view) {

    }

    @Override
    public void bindLabel(TextView view) {

    }

    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        Intent intent = new Intent();
        intent.setAction("intent_action_multiselect_screenshot");
        // Copied into an ArrayList so the extra is a concrete list whatever List implementation
        // was passed in.
        ArrayList<Message> msgList = new ArrayList<Message>(messages);
        intent.putExtra("intent_key_multiselect_msglist", msgList);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        return null;
    }

    @Override
    public boolean isSupported(Message message) {
        return true;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void onDestroy() {

    }

}
