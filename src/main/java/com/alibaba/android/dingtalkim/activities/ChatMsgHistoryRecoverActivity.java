/*
 * Lets the user pick a conversation from the session list, then pulls that conversation's message
 * history page by page and shows a running count in a progress dialog. Each selection cancels the
 * current MessageLoader and replaces it. A loader keeps fetching until an empty page arrives, a
 * fetch fails, or it sees its cancel flag. Each dialog is tied to the loader it was built with, so
 * dismissing the dialog cancels that loader. When the recovery gray switch is off, the activity
 * closes and does none of this.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.CollectionUtils7;
import taurus.ImGrayConfig;
import taurus.MainExecutor;
import taurus.Logger3;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.ConversationUtils2;
import taurus.SessionEfficientModeUtils;

/**
 * 会话中消息历史记录恢复页面
 */
public class ChatMsgHistoryRecoverActivity extends IMBaseActivity {

    /**
     * Current loader, replaced on every selection after the previous one has been cancelled.
     */
    private MessageLoader loader;

    /**
     * Tracks only the most recently shown dialog; dialogs from earlier selections are not kept
     * here.
     */
    private DDProgressDialog shownDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the gray switch off, the activity finishes before any layout, fragment or listener
        // is set up.
        if (!ImGrayConfig.isChatMsgHistoryRecoveryEnabled()) {
            finish();
            return;
        }

        setContentView(ResourceIds.LayoutIds.activity_load_msg_history_activity);

        // 用会话列表的组件来选择会话
        SessionFragment sessionFragment = SessionEfficientModeUtils.getSessionFragment();
        // 配置会话显隐
        sessionFragment.setConversationFilter(new IMInterface.ConversationFilter() {
                              @Override
                              public void filter(List<com.alibaba.wukong.im.Conversation> conversations) {
                                  // Removes, in place, null conversations and those whose tag
                                  // equals 4; walking from the end keeps the indices of unvisited
                                  // items valid after each remove.
                                  if (conversations != null && conversations.size() > 0) {
                                      for (int i = conversations.size() - 1; i >= 0; i--) {
                                          com.alibaba.wukong.im.Conversation wkCon = conversations.get(i);
                                          if (wkCon == null || wkCon.tag() == 4L) {
                                              conversations.remove(i);
                                          }
                                      }
                                  }
                              }

                              @Override
                              public void filterDisplay(List<DingtalkConversation> display) {
                                  // Applies the same rule to the display models, testing the
                                  // wrapped conversation of each entry.
                                  if (display != null && display.size() > 0) {
                                      for (int i = display.size() - 1; i >= 0; i--) {
                                          com.alibaba.wukong.im.Conversation wkCon = display.get(i).mConversation;
                                          if (wkCon == null || wkCon.tag() == 4L) {
                                              display.remove(i);
                                          }
                                      }
                                  }
                              }
                          }
        );

        // 开启过滤
        sessionFragment.setFilterEnabled(true);
        // 设置选择器
        sessionFragment.setConversationSelectListener(new SessionFragment.ConversationSelectListener() {
            @Override
            public void onConversationSelected(final com.alibaba.wukong.im.Conversation conversation) {
                if (conversation == null) {
                    return;
                }

                // loader 是可能被重复赋值 所以 重复 cancel
                cancelLoader(loader);
                loader = new MessageLoader(conversation);
                // 加载历史消息
                final DDProgressDialog progressDialog = createProgressDialog(loader);
                progressDialog.setTitle(conversationTitle(conversation));
                progressDialog.setMessage("");
                progressDialog.show();
                shownDialog = progressDialog;

                loader.start(new LoadCallback() {
                    @Override
                    public void onLoadProgress(int loaded) {
                        // The count includes the page just received. Pages of 100 and 100 followed
                        // by an empty page show 100, then 200, then the finished text.
                        showProgressMessage(progressDialog, ResourceUtils.getContext().getString(ResourceIds.AltStringIds.dt_has_load_num, String.valueOf(loaded)));
                    }

                    @Override
                    public void onCancelled() {
                        // If another conversation was picked meanwhile, this older dialog is still
                        // showing, so it shows the cancelled text and closes 500 ms later; if it
                        // was already dismissed, both calls do nothing.
                        showProgressMessage(progressDialog, ResourceUtils.getString(ResourceIds.AltStringIds.dt_canceled));
                        dismissDelayed(progressDialog);
                    }

                    @Override
                    public void onFinished(boolean success) {
                        // success is true only after an empty page; a fetch error reports false.
                        String msg = ResourceUtils.getString(success ? ResourceIds.AltStringIds.dt_fully_loaded : ResourceIds.AltStringIds.load_error);
                        showProgressMessage(progressDialog, msg);
                        dismissDelayed(progressDialog);
                    }
                });
            }
        });

        // The fragment is added only after its filter and select listener are set, so it starts
        // with both in place.
        getSupportFragmentManager().beginTransaction().add(ResourceIds.IdRes.root_view, sessionFragment).commit();
    }

    private void showProgressMessage(DDProgressDialog dialog, String msg) {
        // Text is written only while the dialog is visible, so callbacks arriving after dismissal
        // are ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(msg);
        }
    }

    private void dismissDelayed(final DDProgressDialog progressDialog) {
        // Keeps the final text visible for 500 ms before the dialog is closed on the main handler.
        if (progressDialog != null && progressDialog.isShowing()) {
            MainExecutor.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 500);
        }
    }

    private DDProgressDialog createProgressDialog(final MessageLoader loader) {
        DDProgressDialog progressDialog = new DDProgressDialog(this);
        // Touches outside do not close the dialog; whatever does close it triggers the listener
        // below and cancels the loader.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelLoader(loader);
            }
        });
        return progressDialog;
    }

    private String conversationTitle(Conversation conversation) {
        return ConversationUtils2.getDisplayTitle(DingtalkConversation.castToDisplay(conversation));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the tracked dialog cancels its loader through the listener, and the current
        // loader is then cancelled directly. A page fetch already posted still runs, but
        // handlePage sees the flag and reports cancellation to a dialog that is no longer showing.
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
        cancelLoader(loader);
    }

    private void cancelLoader(MessageLoader messageLoader) {
        if (messageLoader != null) {
            messageLoader.cancel();
        }
    }

    /**
     * Fetches one conversation's messages in pages of 100, anchoring each request on the first
     * message of the previous page and keeping a running total. cancel only sets a flag and cannot
     * be undone.
     */
    static class MessageLoader {

        private final Conversation conversation;

        private int loadedCount;

        /**
         * Checked only when a page arrives, so a cancel takes effect at the next page, not
         * immediately; a fetch error is still reported as failure.
         */
        private boolean cancelled;

        public MessageLoader(Conversation conversation) {
            this.conversation = conversation;
        }

        public void cancel() {
            cancelled = true;
        }

        /**
         * A null callback means nothing is fetched at all.
         */
        public void start(final LoadCallback callback) {
            if (callback == null) {
                return;
            }

            // The first page has no anchor message and no delay, so its request is issued
            // synchronously from start.
            fetchPage(null, 0, new com.alibaba.wukong.Callback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> list) {
                    handlePage(list);
                }

                @Override
                public void onProgress(List<Message> messages, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.warn("ChatMsgHistoryRecoverActivity", "fetch message fail code=", code, ", reason=", reason);
                    callback.onFinished(false);
                }

                // The same callback object passes itself to each later fetchPage, so every page
                // returns here.
                public void handlePage(List<com.alibaba.wukong.im.Message> messages) {
                    if (cancelled) {
                        callback.onCancelled();
                        return;
                    }

                    if (CollectionUtils7.isNullOrEmpty(messages)) {
                        // 最后一页
                        callback.onFinished(true);
                    } else {
                        // Example: pages of 100, 100 and 37 messages give totals of 100, 200 and
                        // 237, and then an empty page ends the load.
                        loadedCount += messages.size();
                        callback.onLoadProgress(loadedCount);
                        // The next request waits 500 ms on the main handler and is anchored on
                        // this page's first message.
                        fetchPage(messages.get(0), 500, this);
                    }
                }
            });
        }

        /**
         * A delay of zero or less runs the fetch on the calling thread; a positive delay posts it
         * to the main handler.
         */
        private void fetchPage(final com.alibaba.wukong.im.Message message, long delay, final com.alibaba.wukong.Callback<List<Message>> callback) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    conversation.fetchMessages(message, false, true, false, 100, callback);
                }
            };

            if (delay > 0) {
                MainExecutor.getMainHandler().postDelayed(runnable, delay);
            } else {
                runnable.run();
            }
        }

    }

    /**
     * Reports a load's outcome: one progress call per non-empty page, then exactly one of
     * onCancelled or onFinished.
     */
    interface LoadCallback {

        void onLoadProgress(int loaded);

        void onCancelled();

        void onFinished(boolean success);

    }

}
