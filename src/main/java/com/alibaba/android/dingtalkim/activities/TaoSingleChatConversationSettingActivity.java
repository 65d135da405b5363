package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.os.Bundle;

import taurus.AppContext2;
import taurus.ConversationUtils2;
import taurus.Router;

/**
 * The settings page of the current user's single chat with a shop account (user type 10): the
 * conversation settings of that single chat.
 */
public class TaoSingleChatConversationSettingActivity {

    private TaoSingleChatConversationSettingActivity() {
    }

    public static void start(Activity activity, long shopUid) {
        if (activity == null) {
            return;
        }
        long myUid = AppContext2.getInstance().getAppDelegate().getUid();
        Bundle args = new Bundle();
        args.putString("conversation_id", ConversationUtils2.buildSingleCid(myUid, shopUid));
        args.putLong("uid", shopUid);
        Router.getInstance().build("/im/conversation_setting.html").with(args).navigation(activity);
    }
}
