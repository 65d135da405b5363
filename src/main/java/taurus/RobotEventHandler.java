/*
 * Handles robot events by kind; only the open-chat-robot kind acts, copying the event's string
 * extras into a Bundle and asking the main module to navigate the event's activity to the robot
 * page of the conversation id in those extras.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.RobotEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class RobotEventHandler implements EventVisitor<RobotEvent> {

    @Override
    public void visit(RobotEvent robotEvent) {
        // A null event or an event with no kind does nothing.
        if (robotEvent == null || robotEvent.getData() == null) {
            return;
        }
        // The store, profile and relation pages have no target yet and are ignored.
        switch (robotEvent.getData()) {
            case OPEN_CHAT_ROBOT: {
                openChatRobot(robotEvent);
                break;
            }
        }
    }

    private void openChatRobot(RobotEvent robotEvent) {
        // The navigation needs an Activity as its starting context, so any other context or
        // missing extras end here.
        if (!(robotEvent.getContext() instanceof Activity) || robotEvent.getExtras() == null) {
            return;
        }
        String cid = robotEvent.getExtras().get("cid");
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        Bundle extras = new Bundle();
        // Every extra is copied, the cid included, so the robot page receives it twice: as an
        // argument and in the bundle.
        for (java.util.Map.Entry<String, String> entry : robotEvent.getExtras().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        MainModuleInterface.getInterfaceImpl().nav2RobotPage((Activity) robotEvent.getContext(), cid, extras);
    }

}
