/*
 * Delivers the path of a voice message's audio file to a DataCallback2. download checks that the
 * message holds audio content with a URL. It then takes a local path directly, or downloads the
 * remote file under a name built from the message id, using the request headers and the message's
 * auth parameters. onFileReady passes that path on as it is or, when decrypt is set, decrypts the
 * file into a per-message file and passes that path on instead. Every failure reaches the
 * callback's onException through fail.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Fetches the file of an encrypted voice message (content type 204): a local file is used as it
 * is, a remote one is downloaded with the message's auth parameters. With decrypt, the file is
 * then decrypted by the open-encryption module. The callback gets the path of the playable file.
 */
public class EncryptedAudioDownloader {
    private static final EncryptedAudioDownloader INSTANCE = new EncryptedAudioDownloader();

    public static EncryptedAudioDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final boolean decrypt, final Message message, final DataCallback2 callback) {
        if (message == null || !(message.messageContent() instanceof MessageContent.AudioContent)) {
            // Code 1001 covers both a missing or non-audio message and an empty URL.
            fail(callback, "1001", "encrypted audio message null");
            return;
        }
        final MessageContent.AudioContent content = (MessageContent.AudioContent) message.messageContent();
        String url = content.url();
        if (TextUtils.isEmpty(url)) {
            fail(callback, "1001", "encrypted audio url null");
            return;
        }
        if (FileNameUtils.isLocalPath(url)) {
            onFileReady(decrypt, message, url, callback);
            return;
        }
        // Message 123 is saved as 123.amr; the decrypted copy below uses the same name under
        // EncryptFileUtils' decrypt location.
        String fileName = message.messageId() + ".amr";
        IMInterface.getInterfaceImpl().downloadVideo(message.hashCode(), url, fileName, ImageParams.getRequestHeaders(),
                MessageParamsBuilder.build(message, content.getAuthCode(), message.extension()), new DataCallback2<Object>() {
                    @Override
                    public void onDataReceived(Object data) {
                        // The download result is taken to be the saved file's path and goes on to
                        // the decrypt step.
                        onFileReady(decrypt, message, (String) data, callback);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        fail(callback, code, reason);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
    }

    /**
     * The callback is a raw DataCallback2, so passing it a String is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    private void onFileReady(boolean decrypt, Message message, final String path, final DataCallback2 callback) {
        // Without decrypt, the downloaded or local path is handed over unchanged.
        if (!decrypt) {
            if (callback != null) {
                callback.onDataReceived(path);
            }
            return;
        }
        // The decrypted output goes to its own file, so the source file at path is not
        // overwritten.
        final String decryptPath = EncryptFileUtils.getDecryptFile(message.messageId() + ".amr").getPath();
        OpenEncryptModule.getInstance().decryptFiles(path, decryptPath, true, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    // The callback gets the decrypted file's path, not the source path.
                    callback.onDataReceived(decryptPath);
                }
            }

            @Override
            public void onException(String code, String reason) {
                fail(callback, code, reason);
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    /**
     * With a null callback, failures are dropped silently.
     */
    private static void fail(DataCallback2 callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
