/*
 * Implements EncryptHelper so that only image messages are decrypted; encrypt, and decrypt of any
 * non-image content, return 1 at once. For an image, decrypt blocks the caller on a latch while a
 * background task either downloads and decrypts a remote URL or decrypts a local file. The task
 * then points the image content at the decrypted file and strips the crypto extension keys. The
 * callback result comes back through a one-element array: success gives 1, and failure or
 * interruption gives 3.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgImageContent;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV2;
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV3;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.impl.request.ModularOpenEncryptMediaHelper;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.EncryptHelper;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * EncryptHelper 实现，只对图片消息做解密，加密直接返回
 **/
public class ModularEncryptHelper implements EncryptHelper {

    /**
     * No encryption happens here; every message gets 1.
     */
    @Override
    public int encrypt(Message message) {
        return 1;
    }

    @Override
    public int decrypt(Message message) {
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            // A one-element array lets the anonymous callback store a result that this method
            // reads once the latch opens. The latch's countDown/await pairing makes that write
            // visible to the waiting thread.
            boolean[] resultWrapper = new boolean[1];
            CountDownLatch countDownLatch = new CountDownLatch(1);
            decryptImageAsync(message, new Callback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    resultWrapper[0] = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onException(String code, String reason) {
                    resultWrapper[0] = false;
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(Message message, int progress) {
                    reportProgress(message, progress);
                }

                private void reportProgress(Message message, int progress) {
                    //do nothing
                }
            });
            try {
                // Blocks the calling thread until the background task calls onSuccess or
                // onException.
                countDownLatch.await();
            } catch (InterruptedException e) {
                ImLog.logInfo("ModularEncryptHelper", "decryptImageMessage: ", e);
                // An interrupt counts as a failed decrypt.
                return 3;
            }
            return resultWrapper[0] ? 1 : 3;
        }

        return 1;
    }

    private void decryptImageAsync(Message message, Callback<Message> callback) {

        // Returns without starting a task when callback is null, because no result could be
        // delivered.
        if (callback == null) {
            return;
        }

        Runnable logicRunnable = new Runnable() {
            @Override
            public void run() {
                // These checks run inside the background task, so each failure reaches the caller
                // through onException with code 0 rather than as a thrown exception.
                if (message == null) {
                    callback.onException("0", "message is null!");
                    return;
                }

                Conversation conversation = message.conversation();

                if (conversation == null) {
                    callback.onException("0", "conversation is null!");
                    return;
                }

                MessageContent content = message.messageContent();

                if (!(content instanceof MessageContent.ImageContent)) {
                    callback.onException("0", "messageContent is invalid!");
                    return;
                }

                if (content.type() == 2) {//图片内容解密
                    MessageContent.ImageContent imageContent = (MessageContent.ImageContent) content;
                    String url = imageContent.url();
                    // Remote or media URLs are rewritten, downloaded and decrypted; any other
                    // value is treated as a local file path.
                    if (UrlUtils2.isHttpUrl(url) || MediaUrlResolver2.isMediaUrl(url)) {
                        // 1. 处理下载的url
                        url = EncryptUtils.buildEncryptedUrl(MediaUrlResolver2.resolve(url), message);
                        // The decrypted file's path comes back through onSuccess as an Object,
                        // which is cast to String before use.
                        ModularOpenEncryptMediaHelper.downloadAndDecrypt(url, "", new DownloadCallback() {
                            /**
                             * 下载解密成功后，用解密出的本地文件替换图片内容
                             * @param filePath 解密后的文件路径
                             */
                            private void handleDownloadedFile(String filePath) {
                                // A missing path, or a path with no file behind it, maps to code
                                // 404 with an empty reason.
                                if (TextUtils.isEmpty(filePath)) {
                                    callback.onException("404", "");
                                    return;
                                }

                                File file = new File(filePath);
                                if (!file.exists()) {
                                    callback.onException("404", "");
                                    return;
                                }

                                // Casts to ImageContentImpl, so this path relies on the concrete
                                // content class.
                                AIMMsgImageContent aimImageContent = ((ImageContentImpl) imageContent).getMContent();

                                // Remote and upload references are cleared so the content resolves
                                // only to the decrypted local file, whose MIME type is set to
                                // image/jpg whatever the source format was.
                                aimImageContent.mediaId = null;
                                aimImageContent.thumbnailUrl = null;
                                aimImageContent.thumbnailUrl = null;
                                aimImageContent.uploadPath = null;
                                aimImageContent.originalUrl = null;
                                aimImageContent.localPath = file.getAbsolutePath();
                                aimImageContent.fileName = file.getName();
                                aimImageContent.mimeType = "image/jpg";

                                // Removes the crypto keys so the message no longer carries
                                // encryption metadata once its content points at the decrypted
                                // file.
                                removeEncryptExtension(message);
                                callback.onSuccess(message);
                            }

                            @Override
                            public void onSuccess(Object o) {//解密成功 并且得到解密数据的位置
                                handleDownloadedFile((String) o);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // Download or decrypt failures are forwarded with their code and
                                // reason unchanged.
                                callback.onException(code, reason);
                            }
                        });
                    } else {
                        // 2. 处理解密本地文件 (localPath)
                        String decryptFilePath = decryptFile2(message, url, conversation.conversationId());
                        // Any non-empty path replaces localPath, including the original path that
                        // decryptFile2 returns for an invalid format.
                        if (!TextUtils.isEmpty(decryptFilePath)) {//本地解密完成，将图片的本地路径指向解密出来的文件
                            ImageContentImpl imageContentImpl = (ImageContentImpl) imageContent;
                            imageContentImpl.getMContent().localPath = decryptFilePath;
                            removeEncryptExtension(message);
                            callback.onSuccess(message);
                        } else {
                            callback.onException("0", "decrypt failed!");
                        }
                    }
                }
            }
        };

        // Submits the task through ActivityUtil with this tag, 2 and NORMAL priority; decrypt
        // waits for its callback.
        ActivityUtil.createTask("ModularEncryptHelper", 2, Priority.NORMAL).start(logicRunnable);
    }

    /**
     * Removes open_crypto_cwk and resource from the extension map; a null map is left alone.
     */
    private static void removeEncryptExtension(Message imMessage) {
        Map<String, String> customExtension = imMessage.extension();
        if (customExtension != null) {
            customExtension.remove("open_crypto_cwk");
            customExtension.remove("resource");
        }
    }

    /**
     * Picks the params version from what the message carries: an EncryptMeta gives V3, otherwise a
     * cwk byte array gives V2, otherwise plain EncryptParams with 0L. It decrypts into a fresh
     * temp file in the cache directory and returns that file's path on success.
     */
    private String decryptFile2(Message message, String filePath, String conversationId) {//图片解密sdk的逻辑判断
        File destFile = createTempFile(null);

        EncryptParams encryptParams;
        EncryptMeta encryptMeta = MessageEncryptUtil.parseEncryptMeta(message);
        if (encryptMeta != null) {//v3加密
            encryptParams = new EncryptParamsV3(conversationId, encryptMeta);
        } else {
            byte[] cwk = MessageEncryptUtil.getCwkFromMessage(message);
            if (cwk != null) {//v2加密
                encryptParams = new EncryptParamsV2(conversationId, cwk);
            } else {//v1加密
                encryptParams = new EncryptParams(0L, conversationId);
            }
        }
        String destFilePath = destFile.getAbsolutePath();

        boolean isSuccess = false;
        try {
            isSuccess = OpenEncryptModule.getInstance().getEncryptSdk().decryptFile(encryptParams, filePath, destFilePath);
        } catch (EncryptSdkException exception) {
            // A DECRYPT_FORMAT_INVALID error returns the source path, so the caller uses the
            // original file unchanged; any other SDK error gives null.
            if (TextUtils.equals(exception.getCode(), EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString())) {
                TaurusLogger.error("_IM_GD_", "ModularEncryptHelper", "decryptFile(DECRYPT_FORMAT_INVALID) mid:" + message.messageId());
                return filePath;
            }
            isSuccess = false;
        }

        // A false result from decryptFile also gives null.
        return isSuccess ? destFilePath : null;
    }

    /**
     * With a null name, the file name is the token, an underscore, then System.nanoTime(). Only a
     * File object is built; nothing is created on disk.
     */
    private File createTempFile(String name) {
        if (name == null) {
            name = ActivityUtils.generateToken() + '_' + System.nanoTime();
        }
        File cacheDir = FileNameUtils.getCacheDirectory(AppContext2.getInstance().getApplication());
        return new File(cacheDir, name);
    }

}
