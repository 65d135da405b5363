/*
 * The navigator resolves the settings url itself; the rewriter only adds the conversation and the
 * robot to whatever intent it produces, so the receiving page reads them under the keys
 * "conversation" and "robot".
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens the settings page of one robot of a conversation, through the navigator, with the robot
 * and its conversation as extras.
 */
public class RobotSettingsHelper {

    public static final String ROBOT_SETTING_URL = "https://qr.chatapp.example/conversation/robot_setting.html";

    public static void openRobotSettings(Activity activity, final BotModelObject botModel, final Conversation conversation) {
        // Any null argument opens nothing, since the page needs both the robot and its
        // conversation.
        if (activity == null || botModel == null || conversation == null) {
            return;
        }
        // The navigator is fetched from the shared artifact registry by its key on each call
        // rather than kept.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to(ROBOT_SETTING_URL, new IntentRewriter() {
            // The captured final parameters are what the rewriter adds, after the navigator has
            // built its intent.
            public Intent onIntentRewrite(Intent originalIntent) {
                originalIntent.putExtra("conversation", conversation);
                originalIntent.putExtra("robot", botModel);
                return originalIntent;
            }
        });
    }
}
