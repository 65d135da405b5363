package taurus;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Sends one cloud-space entry (a dentry) into one conversation for a forward: the entry itself,
 * then the ding text and the text the user appended. With copyFile (the default) the entry goes
 * out as a new space message built from its SpaceDo; without it a source message is forwarded as
 * it is. The success callback hears of the entry's send, not of the texts'.
 */
public class SpaceDentrySender {
    private static final String TAG = "SpaceDentrySender";

    public boolean copyFile = true;

    private final Conversation mConversation;
    private final Message mSrcMessage;
    private final SpaceDo mSpaceDo;
    private final String mDingTextContent;
    private ResultCallback2<Void> mSuccessCallback;

    /** The picture orientation is not kept: a space message carries none. */
    public SpaceDentrySender(Conversation conversation, Message srcMessage, SpaceDo spaceDo, String dingTextContent,
                             int choosePictureOrientation) {
        mConversation = conversation;
        mSrcMessage = srcMessage;
        mSpaceDo = spaceDo;
        mDingTextContent = dingTextContent;
    }

    public void setSuccessCallback(ResultCallback2<Void> callback) {
        mSuccessCallback = callback;
    }

    /** Sends the entry into the conversation given at construction. */
    public void sendToConversation(Activity activity, ForwardAppendInfo appendInfo) {
        if (!copyFile && mSrcMessage != null) {
            MessageSender sender = newSender(mConversation);
            sender.forward(mSrcMessage, false);
            sendTexts(mConversation, appendInfo);
            return;
        }
        sendSpaceDo(activity, mSpaceDo, appendInfo);
    }

    /** Sends the given entry as a space message into the conversation given at construction. */
    public void sendSpaceDo(Activity activity, SpaceDo spaceDo, ForwardAppendInfo appendInfo) {
        send(mConversation, spaceDo, appendInfo);
    }

    /**
     * Sends the entry into the conversation as an unencrypted file: a copy of it whose encryption
     * mark is cleared, so the receivers can open it.
     */
    public void sendWithDecrypt(Activity activity, Conversation conversation, SpaceDo spaceDo, ForwardAppendInfo appendInfo) {
        if (spaceDo == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        SpaceDo decrypted;
        try {
            spaceDo.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            decrypted = SpaceDo.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
        decrypted.isEncrypt = 0;
        TraceUtil.recordTrace("im", TAG, "sendWithDecrypt fileId=" + decrypted.fileId);
        send(conversation, decrypted, appendInfo);
    }

    private void send(Conversation conversation, SpaceDo spaceDo, ForwardAppendInfo appendInfo) {
        if (conversation == null || spaceDo == null) {
            return;
        }
        MessageSender sender = newSender(conversation);
        // A space content type (500-503) is kept; any other (an image's 203, a video's 205) is
        // sent as a space file (502).
        int type = spaceDo.spaceType >= 500 && spaceDo.spaceType <= 503 ? spaceDo.spaceType : 502;
        sender.sendSpaceFile(type, spaceDo);
        sendTexts(conversation, appendInfo);
    }

    private MessageSender newSender(Conversation conversation) {
        MessageSender sender = new MessageSender(conversation);
        sender.setListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                if (mSuccessCallback != null) {
                    mSuccessCallback.onSuccess(null);
                }
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                TraceUtil.recordTrace("im", TAG, "send failed code=" + code + " reason=" + reason);
            }

            @Override
            public void onSendProgress(Message message, int progress) {
            }
        });
        return sender;
    }

    private void sendTexts(Conversation conversation, ForwardAppendInfo appendInfo) {
        MessageSender sender = new MessageSender(conversation);
        if (!TextUtils.isEmpty(mDingTextContent)) {
            sender.sendText(mDingTextContent, null);
        }
        sender.send(appendInfo);
    }
}
