/*
 * Shrinks a local image before sending by writing a smaller thumbnail file beside a copy of the
 * original. run skips remote, gif and opted-out images and copies the source to a temp file. It
 * then uses the file size and the decoded bounds to choose a downscale, a recompression or both.
 * downscaleImage and compressToTarget decode the image, rotate it by its EXIF orientation and pass
 * the bitmap to writeCompressedBitmap, which encodes it with at most one quality retry. One shared
 * BitmapFactory.Options carries bounds, sample size and mime type between these steps, so they
 * must run in the order run calls them. Limits are read from tenant config when the node is
 * constructed.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.doraemon.utils.MimeTypeEnum;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.ImageContentImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageCompressNode implements Stage2<Message, Message> {

    // 图缩小最大文件大小
    private final long maxFileSize = readMaxFileSize();
    /**
     * Bytes by which an encoded thumbnail may exceed maxFileSize before another pass is made; with
     * the defaults the ceiling is 51200 + 20480 = 71680 bytes.
     */
    private final long fileSizeDelta = readFileSizeDelta();
    /**
     * Longest side, in pixels, an image may have before it is downsampled; at least 320.
     */
    private final int maxSize = readMaxSize();
    /**
     * Shortest side, in pixels, that downsampling tries to keep; between 120 and 320, so it never
     * exceeds maxSize.
     */
    private final int minSize = readMinSize();

    @Override
    public void run(final Message input, final Callback2<Message> callback) {
        final long startTime = SystemClock.elapsedRealtime();
        final MessageContent.ImageContent contnet = (MessageContent.ImageContent) input.messageContent();

        // A url that is not a local path, or is an http URL, passes through untouched, as does a
        // message whose disable_image_progress extension is "true".
        if (!MediaUrlResolver2.isLocalPath(contnet.url()) || UrlUtils2.isHttpUrl(contnet.url())
                || "true".equals(input.extension("disable_image_progress"))) {
            callback.onSuccess(input);
            return;
        }

        // gif图直接放行
        if (contnet.picType() == AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF.getValue()
                || "image/gif".equals(((ImageContentImpl) contnet).getMContent().mimeType)) {
            callback.onSuccess(input);
            return;
        }

        // copy一份压缩原图
        String compressFilePath = contnet.url();
        // The copy gets a unique name from System.nanoTime() and keeps the original extension, so
        // later steps work on the copy rather than on the sender's file.
        String copyDstFilePath = FileNameUtils.getTempDir(TaurusManager.getApplication()) + File.separator
                + System.nanoTime() + "." + FileNameUtils.getExtension(compressFilePath);
        File copyDstFile = new File(copyDstFilePath);
        File copySrcFile = new File(contnet.url());
        FileUtil.copyFileChannel(copySrcFile, copyDstFile);
        // If the copy is missing or its length differs from the source, the original path is used
        // instead.
        compressFilePath = copyDstFile.exists() && copyDstFile.length() == copySrcFile.length() ? copyDstFilePath
                : contnet.url();
        // 更新URL
        contnet.setUrl(compressFilePath);
        ImageTool.setImageLocalPath(input, compressFilePath);

        // tempDir + md5 + .thumb
        String compressFileThumbImgFilePath = FileNameUtils.getTempDir(TaurusManager.getApplication()) + File.separator
                + Md5Util.md5String(compressFilePath) + ".thumb";
        File compressFileThumbImgFile = new File(compressFileThumbImgFilePath);

        File compressFileSourceImgFile = new File(compressFilePath);
        long compressFileSourceImgFileLength = compressFileSourceImgFile.length();
        // Example with the default limit: a 120 KB file (122880 bytes) exceeds 51200 and is
        // recompressed.
        boolean shouldCompress = compressFileSourceImgFileLength > maxFileSize;
        boolean needDownSample = false;
        // 压缩图处理
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only dimensions and mime type are read here; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressFilePath, options);
        // A downsample is needed when either side exceeds maxSize, e.g. 1000x700 with maxSize 640.
        if (options.outHeight > maxSize || options.outWidth > maxSize) {
            needDownSample = true;
        }

        // 原图大小和分辨率在预期内，直接返回
        if (!shouldCompress && !needDownSample) {
            callback.onSuccess(input);
            return;
        }

        try {
            // downscaleImage runs first and writes the thumbnail. compressToTarget then checks
            // that file's size and re-encodes only if it is still over the limit, decoding with
            // the inSampleSize that downscaleImage left in options.
            if (needDownSample) {
                downscaleImage(compressFilePath, compressFileThumbImgFilePath, contnet.picType(), contnet.getOrientation(), options);
            }
            if (shouldCompress) {
                compressToTarget(compressFilePath, compressFileThumbImgFilePath, contnet.picType(), contnet.getOrientation(), options);
            }
            ImageTool.setImageThumbnailUrl(input, compressFileThumbImgFilePath);
            // 打点统计压缩占原图百分比及耗时
            long costTime = SystemClock.elapsedRealtime() - startTime;
            // Ratio of thumbnail size to source size, e.g. 40960 / 204800 = 0.2.
            float rate = (float) compressFileThumbImgFile.length() / (float) compressFileSourceImgFile.length();
            // Success is reported before the timing is logged and before the debug extras are
            // added.
            callback.onSuccess(input);
            logCompressResult(costTime, rate);

            if (TaurusManager.isDebug()) {
                // Only when TaurusManager.isDebug() is true, the thumbnail's bounds and size are
                // read back into localExtras.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressFileThumbImgFilePath, options);
                input.localExtras().put("thumbnail_width", String.valueOf(options.outWidth));
                input.localExtras().put("thumbnail_height", String.valueOf(options.outHeight));
                input.localExtras().put("thumbnail_size", String.valueOf(compressFileThumbImgFile.length()));
            }
        } catch (Throwable t) {
            // 压缩失败的情况，直接放行
            callback.onSuccess(input);
        }
    }

    /**
     * Reports the elapsed milliseconds and the size ratio as a performance event and writes the
     * same to the log.
     */
    private void logCompressResult(long costTime, float rate) {
        Map<String, String> args = new HashMap<>(4);
        args.put("time", String.valueOf(costTime));
        args.put("rate", String.valueOf(rate));
        args.put("monitorType", "performance");
        TraceFacade.trackBizEvent("IM", "image_compress", args);
        ImLog.logWarn("CompressNode", "compress cost time:" + costTime + "ms, rate: " + rate);
    }

    /**
     * Picks a power-of-two sample size so the long side ends at or below its target, then decodes,
     * rotates and writes the thumbnail starting at quality 100.
     */
    private void downscaleImage(String compressFilePath, String compressFileThumbImgFilePath, int imagetype, int orientation, BitmapFactory.Options options) {
        // 默认inPreferredConfig = Bitmap.Config.ARGB_8888;
        int sampleSize;
        // For a portrait image this checks the width that a maxSize height would give. If that
        // width falls below minSize, the height target grows so the width stays at minSize.
        // Example with 640/120: 1000x4000 gives width 160, target 640, sample 8, decoded 125x500.
        // 100x4000 gives width 16, target 120 / 0.025 = 4800, sample 1.
        if (options.outHeight > options.outWidth) {
            float scale = options.outWidth / (float) (options.outHeight);
            float finalScale = maxSize * scale;
            float width = (int) finalScale < minSize ? minSize / scale : maxSize;
            sampleSize = computeSampleSize(options.outHeight, (int) width);
        } else {
            // Landscape and square images do the same on the width: the height that a maxSize
            // width would give is checked against minSize. Example: 4000x3000 gives height 480,
            // target 640, sample 8.
            float scale = options.outWidth / (float) (options.outHeight);
            float finalScale = maxSize / scale;
            float height = (int) finalScale < minSize ? minSize * scale : maxSize;
            sampleSize = computeSampleSize(options.outWidth, (int) height);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // PNG and WEBP keep an alpha channel with ARGB_8888. Other types use RGB_565, which takes
        // two bytes per pixel instead of four.
        if (imagetype == AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG.getValue()
                || imagetype == AIMMsgImageFileType.IMAGE_FILE_TYPE_WEBP.getValue()) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        Bitmap compressBitmap = BitmapFactory.decodeFile(compressFilePath, options);

        int compressRotateDegree = orientationToDegrees(orientation);
        if (compressRotateDegree != 0) {
            compressBitmap = rotateBitmap(compressBitmap, compressRotateDegree);
        }

        // maxFileSize is passed as the target, so the single retry in writeCompressedBitmap can
        // still lower quality if the result is too large.
        writeCompressedBitmap(compressFileThumbImgFilePath, maxFileSize, 1.0f, compressBitmap, options.outMimeType);
    }

    /**
     * Re-encodes at a quality estimated from file sizes, unless a thumbnail already exists within
     * maxFileSize + fileSizeDelta.
     */
    private void compressToTarget(String compressFilePath, String compressFileThumbImgFilePath, int imagetype, int orientation, BitmapFactory.Options options) {
        File compressThumb = new File(compressFileThumbImgFilePath);
        boolean cond = true;
        if (compressThumb.exists() && compressThumb.length() <= maxFileSize + fileSizeDelta) {
            cond = false;
        }
        // 需要压缩的情况：缩略图不存在，或者缩略图大小大于 maxFileSize+fileSizeDelta
        if (cond) {
            options.inJustDecodeBounds = false;
            if (imagetype == AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG.getValue()
                    || imagetype == AIMMsgImageFileType.IMAGE_FILE_TYPE_WEBP.getValue()) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            // Decodes from the copied source, not from the thumbnail, reusing any inSampleSize set
            // by downscaleImage. Without a downscale it keeps its default and decodes at full
            // size.
            Bitmap compressBitmap = BitmapFactory.decodeFile(compressFilePath, options);

            int compressRotateDegree = orientationToDegrees(orientation);
            if (compressRotateDegree != 0) {
                compressBitmap = rotateBitmap(compressBitmap, compressRotateDegree);
            }

            long targetSize = maxFileSize;
            // 没有缩略图时按原图大小估算质量
            long currentSize = compressThumb.exists() ? compressThumb.length() : new File(compressFilePath).length();
            // Quality is the size ratio, raised to at least 0.8. run only gets here with a source
            // above maxFileSize, and any existing thumbnail is above maxFileSize + fileSizeDelta,
            // so the ratio stays under 1. Example: 51200 / 204800 = 0.25, raised to 0.8.
            float targetQuality = Math.max(0.8f, (float) targetSize / (float) currentSize);
            writeCompressedBitmap(compressFileThumbImgFilePath, targetSize, targetQuality, compressBitmap, options.outMimeType);
        }
    }

    /**
     * 压缩图片并写入文件
     */
    private void writeCompressedBitmap(String compressFileSourceImgFilePath, long targetSize, float quality, Bitmap compressBitmap, String mimeType) {
        int qualityInt = (int) (quality * 100);
        ByteArrayOutputStream baos = null;
        // Only a PNG source mime type stays PNG; every other type, WEBP included, is encoded as
        // JPEG. PNG output ignores the quality value.
        boolean isPng = TextUtils.equals(mimeType, MimeTypeEnum.PNG.getMimeType());
        try {
            baos = new ByteArrayOutputStream();
            compressBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, qualityInt, baos);
            int firstWidth = compressBitmap.getWidth();
            int firstHeight = compressBitmap.getHeight();
            ImLog.logWarn("CompressNode", StringJoiner.join("First compress:",
                    String.valueOf(firstWidth), "x", String.valueOf(firstHeight),
                    ", size = ", String.valueOf(baos.size()), ", targetSize = " + targetSize));

            /// 没有满足targetSize，需要再来一次
            if (baos.size() > targetSize + fileSizeDelta) {
                // One retry lowers quality by the relative overshoot, capped at 0.8, with 0.6 used
                // when the result goes negative. Example: target 51200, delta 20480, first result
                // 76800: overshoot 0.5, quality 1.0 - 0.5 = 0.5, retry at 50.
                float differSize = (float) (baos.size() - targetSize) / targetSize;
                float newQuality = quality - differSize;
                if (newQuality < 0) {
                    newQuality = 0.6f;
                }
                qualityInt = (int) Math.floor(Math.min(0.8f, newQuality) * 100);

                baos.reset();///重复利用
                compressBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, qualityInt, baos);
                firstWidth = compressBitmap.getWidth();
                firstHeight = compressBitmap.getHeight();
                ImLog.logWarn("CompressNode", StringJoiner.join("Again compress:",
                        String.valueOf(firstWidth), "x", String.valueOf(firstHeight),
                        ", size = ", String.valueOf(baos.size())));
            }

            // The bytes go to the path in the first argument, which both callers pass as the
            // thumbnail path. The retry result is written even if it is still over the limit.
            ImageUtils.writeToFile(compressFileSourceImgFilePath, baos);
        } catch (Exception e) {
            ImLog.logError("CompressNode", "compressAsWebpFromBitmap failed:" + e.getMessage());
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                // The bitmap is recycled here, so callers must not use it after this call.
                if (!compressBitmap.isRecycled()) {
                    compressBitmap.recycle();
                }
            } catch (IOException e) {
                ImLog.logError("CompressNode", "compressAsWebpFromBitmap failed:" + e.getMessage());
            }
        }
    }

    /**
     * Rotates around the bitmap centre with filtering and recycles the input when that succeeds;
     * on failure the unrotated input is returned.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }

        Matrix m = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        m.setRotate(degree, (float) width / 2, (float) height / 2);
        try {
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            bitmap.recycle();
            return bitmap1;
        } catch (Throwable t) {
            ImLog.logError("CompressNode", "rotateBitmap failed:" + t.getMessage());
            return bitmap;
        }
    }

    private int readMaxSize() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                // Defaults to 640 when the config is absent or cannot be parsed. Values under 320
                // are raised to 320, and there is no upper bound.
                int v = Integer.parseInt(configService.getConfig("tenant_config", "thumbnail_max_size", String.valueOf(640)));
                if (v < 320) { // clamp
                    v = 320;
                }
                return v;
            } catch (Exception e) {
                // ignore
            }
        }
        return 640;
    }

    private int readMinSize() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                int v = Integer.parseInt(configService.getConfig("tenant_config", "thumbnail_min_size", String.valueOf(120)));
                // Clamped to 120..320, e.g. 50 becomes 120 and 500 becomes 320.
                v = Math.max(v, 120);
                v = Math.min(320, v);
                return v;
            } catch (Exception e) {
                // ignore
            }
        }
        return 120;
    }

    private long readMaxFileSize() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                // Defaults to 51200 bytes; anything under 25600 is raised to 25600.
                long v = Long.parseLong(configService.getConfig("tenant_config", "thumbnail_max_file_size", String.valueOf(50 * 1024L)));  // 50K
                if (v < 25 * 1024L) { // clamp
                    v = 25 * 1024L;
                }
                return v;
            } catch (Exception e) {
                // ignore
            }
        }
        return 50 * 1024L;
    }

    private long readFileSizeDelta() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            try {
                // Defaults to 20480 bytes. A negative value becomes 0, so the retry then runs
                // whenever the first encode is over maxFileSize.
                long v = Long.parseLong(configService.getConfig("tenant_config", "thumbnail_file_size_delta", String.valueOf(20 * 1024L)));  // 20K
                if (v < 0) { // clamp
                    v = 0;
                }
                return v;
            } catch (Exception e) {
                // ignore
            }
        }
        return 20 * 1024L;
    }

    private int orientationToDegrees(int orientation) {
        // orientation is an EXIF flag; convert it to the degree used by Matrix.setRotate().
        switch (orientation) {
            // Mirrored orientations (transpose, transverse and both flips) map to 0, so such
            // images are not rotated at all.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns the smallest power of two i with destSize * i >= srcSize, so srcSize / i fits in
     * destSize; e.g. 4000 and 640 step through 1, 2, 4, then 8. destSize must be positive or the
     * loop never ends.
     */
    private int computeSampleSize(int srcSize, int destSize) {
        int i = 1;
        while (destSize * i < srcSize) {
            i = i << 1;
        }
        return i;
    }
}
