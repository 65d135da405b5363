/*
 * Shows a snackbar confirming that content was forwarded, then records a tracking event. The text
 * names the selected conversation's title, plus the count when several targets were chosen. When
 * there is a single target that is not the conversation currently open, the snackbar also gets an
 * action that navigates to that conversation.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * detail：转发成功提示
 */
public class ForwardSuccessToast {

    /**
     * 弹出转发成功提示
     */
    public static void showSnackBar(Activity activity, boolean isSingle, Conversation selectItem, int selectSize){
        // Returns early with only a log line, so neither a snackbar nor a tracking event is
        // produced.
        if (activity == null || selectItem == null){
            Logger3.log("ForwardCompleteSnackBar", "showSnackBar params null");
            return;
        }

        String tipStr = buildToastText(selectItem, selectSize);

        String actionText = null;
        View.OnClickListener onClickListener = null;

        // Offers the jump action only for a single target, and only when that target is not
        // already the current conversation, so the action never reopens the page the user is on.
        if (selectSize <= 1 && !TextUtils.equals(selectItem.conversationId(), CurrentUserHolder.getInstance().getCurrentConversationId())){
            actionText = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_to_see_see);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The foreground activity is looked up at click time instead of using the
                    // passed activity, because the user may have moved on since the snackbar
                    // appeared.
                    LifecycleMonitor monitor = (LifecycleMonitor) Doraemon
                            .getArtifact("LIFECYCLE");
                    IMInterface.getInterfaceImpl().navToConversationPage(monitor.getForegroundTopActivity(), selectItem, false);
                    UserTracker.getInstance().ctrlClicked("forward_success_toast_click");
                }
            };
        }
        SnackBarHelper.show(activity, isSingle, tipStr, actionText, onClickListener);

        Map<String, String> map = new HashMap<>(1);
        // A selectSize of 0 or 1 is tagged "single", and 2 or more is tagged "multi".
        map.put("forward_success_select_type", selectSize <= 1 ? "single" : "multi");
        UserTracker.getInstance().customEvent("forward_success_show_toast", map);
    }

    /**
     * 构建提示文案
     */
    private static String buildToastText(Conversation selectItem, int selectSize){
        // The title always comes from selectItem, even when several conversations were chosen.
        String selectItemTitle = ConversationUtils2.getTitle(DingtalkConversation.castToDisplay(selectItem));
        Context context = ResourceUtils.getContext();

        if (selectSize <= 1){
            return context.getString(ResourceIds.AltStringIds.dt_im_transmit_tips_content_single_AT, selectItemTitle);
        }
        // The count is passed as a string, so selectSize 3 is formatted as "3" alongside the
        // title.
        return context.getString(ResourceIds.AltStringIds.dt_im_transmit_tips_content_multi_AT, selectItemTitle, String.valueOf(selectSize));
    }

}
