/*
 * Shows one emotion package: the name from the intent fills the name view and the title at once,
 * then the package service's list is searched for the entry with the page's id to fill in name and
 * description. The use button opens the forward page with the id as text, the description and a
 * UseEmotionPackageDelegate. That delegate, given the picked conversation and the id, opens the
 * conversation's page with both set as extras. Until a load finds the package, packageDesc stays
 * null, so a pick made earlier carries no description.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import taurus.ActivityUtils;
import taurus.ConversationSettingsNavigator;
import taurus.DataCallback2;
import taurus.EmotionPackageListInfo;
import taurus.IntentExtras;
import taurus.R;
import taurus.ServiceHub;

/**
 * The page of one emotion package ("intent_key_emotion_package_id", its name in
 * "intent_key_emotion_package_name"): its name and description, loaded from the emotion package
 * service, and the button that picks a chat on the forward page to use the package in.
 */
public class EmotionPackageDetailActivity extends IMBaseActivity {

    /**
     * Read from the intent with 0 as default; any value of zero or below makes loadPackage do
     * nothing.
     */
    private long packageId;
    /**
     * Set only when the loaded list holds this package; it is handed to the forward page as the
     * full description.
     */
    private String packageDesc;
    private TextView nameView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_package_detail);
        packageId = IntentExtras.getLong(getIntent(), "intent_key_emotion_package_id", 0L);
        nameView = (TextView) findViewById(R.id.emotion_package_name);
        descView = (TextView) findViewById(R.id.emotion_package_desc);
        String name = getIntent().getStringExtra("intent_key_emotion_package_name");
        nameView.setText(name);
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        findViewById(R.id.btn_emotion_package_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickConversation();
            }
        });
        // Runs after the views are found, because its callback writes into nameView and descView.
        loadPackage();
    }

    private void loadPackage() {
        // Without a real id the page keeps the intent's name and an empty description.
        if (packageId <= 0) {
            return;
        }
        ServiceHub.getInstance().getFileService().getEmotionPackageDetail(packageId, new DataCallback2<EmotionPackageListInfo>() {
            @Override
            public void onDataReceived(EmotionPackageListInfo info) {
                // The callback may arrive after the page is gone, or with no data; in either case
                // nothing is changed.
                if (!ActivityUtils.isActivityValid(EmotionPackageDetailActivity.this) || info == null
                        || info.packageList == null) {
                    return;
                }
                // The first entry whose id matches wins; if none matches, the views keep what
                // onCreate put in them.
                for (EmotionPackageObject object : info.packageList) {
                    if (object != null && object.packageId == packageId) {
                        nameView.setText(object.name);
                        descView.setText(object.description);
                        packageDesc = object.description;
                        return;
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Errors are shown only while the page is still valid.
                if (ActivityUtils.isActivityValid(EmotionPackageDetailActivity.this)) {
                    ActivityUtils.showError(code, reason);
                }
            }

            @Override
            public void onProgress(EmotionPackageListInfo data, int progress) {
            }
        });
    }

    private void pickConversation() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.messenger.example/im/forward.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("android.intent.ding.EXTRA_ACTION_TYPE", "intent_key_share_emotion_action_type");
                        // The id travels as a string, e.g. 42 becomes "42"; the delegate later
                        // turns params[1] back into text with String.valueOf, so "42" stays "42".
                        intent.putExtra("intent_key_emotion_package_id", String.valueOf(packageId));
                        intent.putExtra("intent_key_emotion_package_full_desc", packageDesc);
                        intent.putExtra("intent_key_emotion_share_delegate", new UseEmotionPackageDelegate());
                        return intent;
                    }
                });
    }

    /**
     * Given the forward page, the picked conversation and the package id, opens that chat with the
     * package to use ("intent_key_emotion_package_id").
     */
    public static class UseEmotionPackageDelegate implements ActivityLogicInjecter {

        private static final long serialVersionUID = 1L;

        @Override
        public void doLogic(Activity activity, Object[] params) {
            // Expects the picked Conversation first and the package id second; any other shape of
            // params does nothing.
            if (activity == null || params == null || params.length < 2 || !(params[0] instanceof Conversation)) {
                return;
            }
            final Conversation conversation = (Conversation) params[0];
            final String packageId = String.valueOf(params[1]);
            ConversationSettingsNavigator.navigate(activity, conversation, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // The conversation id is added next to the package id, so the opened page
                    // knows both the chat and the package to use.
                    intent.putExtra("conversation_id", conversation.conversationId());
                    intent.putExtra("intent_key_emotion_package_id", packageId);
                    return intent;
                }
            });
        }
    }
}
