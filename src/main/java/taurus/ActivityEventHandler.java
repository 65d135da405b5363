/*
 * Handles activity-module chat events. Only the SEND_ACTIVITY kind does anything: it builds a
 * deep-link URL for the event's conversation and passes it to the main module's web-view
 * navigation. Events are dropped without effect when they are null, carry no data or extras, lack
 * an Activity context, or have an empty "cid" extra.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.ActivityEvent;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class ActivityEventHandler implements EventVisitor<ActivityEvent> {

    @Override
    public void visit(ActivityEvent actEvent) {
        if (actEvent == null || actEvent.getData() == null) {
            return;
        }
        // Other event kinds fall through the switch and are ignored.
        switch (actEvent.getData()) {
            case SEND_ACTIVITY: {
                openMiniAppChat(actEvent);
                break;
            }
        }
    }

    private void openMiniAppChat(ActivityEvent actEvent) {
        if (actEvent.getExtras() == null) {
            return;
        }
        Object context = actEvent.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        String conv = actEvent.getExtras().get("cid");
        if (TextUtils.isEmpty(conv)) {
            return;
        }
        // The id is appended after the already-encoded "cid=" query and is not encoded itself, so
        // a cid of "abc" gives a query ending in "cid%3Dabc".
        String url = StringUtils3.concat(
                "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&query=cid%3D", conv);
        Bundle param = new Bundle();
        param.putString("url", url);
        MainModuleInterface.getInterfaceImpl().nav2WebViewPage((Activity) actEvent.getContext(), param);
    }

}
