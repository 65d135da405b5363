/*
 * Renders an encrypted chat message as a status text with an optional decrypt retry. getLayoutId
 * picks a layout by whether the encryption module has a valid SDK. bindViews caches the text,
 * progress and retry views, and bindExtra tags the progress bar with the message id before
 * choosing the text. A retry click starts one of two asynchronous paths, a delayed synchronous
 * decrypt or a reset-and-decrypt call. Their callbacks use getNameScheme so they touch the views
 * only while this holder is still bound to the same message.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * 密聊消息
 *
 */
public abstract class EncryptMsgBaseHolder extends AbsUserMsgViewHolder {

    /**
     * Set in bindViews; bindExtra and updateNameView use these views without null checks, so
     * bindViews must run before any bind.
     */
    protected TextView messageText = null;
    protected ProgressBar progressBar = null;
    protected ImageView retryView = null;

    EncryptMsgBaseHolder(boolean isPrivate) {
        super(isPrivate);
    }

    /** The row's layout for an encrypted message the encryption module can show. */
    protected abstract int getEncryptLayoutRes();

    /** The row's layout when no encryption SDK is at hand. */
    protected abstract int getFallbackLayoutRes();

    /**
     * Each concrete holder supplies a layout pair, and the SDK check runs on every call, so the
     * choice follows the module's current state.
     */
    @Override
    protected int getLayoutId() {
        return OpenEncryptModule.getInstance().hasValidEncryptSdk() ? getEncryptLayoutRes() : getFallbackLayoutRes();
    }

    /**
     * The text view is looked up under rootView, while the progress and retry views come from
     * convertView; the bubble background depends on read-only mode.
     */
    @Override
    protected void bindViews(Activity activity, View convertView) {
        this.messageText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.chatting_content_tv);
        this.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.IdRes.decrypt_progress);
        this.retryView = (ImageView) convertView.findViewById(ResourceIds.IdRes.decrypt_retry);
        this.rootView.setBackgroundResource(ChatBubbleHelper.getNormalBubbleBackground(isReadOnlyMode()));
    }

    /**
     * The tag written here is the message id that getNameScheme compares against when an async
     * retry completes, so it must be set on every bind, including when a recycled view is rebound.
     */
    @Override
    protected void bindExtra(final Activity activity, final Message message, int note) {
        this.progressBar.setVisibility(View.GONE);
        this.progressBar.setTag(message.messageId());
        updateNameView(activity, message);
    }

    /**
     * The checks run in a fixed order and the first match wins: no org id, an offline box, an
     * org-encrypted message whose org encryption is unavailable, then the decrypt status. Only
     * statuses 0 and 2, and status 4 when the feature switch is open, show the retry icon and
     * attach a listener; every other branch hides it.
     */
    private void updateNameView(final Activity activity, final Message message) {
        final int decryptStatus = message.getEncryptStatusV2();
        long orgId = SpaceBlockChecker.getOrgId(message);
        if (orgId == 0) {
            this.retryView.setVisibility(View.GONE);
            this.messageText.setText(ResourceIds.AltStringIds.dt_message_decrypt_error_no_orgId);
            this.messageText.setBackgroundResource(0);
        } else if (SpaceBlockChecker.isBoxOffline(message)) {
            this.retryView.setVisibility(View.GONE);
            this.messageText.setText(ResourceIds.AltStringIds.dt_message_decrypt_error_box_offline);
            this.messageText.setBackgroundColor(ResourceUtils.getColor(ResourceIds.ColorIds.im_chat_message_decryption_fail_bg_color));
        } else if (SpaceBlockChecker.isOrgEncryptMessage(message) && !SpaceBlockChecker.isOrgEncryptAvailable(orgId)) {
            this.retryView.setVisibility(View.GONE);
            this.messageText.setBackgroundResource(0);
            this.messageText.setText(ResourceIds.AltStringIds.dt_message_decrypt_error_dismission);
        } else {
            this.messageText.setBackgroundResource(0);
            // 0、2：缺少密钥，延迟后重新解密
            if (2 == decryptStatus || 0 == decryptStatus) {
                this.retryView.setVisibility(View.VISIBLE);
                this.messageText.setText(ResourceIds.AltStringIds.dt_message_decrypt_error_no_key);
                // The listener captures this bind's message and activity; a rebind replaces it,
                // because setOnClickListener keeps only one listener.
                this.retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceUtil.recordTrace("crypto", "EncryptMsgViewHolder",
                                StringUtils3.concat(new String[]{"EncryptMsgViewHolder click retryDecrypt, mid=", message == null ? "0" : String.valueOf(message.messageId())}));
                        decryptDelayed(message, activity);
                    }
                });
            } else if (4 == decryptStatus && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_encrypt_format_error_retry")) {
                this.retryView.setVisibility(View.VISIBLE);
                this.messageText.setText(ResourceIds.AltStringIds.im_encrypt_decrypt_error_prefix);
                this.retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TraceUtil.recordTrace("crypto", "EncryptMsgViewHolder",
                                StringUtils3.concat(new String[]{"EncryptMsgViewHolder click retryDecrypt, mid=", message == null ? "0" : String.valueOf(message.messageId())}));
                        retryDecrypt(message, activity);
                    }
                });
            } else {
                this.retryView.setVisibility(View.GONE);
                if (3 == decryptStatus) {
                    this.messageText.setText(ResourceIds.AltStringIds.dt_message_decrypt_error_dismission);
                } else if (5 == decryptStatus) {
                    this.messageText.setText(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_crypto_blocked_tip, this.mediaId));
                } else if (6 == decryptStatus) {
                    this.messageText.setText(ResourceIds.AltStringIds.dt_no_open_crypto_function);
                } else {
                    this.messageText.setText(ResourceIds.AltStringIds.im_encrypt_decrypt_error_prefix);
                }
            }
        }
    }

    /**
     * Returns true only when the progress bar's tag equals the message id, meaning this recycled
     * holder still shows that message. A missing tag makes the unboxing cast throw; the exception
     * is logged and the tag stays 0. Example: a retry for id 42 finishes after the view was
     * rebound to id 57, so 57 != 42 and the callback leaves the views alone.
     */
    private boolean getNameScheme(Message message) {
        boolean isMessageBinderToViewHolder = false;
        if (this.progressBar != null && message != null) {
            long tag = 0L;
            try {
                tag = (Long) this.progressBar.getTag();
            } catch (Exception e) {
                ErrorLogger.logError(null, StringUtils3.concat(new String[]{"isMessageBinderToViewHolder get tag exception : ", e.getMessage()}));
            }
            isMessageBinderToViewHolder = tag == message.messageId();
        }
        return isMessageBinderToViewHolder;
    }

    /**
     * Hides retry and shows progress, then asks the message to reset its encrypt status and
     * content; the callback, wrapped by UserTracker.wrap with the activity, handles the outcome.
     */
    private void retryDecrypt(final Message message, final Activity activity) {
        this.retryView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        Callback<Message> callback = UserTracker.wrap(new Callback<Message>() {
            @Override
            public void onProgress(Message data, int progress) {
            }

            @Override
            public void onSuccess(Message data) {
                // Success is judged by isDecrypted() on the captured message, not by the returned
                // data. A decrypted message is refreshed and the whole adapter redrawn even if
                // this holder has moved on; the spinner is hidden only if it has not.
                if (message != null && message.isDecrypted()) {
                    MessageExtras.refreshMessage(message);
                    if (activity instanceof ChatMsgBaseActivity) {
                        ChatItemAdapter adapter = ((ChatMsgBaseActivity) activity).getMessageAdapter();
                        if (adapter != null) {
                            if (getNameScheme(message)) {
                                progressBar.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (getNameScheme(message)) {
                    retryView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (getNameScheme(message)) {
                    retryView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                ErrorLogger.logError(null, StringUtils3.concat(new String[]{"resetMsgEncryptStatus onException code : ", code, ", msg : ", reason}));
            }
        }, Callback.class, activity);
        message.resetEncryptStatusAndContent(callback);
    }

    /**
     * Shows progress, then posts to the text view so the decrypt attempt runs on the UI thread
     * after 1000 ms. The runnable checks the activity's validity before using the adapter, and
     * getNameScheme before touching views.
     */
    private void decryptDelayed(final Message message, final Activity activity) {
        this.retryView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.messageType() == Message.MessageType.ENCRYPT) {
                    // A message that was decrypted in the meantime skips tryToDecryptSync. On
                    // success the message is refreshed and its conversation id is broadcast
                    // locally under action_decrypt_msg_in_conversation.
                    if (message.isDecrypted() || message.tryToDecryptSync()) {
                        MessageExtras.refreshMessage(message);
                        if (message.conversation() != null) {
                            Intent intent = new Intent("action_decrypt_msg_in_conversation");
                            Bundle bundle = new Bundle();
                            bundle.putString("conversation_id", message.conversation().conversationId());
                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(EncryptMsgBaseHolder.this.activity).sendBroadcast(intent);
                        }
                        if (ActivityUtils.isValid(activity)) {
                            // Unlike retryDecrypt, this path does not call notifyDataSetChanged;
                            // the adapter is only checked for null before the spinner is hidden.
                            ChatItemAdapter adapter = ((ChatMsgBaseActivity) activity).getMessageAdapter();
                            if (adapter != null && getNameScheme(message)) {
                                EncryptMsgBaseHolder.this.progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else if (ActivityUtils.isValid(activity) && getNameScheme(message)) {
                        EncryptMsgBaseHolder.this.retryView.setVisibility(View.VISIBLE);
                        EncryptMsgBaseHolder.this.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    MessageExtras.refreshMessage(message);
                    if (ActivityUtils.isValid(activity) && getNameScheme(message)) {
                        EncryptMsgBaseHolder.this.retryView.setVisibility(View.VISIBLE);
                        EncryptMsgBaseHolder.this.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Reads the text currently shown, so it reflects whichever status branch updateNameView chose
     * last.
     */
    @Override
    public String getAccessibilityDesc() {
        return StringUtils3.concat(new String[]{getAccessibilityPrefix(), getResString(ResourceIds.AltStringIds.dt_accessibility_conversation_send), getViewText(messageText)});
    }

    @Override
    public String getSummary() {
        return getViewText(messageText);
    }
}
