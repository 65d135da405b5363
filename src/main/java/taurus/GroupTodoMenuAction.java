/*
 * Opens the group to-do mini app for a conversation from the settings menu and clears the to-do
 * badge on click. onClick first runs the base checks and execute, then looks up a badge view
 * inside the clicked view and hides it through setRedDotVisible. execute puts a chatapp URI, with
 * the conversation id placed inside an already percent-encoded page parameter, into the url extra
 * for web view navigation, and records in preferences that the first entry has happened.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Group-todo entry provider.
 */
public class GroupTodoMenuAction extends ConversationMenuAction {

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public GroupTodoMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void onClick(View view) {
        // The badge is hidden even when the base class skipped execute because the activity or
        // conversation failed its checks.
        super.onClick(view);
        AdsView redDotView = (AdsView) view.findViewById(R.id.function_red_dot);
        setRedDotVisible(redDotView, false);
    }

    @Override
    public void execute(final Activity context, final Conversation conversation, final long menuSeed) {
        // Without a conversation id the URI would carry an empty cid, so nothing is opened.
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            return;
        }

        // concat
        String uri = StringUtils3.concat(new String[]{"chatapp://chatclient/action/open_mini_app?miniAppId=MINI_APP_ID&page=pages%2Fgroup-task%2Fgroup-task%3Fcid%3D",
                conversation.conversationId(),
                "%26from%3Dnewtask_groupchat_todo&ddMode=push"});
        // The id goes between the two fixed pieces, so it becomes the cid value inside the encoded
        // page parameter.
        Bundle bundle = new Bundle();
        bundle.putString("url", uri);
        MainModuleInterface.getInterfaceImpl().nav2WebViewPage(context, bundle);
        // Written after navigation is requested, so the flag stays set if nav2WebViewPage throws.
        PreferenceStore.putBoolean("pref_key_group_to_do_first_entry", false);
    }

    /**
     * Accepts null because findViewById returns null when the clicked view has no function_red_dot
     * child.
     */
    public void setRedDotVisible(AdsView redDotView, boolean visible) {
        if (redDotView == null) {
            return;
        }

        AdsModel redDotContent = new AdsModel();
        redDotContent.setStyleType(AdsStyleType.STYLE_REDDOT.getValue());
        redDotContent.setShow(visible);
        redDotView.updateContent(redDotContent);
    }
}
