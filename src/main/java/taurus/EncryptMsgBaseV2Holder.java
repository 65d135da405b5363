/*
 * Renders a v2 encrypted message as a status text. bindExtra chooses the text from the org
 * encryption state, whether an SDK is present, and whether decryption failed. When a retry is
 * allowed it calls tryDecryptTextMessageV2 with a callback shared across binds. Whenever the
 * message is treated as decryptable, the holder shows the decrypting notice, refreshes the message
 * and sends a refresh broadcast.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * 密聊消息(v2)
 *
 */
public abstract class EncryptMsgBaseV2Holder extends AbsUserMsgViewHolder {

    private TextView contentText = null;

    /**
     * One callback per holder is reused across binds. onSuccess compares the result with the
     * holder's current message, so a decrypt that finishes after the view was rebound is ignored.
     */
    private final Callback<Message> decryptCallback = new Callback<Message>() {
        @Override
        public void onProgress(Message message, int progress) {
        }

        @Override
        public void onSuccess(Message message) {
            if (message != null && message.equals(EncryptMsgBaseV2Holder.this.message)) {
                bindUserTypeTag(activity, message);
            }
        }

        @Override
        public void onException(String code, String reason) {
            Logger3.log("EncryptMsgViewHolderV2", new String[]{"showNoDecryptTextMsg tryDecryptTextMessage exception code =", code, ", reason =", reason});
        }
    };

    EncryptMsgBaseV2Holder(boolean isPrivate) {
        super(isPrivate);
    }

    /** The row's layout for an encrypted message the encryption module can show. */
    protected abstract int getEncryptLayoutRes();

    /** The row's layout when no encryption SDK is at hand. */
    protected abstract int getFallbackLayoutRes();

    @Override
    protected int getLayoutId() {
        return OpenEncryptModule.getInstance().hasValidEncryptSdk() ? getEncryptLayoutRes() : getFallbackLayoutRes();
    }

    @Override
    protected void bindViews(Activity activity, View convertView) {
        this.contentText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.chatting_content_tv);
    }

    /**
     * Branch order matters: the inactive-org check comes first, so such a message shows the
     * dismission text even when no SDK is present.
     */
    @Override
    protected void bindExtra(Activity activity, Message message, int note) {
        if (!ForwardChecker.getInstance().isOrgEncryptActive(message)) {
            updateNameView(activity, message);
        } else if (!OpenEncryptModule.getInstance().hasValidEncryptSdk()) {
            this.contentText.setText(ResourceIds.AltStringIds.dt_no_open_crypto_function);
        } else if (ForwardChecker.getInstance().isDecryptFailed(message)) {
            // The failure text comes from the encryption module. A retry starts only when
            // canTextMsgRetryDecrypt allows it, and the callback is wrapped by UserTracker.wrap
            // with the holder's activity.
            this.contentText.setText(getNameScheme(message));
            if (OpenEncryptModule.getInstance().canTextMsgRetryDecrypt(message, true)) {
                OpenEncryptModule.getInstance().tryDecryptTextMessageV2(message, UserTracker.wrap(decryptCallback, Callback.class, this.activity));
            }
        } else {
            bindUserTypeTag(activity, message);
        }
    }

    /**
     * An empty org name from the module is replaced by the default resource name before the
     * dismission string is formatted.
     */
    private void updateNameView(final Activity activity, final Message message) {
        String orgName = OpenEncryptModule.getInstance().getOrgName(message);
        if (TextUtils.isEmpty(orgName)) {
            orgName = ResourceUtils.getString(ResourceIds.AltStringIds.dt_open_crypto_resource_default_name);
        }
        String content = activity.getString(ResourceIds.AltStringIds.dt_open_crypto_dismission, orgName);
        this.contentText.setText(content);
    }

    private String getNameScheme(final Message message) {
        String desc = OpenEncryptModule.getInstance().getTextDecryptErrorDesc(message);
        return desc;
    }

    /**
     * Sets the decrypting notice before refreshing the message; the refresh broadcast is skipped
     * when the activity is no longer valid.
     */
    private void bindUserTypeTag(Activity activity, Message message) {
        this.contentText.setText(ResourceIds.AltStringIds.dt_open_crypto_msg_is_decrypting);
        MessageExtras.refreshMessage(message);
        if (ActivityUtils.isValid(activity)) {
            IMBroadcastUtils.sendRefreshBroadcast(activity);
        }
    }

    @Override
    public String getAccessibilityDesc() {
        return StringUtils3.concat(new String[]{getAccessibilityPrefix(), getResString(ResourceIds.AltStringIds.dt_accessibility_conversation_send), getViewText(contentText)});
    }

    @Override
    public String getSummary() {
        return getViewText(contentText);
    }
}
