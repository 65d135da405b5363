/*
 * Uploads an encrypted image file to space storage and, for large images, also uploads a
 * compressed copy as its thumbnail. The first upload's result is handled on a worker thread, which
 * attaches cryption details from the content's space record to its carried data. If the size
 * exceeds the configured limit, that thread also compresses the file and posts the second upload
 * to the main thread. The caller's listener always receives the original content on success, and
 * it gains thumb id, size and name only when the thumbnail upload succeeds.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageContent.EncryptImageContent;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;

public class EncryptImageUploader implements Uploader {

    @SuppressWarnings("unchecked")
    @Override
    public void upload(final UploadParams params, final UploadListener<MessageContent> listener) {
        // Null params or a null listener end the call with no callback at all.
        if (params == null || listener == null) {
            return;
        }
        SpaceInterface.getInterfaceImpl().uploadEncryptFile2Space(params, new UploadListener<MessageContent>() {
            @Override
            public void onProgress(int arg0, int progress, int total) {
            }

            @Override
            public void onException(String code, String error) {
                // A failure of the main upload is traced and passed on with the same code and
                // error.
                TraceUtil.recordTrace("im", null, StringUtils3.concat("[EncryptImageUploader] uploadEncryptFile2Space fail, code:", code, ",reason:", error));
                listener.onException(code, error);
            }

            @Override
            public void onSuccess(MessageContent response) {
                handleUploadResult(response);
            }

            public void handleUploadResult(final MessageContent content) {
                TraceUtil.recordTrace("im", null, "[EncryptImageUploader] uploadEncryptFile2Space suc");
                // Cryption attachment and compression run on a named worker thread. Only the start
                // of the thumbnail upload is posted back to the main thread.
                if (content instanceof EncryptImageContent) {
                    ActivityUtils.newThread(EncryptImageUploader.class.getSimpleName()).start(new Runnable() {

                        @Override
                        public void run() {

                            EncryptImageContent encryptImageContent = (EncryptImageContent) content;
                            final SpaceDo spaceDo = MessageUtils2.getSpaceDo(encryptImageContent);
                            // Cryption is attached only when the content already carries data and
                            // a space record can be read from it. Otherwise the carried data is
                            // left unchanged.
                            if (encryptImageContent.getCarriedData() != null && spaceDo != null) {
                                CryptionDo cryptionDo = new CryptionDo();
                                cryptionDo.orgId = NumberUtils.toLong(spaceDo.orgId);
                                cryptionDo.appId = spaceDo.appId;
                                cryptionDo.spaceId = spaceDo.spaceId;
                                cryptionDo.creatorId = spaceDo.creatorId;
                                if (encryptImageContent instanceof EncryptImageContent) {
                                    encryptImageContent.setCarriedData(ConversationEncryptChecker.getInstance().attachCryption(cryptionDo, encryptImageContent.getCarriedData()));
                                }
                            }
                            // Images at or below the configured limit skip the thumbnail step. For
                            // example, with a limit of 204800, a size of 150000 goes straight to
                            // onSuccess, while 300000 triggers compression.
                            if (((EncryptImageContent) content).size() > ImGrayConfig
                                    .getImageCompressLimitSize()) {
                                // compressImage returns null for an empty path and passes on
                                // whatever the compressor returns. A null file makes the
                                // main-thread step fall back to plain success.
                                final File file = compressImage(params.getFilePath());
                                MainThreadHandler.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (file != null) {
                                            // A fresh params object carries only the compressed
                                            // path and the original message, so the thumbnail
                                            // upload is tied to the same message.
                                            UploadParams imageParams = new UploadParams();
                                            imageParams.setFilePath(file.getAbsolutePath());
                                            imageParams.setMessage(params.getMessage());
                                            TraceUtil.recordTrace("im", null, "[EncryptImageUploader] begin uploadThumbFile2Space");
                                            SpaceInterface.getInterfaceImpl().uploadEncryptFile2Space(imageParams,
                                                    new UploadListener<MessageContent>() {
                                                        @Override
                                                        public void onProgress(int arg0, int arg1, int arg2) {
                                                        }

                                                        @Override
                                                        public void onException(String code, String error) {
                                                            TraceUtil.recordTrace("im", null, StringUtils3.concat("[EncryptImageUploader] begin uploadThumbFile2Space fail,code:", code, "reason:", error));
                                                            // The temporary compressed file is deleted on both
                                                            // outcomes. A failed thumbnail upload still reports
                                                            // the main content as success, just without thumb
                                                            // fields.
                                                            if (file.exists()) {
                                                                file.delete();
                                                            }
                                                            listener.onSuccess(content);
                                                        }

                                                        @Override
                                                        public void onSuccess(MessageContent response) {
                                                            handleThumbResult(response);
                                                        }

                                                        public void handleThumbResult(MessageContent msg) {
                                                            TraceUtil.recordTrace("im", null, "[EncryptImageUploader] begin uploadThumbFile2Space suc");
                                                            if (file.exists()) {
                                                                file.delete();
                                                            }
                                                            // Thumb id, size and name are copied from the second
                                                            // upload's result onto the first content, which is
                                                            // the object the listener receives.
                                                            if (msg instanceof EncryptImageContent
                                                                    && content instanceof EncryptImageContent) {
                                                                ((EncryptImageContent) content)
                                                                        .setThumbId(((EncryptImageContent) msg)
                                                                                .fileId());
                                                                ((EncryptImageContent) content)
                                                                        .setThumbSize(((EncryptImageContent) msg)
                                                                                .size());
                                                                ((EncryptImageContent) content)
                                                                        .setThumbName(((EncryptImageContent) msg)
                                                                                .filename());
                                                            }
                                                            listener.onSuccess(content);
                                                        }
                                                    });
                                        } else {
                                            listener.onSuccess(content);
                                        }
                                    }
                                });

                            } else {
                                listener.onSuccess(content);
                            }
                        }
                    });

                } else {
                    // A result that is not EncryptImageContent, including null, is reported with a
                    // null code and a null error.
                    listener.onException(null, null);
                }
            }
        });

    }

    /**
     * Writes a compressed copy into the cache directory with quality 0.8, passing 720 and true to
     * the compressor, and returns its File. An empty path yields null.
     */
    private File compressImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String file = buildCacheFilePath(filePath);
        CompressParams param = new CompressParams(filePath, file, 0.8f);
        return Compressor.getInstance().compress(param, 720, true);
    }

    /**
     * Builds a cache path from the source file name: name, underscore, current millis, then the
     * original extension. For example, "/a/b/photo.jpg" becomes "<cacheDir>/photo_<millis>.jpg".
     */
    private String buildCacheFilePath(String originFilePath) {
        if (TextUtils.isEmpty(originFilePath)) {
            return null;
        }
        String fileName = "";
        String fileExt = "";

        int filePathIndex = originFilePath.lastIndexOf(File.separator);
        String fileDir = FileNameUtils.getCacheDir(Doraemon.getContext()).getAbsolutePath();
        // If the path has no separator or ends in one, name and extension stay empty, and the
        // result is just the cache dir, separator, underscore and timestamp.
        if (filePathIndex >= 0 && filePathIndex < (originFilePath.length() - 1)) {
            // The extension is searched only in the last segment, so dots in directory names are
            // ignored. For example, "photo.tar.gz" gives name "photo.tar" and extension ".gz", and
            // a segment without a dot becomes the whole name with an empty extension.
            int fileExtIndex = originFilePath.substring(filePathIndex + 1).lastIndexOf(".");
            if (fileExtIndex >= 0) {
                fileName = originFilePath.substring(filePathIndex + 1).substring(0, fileExtIndex);
                fileExt = originFilePath.substring(filePathIndex + 1).substring(fileExtIndex);
            } else {
                fileName = originFilePath.substring(filePathIndex + 1);
            }
        }

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(fileDir);
        builder.append(File.separator);
        builder.append(fileName);
        builder.append("_");
        builder.append(String.valueOf(System.currentTimeMillis()));
        builder.append(fileExt);
        return builder.toString();
    }
}
