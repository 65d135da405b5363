package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * Chat detail row of an encrypted picture message: a picture row whose picture is loaded through
 * the encryption artifact.
 */
public class EncryptedImageView extends ImageMessageView {

    public EncryptedImageView(Activity activity) {
        super(activity);
    }

    @Override
    protected Map<String, String> buildImageParams(Message message, MessageContent.ImageContent content) {
        Map<String, String> params = super.buildImageParams(message, content);
        params.put("artifact", "ENCRYPT_ARTIFACT");
        return params;
    }
}
