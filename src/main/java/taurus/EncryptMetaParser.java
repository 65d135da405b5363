package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.IMEncryptMetaWrap;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Reads back the key meta of a message's encrypted payload, as MessageEncryptHelperV2
 * .writeEncryptionMeta stores it in the "encryptionMetas" extension.
 */
public class EncryptMetaParser {

    /**
     * The "file" part for a custom (file) content, the "multimedia" part for any other; null when
     * the message carries no (readable) meta.
     */
    public static EncryptMeta parseEncryptMeta(Message message) {
        if (message == null || message.extension() == null) {
            return null;
        }
        String json = message.extension().get(EncryptMeta.KEY_IM_EXTENSION);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IMEncryptMetaWrap wrap;
        try {
            wrap = JSON.parseObject(json, IMEncryptMetaWrap.class);
        } catch (Exception e) {
            return null;
        }
        if (wrap == null) {
            return null;
        }
        return message.messageContent() instanceof MessageContent.CustomMessageContent ? wrap.file : wrap.multimedia;
    }
}
