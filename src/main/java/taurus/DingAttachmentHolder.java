/*
 * Shows a chat row for a ding-style custom message that carries text and optional file
 * attachments, inflating a subclass-chosen layout into the content stub. bindExtra stores the
 * message, then getNameScheme resolves the AttachmentDing in one of two ways: from
 * already-decrypted JSON in local extras, or by decrypting the "bizContent" extension on a
 * scheduler. parseAndBind and getNameLoader then fill in the text, the first attachment and the
 * ding icon. Each bind clears the shared attachment and decryptDisposable fields, so a late result
 * from an earlier message cannot reach a recycled row.
 */
package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.roundbg.RoundedBgTextView;
import com.alibaba.android.dingtalkbase.widgets.LaiwangSpanFixTextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

/**
 * @Description 钉钉消息卡片通知消息附件展示
 */

public abstract class DingAttachmentHolder extends BaseMessageViewHolder {

    private RoundedBgTextView contentView;
    private View               fileContainer;
    private ImageView          fileIcon;
    private ImageView          fileFlagIcon;
    private LaiwangSpanFixTextView     fileNameView;
    private TextView           fileDescView;
    private TextView           collabDescView;
    private ImageView          dingIcon;
    /**
     * Null until a payload is parsed; getNameLoader requires it to be non-null, and the click
     * handler ignores taps while it is null.
     */
    private AttachmentDing     attachment;
    /**
     * Subscription of the decryption in flight; disposed and cleared at the start of every
     * getNameScheme call.
     */
    private io.reactivex.disposables.Disposable decryptDisposable;

    public DingAttachmentHolder(boolean isSend) {
        super(isSend);
    }

    /** The layout of the ding content (text and attachment), inflated into the row's content stub. */
    public abstract int getVariantLayoutId();

    @Override
    protected void bindViews(Activity activity, View itemView) {
        super.bindViews(activity,itemView);
        // The stub is a ViewStub only before its first inflate, so the variant layout is inflated
        // once, and the lookups below then find its views through itemView.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getVariantLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }
        contentView = (RoundedBgTextView)itemView.findViewById(AppResources9.IdResources.ding_content_tv);
        fileContainer = itemView.findViewById(AppResources9.IdResources.ll_item_custom_file);
        dingIcon = (ImageView) itemView.findViewById(AppResources9.IdResources.message_ding_icon);
        fileIcon = (ImageView) fileContainer.findViewById(AppResources9.IdResources.iv_file_icon);
        fileFlagIcon = (ImageView) fileContainer.findViewById(AppResources9.IdResources.iv_file_flag);
        // The flag icon is hidden once here, and nothing below shows it again.
        fileFlagIcon.setVisibility(View.GONE);
        fileNameView = (LaiwangSpanFixTextView) fileContainer.findViewById(AppResources9.IdResources.tv_file_name);
        fileDescView = (TextView) fileContainer.findViewById(AppResources9.IdResources.tv_file_desc);
        collabDescView = (TextView) fileContainer.findViewById(AppResources9.IdResources.tv_collaboration_desc);
        itemView.findViewById(AppResources9.IdResources.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attachment != null) {
                    // Requires both msgType "ding" and a non-empty dingId in the private
                    // extensions, so other custom messages with a parsed attachment do nothing on
                    // tap.
                    if(TextUtils.equals("ding",message.privateExtension("msgType")) && !TextUtils.isEmpty(message.privateExtension("dingId"))){
                        DingMessageUtils.openDingComment(message.privateExtension("dingId"), activity);
                    }
                }
            }
        });
    }

    @Override
    public void bindExtra(Activity activity, final Message message, int position) {
        super.bindExtra(activity, message, position);
        // Must be assigned before getNameScheme, because getNameLoader reads message to decide
        // whether the ding icon is visible.
        this.message = message;
        getNameScheme(message);
        // Non-null here only when the cached plaintext parsed synchronously; while decryption is
        // pending, the file area is hidden until parseAndBind fills it.
        if (attachment != null) {
            getNameLoader();
        } else {
            hideAttachment();
        }
    }

    public void getNameScheme(final Message message){
        // Reset first so a recycled holder never shows the previous message's attachment, and
        // cancel any decryption still running for that message.
        attachment = null;
        if (decryptDisposable != null) {
            decryptDisposable.dispose();
            decryptDisposable = null;
        }
        if (message == null
                || message.messageContent() == null) {
            return;
        }
        if (!(message.messageContent() instanceof CustomContentImpl)) {
            return;
        }
        // Any non-null "isDecrypt" entry marks "biz_content" as already-decrypted JSON; if parsing
        // it throws, control falls through to decrypting the extension instead.
        if(message.localExtras() != null ){
            if(message.localExtras().get("isDecrypt") != null){
                String json = message.localExtras().get("biz_content");
                try {
                    this.attachment = JSON.parseObject(json,AttachmentDing.class);
                    getNameLoader();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            CustomContentImpl customContent = (CustomContentImpl)message.messageContent();
            final String encryptText = customContent.getExtension().get("bizContent");
            // Decrypts on the scheduler from MainScheduler.getIoScheduler and delivers to
            // SchedulerProvider.getMainScheduler, so the view updates in both callbacks run there;
            // errors reach onDecryptError along with the original ciphertext.
            decryptDisposable = io.reactivex.Observable.fromCallable(() -> TextDecryptor.decrypt(encryptText))
                    .subscribeOn(MainScheduler.getIoScheduler())
                    .observeOn(SchedulerProvider.getMainScheduler())
                    .subscribe(s -> decryptAndBind(message, s),
                            throwable -> onDecryptError(encryptText, message, throwable));
        } catch (Exception e) {
            // Reached only for synchronous failures, such as a null extension map; decryption
            // errors arrive asynchronously through onDecryptError.
            ImLog.logInfo("ChatDingMessageViewHolder", "parse message exception", e);
            contentView.setText(AppResources9.StringIds.taurus_im_incompatiable_encrypt_version);
        }
    }

    private void decryptAndBind(final Message message, String s) throws Exception {
        parseAndBind(s, message);
    }

    private void onDecryptError(String encryptText, final Message message, Throwable throwable) throws Exception {
        ImLog.logInfo("ChatDingMessageViewHolder", "decryptText msg exception", throwable);
        try {
            // Falls back to treating the undecrypted text as plain JSON, so payloads that were
            // never encrypted still render; only if that parse also fails is the
            // incompatible-version text shown.
            parseAndBind(encryptText, message);
        } catch (Exception e) {
            ImLog.logInfo("ChatDingMessageViewHolder", "parseText msg exception", throwable);
            contentView.setText(AppResources9.StringIds.taurus_im_incompatiable_encrypt_version);
        }
    }

    public void parseAndBind(String jsonText, Message msg) {
        try {
            // A null parse result and a thrown exception both end in the incompatible-version
            // text.
            this.attachment = JSON.parseObject(jsonText,AttachmentDing.class);
            if (attachment != null) {
                getNameLoader();
                // Called only after a successful parse, with the decrypted JSON and the message.
                MessageEncryptHelperV2.applyDecryptedText(jsonText, msg);
            } else {
                contentView.setText(AppResources9.StringIds.taurus_im_incompatiable_encrypt_version);
            }
        } catch (Exception e) {
            ImLog.logInfo("ChatDingMessageViewHolder", "parse json exception", e);
            contentView.setText(AppResources9.StringIds.taurus_im_incompatiable_encrypt_version);
        }
    }

    public void getNameLoader(){
        // Null or empty text falls back to the default ding string, formatted by
        // DingMessageUtils.formatWithDingAlias.
        if (!TextUtils.isEmpty(attachment.text)) {
            contentView.setText(attachment.text);
            // Emoji rendering works on a SpannableString built from the text just set, with the
            // raw text passed alongside.
            SpannableString string = new SpannableString(contentView.getText());
            EmojiTextHelper.setEmojiText((Activity) contentView.getContext(),string,contentView,attachment.text);
        } else {
            contentView.setText(DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_attachent_defaulttext)));
        }
        // Only the first attachment is shown; for example, three attachments still produce one
        // file row with the name, icon and formatted size of attachments.get(0).
        if(attachment.attachments != null && attachment.attachments.size() > 0){
            fileContainer.setVisibility(View.VISIBLE);
            DingAttachment file = attachment.attachments.get(0);
            int id = DingMessageUtils.getFileIconResId(file.fileName);
            fileIcon.setImageResource(id);
            fileNameView.setText(file.fileName);
            fileDescView.setText(DingMessageUtils.formatFileSize(file.fileSize));
        }else{
            fileContainer.setVisibility(View.GONE);
        }
        // The ding icon follows the message's msgType extension, not the parsed payload.
        if(TextUtils.equals("ding", message.privateExtension("msgType"))){
            dingIcon.setVisibility(View.VISIBLE);
        }else{
            dingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏文件展示
     */
    public void hideAttachment() {
        if (fileContainer != null) {
            fileContainer.setVisibility(View.GONE);
        }
    }
}
