/*
 * Uploader that passes message upload requests to the encrypted-file upload of the space
 * interface.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.upload.UploadParams;

public class SpaceUploader implements Uploader {

    @Override
    public void upload(UploadParams params, UploadListener<MessageContent> listener) {
        // Returns without calling the listener when either argument is null.
        if (params == null || listener == null) {
            return;
        }
        SpaceInterface.getInterfaceImpl().uploadEncryptFile2Space(params, listener);
    }
}
