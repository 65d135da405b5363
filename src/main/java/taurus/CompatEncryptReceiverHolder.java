/*
 * Shows a fixed notice for an encrypted row on EncryptReceiverHolder's layouts, chosen by the
 * message's compatibility version type, with no decryption or retry.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.util.OpenEncryptCompatibleUtils;
import com.alibaba.wukong.im.Message;

public class CompatEncryptReceiverHolder extends EncryptReceiverHolder {

    public CompatEncryptReceiverHolder(boolean isPrivate) {
        super(isPrivate);
    }


    /**
     * Overrides the base bindExtra without calling it, so no progress-bar tag is set; UNSUPPORTED
     * maps to secondLabel, INCOMPATIBLE to firstLabel, and any other type to the merged-encrypt
     * string.
     */
    @Override
    protected void bindExtra(Activity activity, Message message, int note) {
        this.progressBar.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        String content = null;
        OpenEncryptCompatibleUtils.VERSION_TYPE type = OpenEncryptCompatibleUtils.getVersionType(message);
        if (type == OpenEncryptCompatibleUtils.VERSION_TYPE.UNSUPPORTED) {
            content = SharedState.secondLabel;
        } else if (type == OpenEncryptCompatibleUtils.VERSION_TYPE.INCOMPATIBLE) {
            content = SharedState.firstLabel;
        } else {
            content = activity.getResources().getString(ResourceIds.AltStringIds.dt_message_merge_encrypt_msg);
        }
        messageText.setText(content);
    }
}
