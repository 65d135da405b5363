/*
 * Saves an image, named by a URL or a local file path, to device storage and registers it with the
 * Android media store, reporting the result through a callback. saveImage takes one of two routes:
 * when MediaStoreUtils.isNeedCompatTarget30() is true it hands off to saveImageTarget30, which
 * passes the bytes to MediaStoreUtils; otherwise it writes a file into a directory and then
 * inserts a media store row pointing at that file. Both routes run on a worker from
 * getWorkerThread, open the source through openImageStream, detect the format, and then branch to
 * WebP transcoding, HEIF re-encoding (file route only) or a plain copy under an extension taken
 * from the format or the URL. Each branch method takes over the stream and closes it in a finally
 * block, and reports either the saved path or URL, or an error code.
 */
package com.alibaba.laiwang.photokit.impl;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.utils.MediaStoreUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.nativecode.WebpTranscoder;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import taurus.MessageShower;
import taurus.AppConfig;
import taurus.ImageFormatDetector;
import taurus.FileNameUtils;
import taurus.SystemCompat;
import taurus.Logger4;

/**
 * Holds no per-save state beyond the two fields set in the constructor, so each save call works
 * only from its own arguments and locals.
 */
public class MessageShowerImpl implements MessageShower {
    /**
     * Image cache fetched once in the constructor; openImageStream asks it for cached bytes before
     * it tries the file system.
     */
    private ImageMagician imageMagician;
    /**
     * Used for the default save directory, the content resolver in insertImageIntoMediaStore and
     * the temporary cache directory in transcodeWebpToMediaStore.
     */
    private Context context;

    public MessageShowerImpl(Context context) {
        this.context = context;
        // The cast assumes the artifact registered under "IMAGE" is an ImageMagician; any other
        // type makes construction throw ClassCastException.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Returns the cached bytes for the key if there are any; on a cache miss, and only when the
     * value is not an http or https URL, it treats the value as a file path. A remote URL that is
     * not cached, a null URL or an unreadable file all give null, with the file error printed. The
     * caller owns the returned stream and must close it; save paths call this a second time to
     * reopen a file stream after format detection.
     */
    private InputStream openImageStream(String imageUrl) {
        InputStream inputStream = imageMagician.getImageCache(imageUrl);
        if (inputStream == null && imageUrl != null && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            try {
                inputStream = new FileInputStream(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Each call fetches a thread artifact, adds it to the group named after MessageShower's simple
     * name, sets that group's concurrency to 1 and gives it immediate priority, so every save task
     * in this class is started under that same group.
     */
    private com.alibaba.doraemon.threadpool.Thread getWorkerThread() {
        com.alibaba.doraemon.threadpool.Thread workThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        workThread.addThread2Group(MessageShower.class.getSimpleName());
        workThread.setGroupConcurrents(1);
        workThread.setPriority(Priority.IMMEDIATE);
        return workThread;
    }

    /**
     * Chooses the MIME type from the suffix: "gif" and "png" map directly, "dng" maps only when
     * the platform reports DNG support, and everything else, "jpg", "bmp" and "webp" included,
     * becomes image/jpeg. For example, suffix "dng" on a device without DNG support is inserted as
     * image/jpeg. Any Throwable gives false, and every caller in this class ignores the return
     * value, so a failed insert never fails a save whose file was already written.
     */
    private static boolean insertImageIntoMediaStore(Context context, String absolutePath, String suffix) {
        try {
            String mimeType;
            if ("gif".equals(suffix)) {
                mimeType = "image/gif";
            } else if ("png".equals(suffix)) {
                mimeType = "image/png";
            } else if (SystemCompat.isDngSupported() && "dng".equals(suffix)) {
                mimeType = "image/dng";
            } else {
                mimeType = "image/jpeg";
            }

            ContentValues values = new ContentValues();
            // DATA holds the absolute path of a file that has already been written, so this must
            // be called only after the write succeeds.
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "save image ---");
            values.put("mime_type", mimeType);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void saveImage(final String url, final String path, final String fileName, final Callback<String> callback) {
        // When the newer media store route applies, it handles the whole request and nothing below
        // runs.
        if (MediaStoreUtils.isNeedCompatTarget30()) {
            saveImageTarget30(url, path, fileName, callback);
            return;
        }

        Logger4.d("saveImage", "start save image path:" + Logger4.formatPath(path));
        // An empty URL is rejected on the caller's thread before any task is queued, so this error
        // reaches the callback synchronously, while every other outcome is reported from the
        // worker.
        if (TextUtils.isEmpty(url)) {
            Logger4.e("saveImage", "save fail cause empty url");
            CallbackUtils.onException(callback, "100001", "");
            return;
        }

        getWorkerThread().start(new Runnable() {
            @Override
            public void run() {
                String outputPath = path;

                // A path that looks like an http or https URL is treated as no path at all. The
                // isEmpty check comes first, so a null path never reaches startsWith.
                if (TextUtils.isEmpty(outputPath) || path.startsWith("http://") || path.startsWith("https://")) {
                    outputPath = FileNameUtils.getDefaultSaveDir(context);
                    Logger4.d("saveImage", "use default path:" + Logger4.formatPath(outputPath));
                }

                // The default directory can itself be empty, which ends the save before any stream
                // is opened.
                if (TextUtils.isEmpty(outputPath)) {
                    CallbackUtils.onException(callback, "100002", "");
                    return;
                }

                // outputPath is later joined to the file name by plain string concatenation, so it
                // must already end with a path separator.
                InputStream inputStream = openImageStream(url);

                if (inputStream == null) {
                    Logger4.e("saveImage", "save fail cause cache inputStream is null");
                    CallbackUtils.onException(callback, "100004", "");
                } else {
                    ImageFormat imageFormat;

                    try {
                        imageFormat = ImageFormatDetector.detect(inputStream);

                        if (inputStream instanceof FileInputStream) {
                            // format detection consumed the file stream, so open it again
                            inputStream.close();
                            inputStream = openImageStream(url);

                            if (inputStream == null) {
                                Logger4.e("saveImage", "save fail cause cache inputStream is null");
                                CallbackUtils.onException(callback, "100004", "");
                                return;
                            }
                        }

                        // Every WebP variant goes to the transcoder, which passes animated WebP
                        // back to saveStreamByFormat; HEIF is decoded and re-encoded as JPEG; all
                        // other formats are copied unchanged.
                        if (ImageFormat.isWebp(imageFormat)) {
                            transcodeWebpAndSave(inputStream, imageFormat, outputPath, fileName, callback);
                        } else if (imageFormat == ImageFormat.HEIF) {
                            transcodeHeifAndSave(inputStream, imageFormat, outputPath, fileName, callback);
                        } else {
                            saveStreamByFormat(inputStream, imageFormat, outputPath, fileName, callback);
                        }

                    } catch (IOException e) {
                        // When detection or reopening throws, the extension comes from the URL
                        // instead of the content, and the stream in hand is passed on as it is.
                        saveStreamByPath(inputStream, url, outputPath, fileName, callback);
                    }
                }
            }
        });
    }

    /**
     * Same flow as saveImage but with no output directory: path is only logged, and the bytes are
     * inserted through MediaStoreUtils under fileName. HEIF has no branch of its own here.
     */
    public void saveImageTarget30(final String url, final String path, final String fileName, final Callback<String> callback) {
        Logger4.d("saveImageTarget30", "start save image path:" + Logger4.formatPath(path));
        if (TextUtils.isEmpty(url)) {
            Logger4.e("saveImageTarget30", "save fail cause empty url");
            CallbackUtils.onException(callback, "100001", "");
            return;
        }

        getWorkerThread().start(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = openImageStream(url);

                if (inputStream == null) {
                    Logger4.e("saveImageTarget30", "save fail cause cache inputStream is null");
                    CallbackUtils.onException(callback, "100004", "");
                } else {
                    ImageFormat imageFormat;

                    try {
                        imageFormat = ImageFormatDetector.detect(inputStream);

                        if (inputStream instanceof FileInputStream) {
                            // format detection consumed the file stream, so open it again
                            inputStream.close();
                            inputStream = openImageStream(url);

                            if (inputStream == null) {
                                Logger4.e("saveImageTarget30", "save fail cause cache inputStream is null");
                                CallbackUtils.onException(callback, "100004", "");
                                return;
                            }
                        }

                        if (ImageFormat.isWebp(imageFormat)) {
                            transcodeWebpToMediaStore(inputStream, imageFormat, fileName, callback);
                        } else {
                            saveStreamFormatTarget30(inputStream, imageFormat, fileName, callback);
                        }

                    } catch (IOException e) {
                        // Without a detected format, the extension is taken from the URL, as in
                        // saveStreamByPath.
                        String fileNameFormat = FileNameUtils.getFileExtension(url);
                        insertStreamToMediaStore(inputStream, fileNameFormat, fileName, callback);
                    }
                }
            }
        });
    }

    /**
     * The extension is whatever FileNameUtils.getFileExtension returns for the URL; an empty
     * result ends in error "100003" inside writeStreamToFile.
     */
    private void saveStreamByPath(InputStream inputStream, String url, String absolutePath, String fileName,
                                  Callback callback) {

        String format = FileNameUtils.getFileExtension(url);
        writeStreamToFile(inputStream, format, absolutePath, fileName, callback);
    }

    /**
     * Maps the detected format to a file extension. DNG gets "dng" only when the platform supports
     * it; otherwise format stays null. HEIF and any value not listed also leave it null, which
     * makes writeStreamToFile report "100003" and close the stream.
     */
    private void saveStreamByFormat(InputStream inputStream, ImageFormat imageFormat,
                                    String absolutePath, String fileName, Callback callback) {

        String format = null;
        switch (imageFormat) {
            case JPEG:
                format = "jpg";
                break;
            case PNG:
                format = "png";
                break;
            case GIF:
                format = "gif";
                break;
            case BMP:
                format = "bmp";
                break;
            case DNG:
                if (SystemCompat.isDngSupported()) {
                    format = "dng";
                }
                break;
            case WEBP_SIMPLE:
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED:
            case WEBP_EXTENDED_WITH_ALPHA:
            case WEBP_ANIMATED:
                format = "webp";
                break;
        }

        writeStreamToFile(inputStream, format, absolutePath, fileName, callback);
    }

    /**
     * With no fileName, returns a random UUID with its hyphens removed plus "." and the format,
     * without checking whether it exists. Otherwise the text after the last dot is dropped and the
     * name is probed on disk: for fileName "cat.png", format "jpg" and an existing "cat.jpg", the
     * first probe fails and the name becomes getNamePrefix("cat") followed by "(1)", then "(2)"
     * and so on until absolutePath plus the name plus ".jpg" is free. A name with no dot is used
     * whole.
     */
    private String generateUniqueFileName(String absolutePath, String fileName, String format) {
        String uniqueFileName;
        String name = fileName;
        if (TextUtils.isEmpty(fileName)) {
            uniqueFileName = UUID.randomUUID().toString() + "." + format;
            uniqueFileName = uniqueFileName.replaceAll("-", "");
        } else {
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex >= 0) {
                name = name.substring(0, dotIndex);
            }
            String fileNamePrefix = FileNameUtils.getNamePrefix(name);
            int loop = 0;
            while (new File(absolutePath + name + "." + format).exists()) {
                name = fileNamePrefix + "(" + ++loop + ")";
            }
            uniqueFileName = name + "." + format;
        }
        return uniqueFileName;
    }

    /**
     * Copies the stream to a uniquely named file in absolutePath, registers it with the media
     * store and reports the full path. An empty format fails at once with "100003" and the stream
     * is closed here.
     */
    private void writeStreamToFile(InputStream inputStream, String format, String absolutePath,
                                   String fileName, Callback callback) {
        if (TextUtils.isEmpty(format)) {
            Logger4.e("saveImage", "save fail cause empty fileType");
            CallbackUtils.onException(callback, "100003", "");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // Optional re-encoding, gated by app config, runs only when available() reports between 1
        // and 3 * 1024 * 1024 = 3,145,728 bytes: a 2,000,000-byte stream qualifies, while a
        // 4,000,000-byte stream or one reporting 0 is copied unchanged.
        if (inputStream != null && AppConfig.getInstance().getConfig().isImageReencodeEnabled()) {
            long available = -1;
            try {
                available = inputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (available > 0 && available <= 3 * 1024 * 1024) {
                Bitmap bitmap = null;
                ByteArrayOutputStream bos = null;

                try {
                    int imageFormat = ImageUtils.getImageType(inputStream);

                    // image types 0 and 1 are saved as they are
                    if (imageFormat != 1 && imageFormat != 0) {
                        // If decoding gives a bitmap, the bytes are replaced by a quality-100 JPEG
                        // held in memory and the original stream is closed; if it gives null, the
                        // original stream goes on to the copy loop.
                        bitmap = BitmapsFactory.decodeStream(inputStream, new BitmapsFactory.DecodeOptions());
                        if (bitmap != null) {
                            bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            InputStream jpegStream = new ByteArrayInputStream(bos.toByteArray());
                            inputStream.close();
                            inputStream = jpegStream;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                    // The bitmap is released whether or not re-encoding succeeded, since only the
                    // JPEG bytes are needed from here on.
                    BitmapsFactory.recycle(bitmap);
                }
            }
        }

        // The name is built after re-encoding and keeps the extension from format, even when the
        // bytes are now JPEG.
        String uniqueFileName = generateUniqueFileName(absolutePath, fileName, format);

        byte[] buf = null;
        try {
            String filePath = absolutePath + uniqueFileName;
            File file = new File(filePath);
            // A 300 * 1024 = 307,200-byte pooled buffer; it goes back to the pool in the finally
            // block on every outcome.
            buf = ByteArrayPool.getBuf(300 * 1024);
            boolean writeSuccess = false;
            // writeSuccess starts false, so an empty stream, whose first read returns -1, is
            // reported as failure "100000" even though no write failed. Each chunk is appended to
            // the file, and the first failed append stops the loop.
            int n = -1;
            while ((n = inputStream.read(buf)) != -1) {
                writeSuccess = FileNameUtils.writeToFile(buf, 0, n, file, true);
                if (!writeSuccess) {
                    break;
                }
            }
            if (!writeSuccess) {
                Logger4.d("saveImage", "save fail -> " + Logger4.formatPath(filePath));
                CallbackUtils.onException(callback, "100000", "");
            } else {
                Logger4.d("saveImage", "save 2-> " + Logger4.formatPath(filePath));
                // The media store insert comes only after the whole file is written; its result
                // does not affect the success callback.
                insertImageIntoMediaStore(context, filePath, format);
                CallbackUtils.onSuccess(callback, filePath);
            }
        } catch (Exception e) {
            Logger4.e("saveImage", "save fail exp:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (buf != null) {
                ByteArrayPool.returnBuf(buf);
            }
        }
    }

    private void transcodeWebpAndSave(InputStream inputStream, ImageFormat imageFormat, String absolutePath,
                                      String fileName, Callback callback) {
        // Simple and extended WebP become JPEG at quality 100, and lossless and alpha WebP become
        // PNG. Animated WebP, or any other value, leaves outputFormat empty and is copied
        // unchanged as "webp" through saveStreamByFormat.
        String outputFormat = "";

        switch (imageFormat) {
            case WEBP_SIMPLE:
            case WEBP_EXTENDED:
                outputFormat = "jpg";
                break;
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED_WITH_ALPHA:
                outputFormat = "png";
                break;
        }

        if (TextUtils.isEmpty(outputFormat)) {
            saveStreamByFormat(inputStream, imageFormat, absolutePath, fileName, callback);
            return;
        }

        String uniqueFileName = generateUniqueFileName(absolutePath, fileName, outputFormat);
        OutputStream outputStream = null;
        try {

            String imagePath = "";
            // This switch repeats the first one, so imagePath and outputStream are always set
            // here; the unmatched case has already returned above.
            switch (imageFormat) {
                case WEBP_SIMPLE:
                case WEBP_EXTENDED:
                    imagePath = absolutePath + uniqueFileName;
                    outputStream = new FileOutputStream(new File(imagePath));
                    WebpTranscoder.transcodeWebpToJpeg(inputStream, outputStream, 100);
                    break;
                case WEBP_LOSSLESS:
                case WEBP_EXTENDED_WITH_ALPHA:
                    imagePath = absolutePath + uniqueFileName;
                    outputStream = new FileOutputStream(new File(imagePath));
                    WebpTranscoder.transcodeWebpToPng(inputStream, outputStream);
                    break;
            }
            Logger4.d("saveImage", "Webp save 2->" + Logger4.formatPath(imagePath));
            insertImageIntoMediaStore(context, imagePath, outputFormat);
            CallbackUtils.onSuccess(callback, imagePath);
        } catch (Exception e) {
            Logger4.e("saveImage", "save fail cause transcode and save webp exception error; imageFormat:" + imageFormat + "; message:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void transcodeHeifAndSave(InputStream inputStream, ImageFormat imageFormat, String absolutePath,
                                      String fileName, Callback callback) {
        // HEIF output is always JPEG, so the unique name is built with "jpg" before decoding.
        String outputFormat = "jpg";

        String uniqueFileName = generateUniqueFileName(absolutePath, fileName, outputFormat);
        OutputStream outputStream = null;
        Bitmap bitmap = null;
        try {
            // The whole image is decoded into memory. A null bitmap is turned into an IOException
            // so it shares the logging and "100000" error path below.
            bitmap = BitmapsFactory.decodeStream(inputStream, new BitmapsFactory.DecodeOptions());
            if (bitmap == null) {
                throw new IOException("transcodeAndSaveHeif eroor");
            }

            String imagePath = absolutePath + uniqueFileName;
            // The output file is created only after decoding succeeds, so a decode failure leaves
            // no file behind.
            outputStream = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            Logger4.d("saveImage", "Heif save 2->" + Logger4.formatPath(imagePath));
            insertImageIntoMediaStore(context, imagePath, outputFormat);
            CallbackUtils.onSuccess(callback, imagePath);
        } catch (IOException e) {
            Logger4.e("saveImage", "save fail cause transcode and save Heif exception error; imageFormat:" + imageFormat + "; message:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {

            }
            try {
                inputStream.close();
            } catch (IOException ignored) {

            }
            // Releases the decoded bitmap on every outcome, after both streams are closed.
            BitmapsFactory.recycle(bitmap);
        }
    }

    /**
     * ============= target >=30 =============
     */

    private void saveStreamFormatTarget30(InputStream inputStream, ImageFormat imageFormat,
                                          String fileName, Callback callback) {

        // Same mapping as saveStreamByFormat without the DNG case; DNG, HEIF and any value not
        // listed leave format null, which ends in the "100003" error inside
        // insertStreamToMediaStore.
        String format = null;
        switch (imageFormat) {
            case JPEG:
                format = "jpg";
                break;
            case PNG:
                format = "png";
                break;
            case GIF:
                format = "gif";
                break;
            case BMP:
                format = "bmp";
                break;
            case WEBP_SIMPLE:
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED:
            case WEBP_EXTENDED_WITH_ALPHA:
            case WEBP_ANIMATED:
                format = "webp";
                break;
        }

        insertStreamToMediaStore(inputStream, format, fileName, callback);
    }

    /**
     * Transcodes WebP into a temporary file in the download cache directory, reads that file back
     * and hands it to MediaStoreUtils under fileName, then deletes the temporary file in the
     * finally block whatever the outcome.
     */
    private void transcodeWebpToMediaStore(InputStream inputStream, ImageFormat imageFormat,
                                           String fileName, Callback callback) {
        String outputFormat = "";

        switch (imageFormat) {
            case WEBP_SIMPLE:
            case WEBP_EXTENDED:
                outputFormat = "jpg";
                break;
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED_WITH_ALPHA:
                outputFormat = "png";
                break;
        }

        String imageUrl = null;
        FileOutputStream outputStream = null;
        InputStream localInputStream = null;
        String tempFile = "";
        try {

            switch (imageFormat) {
                case WEBP_SIMPLE:
                case WEBP_EXTENDED:
                    // The temporary name is the current time in milliseconds plus the output
                    // extension, for example "1700000000000.jpg".
                    tempFile = new File(MediaStoreUtils.getDownLoadCacheDir(context),
                            System.currentTimeMillis() + "." + outputFormat).getAbsolutePath();

                    outputStream = new FileOutputStream(tempFile);
                    WebpTranscoder.transcodeWebpToJpeg(inputStream, outputStream, 100);
                    outputStream.flush();
                    break;
                case WEBP_LOSSLESS:
                case WEBP_EXTENDED_WITH_ALPHA:
                    tempFile = new File(MediaStoreUtils.getDownLoadCacheDir(context),
                            System.currentTimeMillis() + "." + outputFormat).getAbsolutePath();

                    outputStream = new FileOutputStream(tempFile);
                    WebpTranscoder.transcodeWebpToPng(inputStream, outputStream);
                    outputStream.flush();
                    break;
            }

            Logger4.d("saveImageTarget30", "Webp save 2->" + Logger4.formatPath(tempFile));
            // The temporary file is read back while outputStream is still open, which relies on
            // the flush inside the switch to put all transcoded bytes on disk first.
            localInputStream = new FileInputStream(tempFile);

            // Success means the media store returned a URI that resolves to a non-empty local URL;
            // a null URI or an empty URL is reported as "100000".
            Uri uri = MediaStoreUtils.insertImageFileIntoMediaStore(fileName, outputFormat, localInputStream);
            if (uri != null) {
                imageUrl = MediaStoreUtils.getLocalUrlFromUri(uri);
            }

            if (TextUtils.isEmpty(imageUrl)) {
                Logger4.d("saveImageTarget30", "save fail -> " + Logger4.formatPath(imageUrl));
                CallbackUtils.onException(callback, "100000", "");
            } else {
                Logger4.d("saveImageTarget30", "save 2-> " + Logger4.formatPath(imageUrl));
                CallbackUtils.onSuccess(callback, imageUrl);
            }
        } catch (Exception e) {
            Logger4.e("saveImage", "save fail cause transcode and save webp exception error; imageFormat:" + imageFormat + "; message:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The temporary file is deleted only after both streams on it are closed, and only if
            // one was created.
            if (!TextUtils.isEmpty(tempFile)) {
                new File(tempFile).delete();
            }
        }
    }

    /**
     * Same checks and optional JPEG re-encoding as writeStreamToFile, but the bytes go straight to
     * MediaStoreUtils instead of a file, so there is no directory and no name probing. The success
     * value is the local URL derived from the returned URI, not a file path.
     */
    private void insertStreamToMediaStore(InputStream inputStream, String format, String fileName, Callback callback) {

        if (TextUtils.isEmpty(format)) {
            Logger4.e("saveImageTarget30", "save fail cause empty fileType");
            CallbackUtils.onException(callback, "100003", "");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        if (inputStream != null && AppConfig.getInstance().getConfig().isImageReencodeEnabled()) {
            long available = -1;
            try {
                available = inputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The same 3,145,728-byte ceiling and available() check as writeStreamToFile; streams
            // outside that range are inserted as they are.
            if (available > 0 && available <= 3 * 1024 * 1024) {
                Bitmap bitmap = null;
                ByteArrayOutputStream bos = null;

                try {
                    int imageFormat = ImageUtils.getImageType(inputStream);

                    // image types 0 and 1 are saved as they are
                    if (imageFormat != 1 && imageFormat != 0) {
                        bitmap = BitmapsFactory.decodeStream(inputStream, new BitmapsFactory.DecodeOptions());

                        if (bitmap != null) {
                            bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            InputStream jpegStream = new ByteArrayInputStream(bos.toByteArray());
                            inputStream.close();
                            inputStream = jpegStream;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                        }
                    }
                    BitmapsFactory.recycle(bitmap);
                }
            }
        }

        String imageUrl = null;
        try {
            // fileName is passed as given, and the extension passed is still the detected one even
            // after JPEG re-encoding.
            Uri uri = MediaStoreUtils.insertImageFileIntoMediaStore(fileName, format, inputStream);
            if (uri != null) {
                imageUrl = MediaStoreUtils.getLocalUrlFromUri(uri);
            }

            if (TextUtils.isEmpty(imageUrl)) {
                Logger4.d("saveImageTarget30", "save fail -> " + Logger4.formatPath(imageUrl));
                CallbackUtils.onException(callback, "100000", "");
            } else {
                Logger4.d("saveImageTarget30", "save 2-> " + Logger4.formatPath(imageUrl));
                CallbackUtils.onSuccess(callback, imageUrl);
            }
        } catch (Throwable e) {
            Logger4.e("saveImageTarget30", "save fail exp:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {
            // The final stream, original or re-encoded, is closed on every outcome.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
