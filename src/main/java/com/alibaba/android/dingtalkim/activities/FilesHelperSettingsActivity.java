/*
 * Settings page for one conversation, holding a single pin-to-top toggle. The conversation id
 * comes from the "conversation_id" extra, and the conversation is fetched asynchronously from
 * ConversationService; the toggle is bound to its pin state only once it arrives. An empty id, a
 * failed lookup or a null result closes the page. Each callback first checks that the activity is
 * not destroyed, because the result may arrive after the page is gone.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import taurus.ResourceIds;

public class FilesHelperSettingsActivity extends IMBaseActivity {

    private DingtalkConversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.layout_fileshelper_settings);

        String conversationId = getIntent().getStringExtra("conversation_id");
        if (!TextUtils.isEmpty(conversationId)) {
            IMEngine.getIMService(ConversationService.class)
                    .getConversation(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation result) {
                            onLoaded(result);
                        }

                        @Override
                        public void onProgress(Conversation data, int progress) {
                            onLoadProgress(data, progress);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (!isDestroyed()) {
                                finish();
                            }
                        }

                        // Progress updates are ignored; only the final result is used.
                        public void onLoadProgress(Conversation data, int progress) {
                        }

                        public void onLoaded(Conversation conversation) {
                            if (!isDestroyed()) {
                                if (conversation != null) {
                                    FilesHelperSettingsActivity.this.conversation = DingtalkConversation.castToDisplay(conversation);
                                    updateStickyToggle();
                                } else {
                                    finish();
                                }
                            }
                        }
                    }, conversationId);
        } else {
            finish();
        }
    }

    private void updateStickyToggle() {
        if (conversation != null) {
            final ToggleButton stickyToggle = (ToggleButton) findViewById(ResourceIds.IdRes.conversation_sticky_toggle);
            // The conversation counts as pinned when getTop() is positive; 0 or below shows the
            // toggle unchecked.
            stickyToggle.setChecked(conversation.mConversation.getTop() > 0);
            stickyToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation != null) {
                        // By the time onClick runs the toggle has already flipped, so isChecked is
                        // the requested state. The toggle is reverted on failure.
                        final boolean requested = stickyToggle.isChecked();
                        // Success needs no UI work because the toggle already shows the requested
                        // state. onException reverts it, after checking that the page still
                        // exists.
                        conversation.mConversation.stayOnTop(requested, new Callback<Long>() {
                            @Override
                            public void onSuccess(Long result) {
                            }

                            @Override
                            public void onProgress(Long data, int progress) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (!isDestroyed()) {
                                    stickyToggle.setChecked(!requested);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
