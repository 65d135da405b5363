package com.alibaba.laiwang.photokit.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import com.alibaba.laiwang.photokit.browser.PhotoObject;

import taurus.FileNameUtils;
import taurus.FileTypeUtils;
import taurus.ImageLoader2;
import taurus.ImageFormatDetector;

/**
 * Helpers on image urls.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Writes the bitmap into the album (DCIM/Camera) and, with {@code notifyGallery}, lets the
     * media scanner add it; {@code recycle} frees the bitmap afterwards. The file's path, or null.
     */
    public static String saveBitmap(android.graphics.Bitmap bitmap, android.content.Context context,
                                    android.graphics.Bitmap.CompressFormat format, boolean notifyGallery, boolean recycle) {
        String path = taurus.BitmapCompressor.compress(bitmap, context, format, notifyGallery);
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return path;
    }

    /**
     * The key an image is known by: the last path segment of its url without query, for example
     * "abc.jpg" for "https://host/img/abc.jpg?w=100". A url without a path is returned as given.
     */
    public static String getImageKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? url : segment;
    }

    /**
     * Whether the url or uri names a picture: the mime type of its extension is an image type,
     * for example "file:///sdcard/a.JPG". A url without an extension is not a picture.
     */
    public static boolean isImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * The power-of-two sample size that brings a width x height bitmap within percent of the
     * screen's pixel count, for example 4 for 4000x3000 on a 1080x1920 screen at 0.5; 1 when it
     * already fits or there is no context.
     */
    public static int computeSampleSize(android.content.Context context, int width, int height, float percent) {
        if (context == null || width <= 0 || height <= 0) {
            return 1;
        }
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long maxPixels = (long) (metrics.widthPixels * (long) metrics.heightPixels * percent);
        int sample = 1;
        while (maxPixels > 0 && (long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    /** Whether the url names a gif picture. */
    public static boolean isGifUrl(String url) {
        return taurus.ImageUrlHelper.isGifUrl(url);
    }

    /**
     * Readies an image view of the activity for a new picture: the picture it showed before is
     * dropped, so a reused row never shows the last one while the new one loads.
     */
    public static void resetImageView(Activity activity, ImageView imageView) {
        if (activity == null || imageView == null || activity.isFinishing()) {
            return;
        }
        imageView.setImageDrawable(null);
    }

    /** Whether the media id carries the picture's own size (both sides positive). */
    public static boolean hasImageSize(MediaId mediaId) {
        return mediaId != null && mediaId.getWidth() > 0 && mediaId.getHeight() > 0;
    }

    /** Whether a picture of this size is a long image (see ImageLoader2.isLongImage). */
    public static boolean isLongImage(int width, int height) {
        return ImageLoader2.isLongImage(width, height);
    }

    /** The size of the image file at the path (see getImageInfo); null when it can't be decoded. */
    public static ImageLoader2.ImageInfo readImageInfo(String path) {
        return getImageInfo(path);
    }

    /**
     * Whether a picture is too large to go as a normal image message: 20 MiB or more, or a side
     * longer than 8192 pixels.
     */
    public static boolean isSuperHugeImage(long size, ImageLoader2.ImageInfo info) {
        if (size >= 20L * 1024 * 1024) {
            return true;
        }
        return info != null && Math.max(info.getWidth(), info.getHeight()) > 8192;
    }

    /** The size of the image file at the path, read from its header; null when it can't be decoded. */
    public static ImageLoader2.ImageInfo getImageInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new ImageLoader2.ImageInfo(options.outWidth, options.outHeight);
    }

    /** The size of the image file, read from its header; null when it can't be decoded. */
    public static ImageLoader2.ImageSize getImageSize(File file) {
        ImageLoader2.ImageInfo info = file == null ? null : getImageInfo(file.getPath());
        return info == null ? null : new ImageLoader2.ImageSize(info.getWidth(), info.getHeight());
    }

    /** Whether a picture of this byte length and size is too large to decode (see isSuperHugeImage). */
    public static boolean isHugeImage(long length, int width, int height) {
        return isSuperHugeImage(length, new ImageLoader2.ImageInfo(width, height));
    }

    /** Whether a picture of this size is small enough to decode whatever its length: no side passes 4096 pixels. */
    public static boolean isSmallImage(int width, int height) {
        return Math.max(width, height) <= 4096;
    }

    /** Writes the encoded image bytes to the file at the path, replacing what it held. */
    public static void writeToFile(String path, ByteArrayOutputStream data) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            data.writeTo(out);
        } finally {
            out.close();
        }
    }

    /** Writes the encoded image bytes to the file at the path; whether the write succeeded. */
    public static boolean writeBitmap(String path, ByteArrayOutputStream data) {
        try {
            writeToFile(path, data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The size of the image the url names: read from the media id a media url carries, or from
     * the header of a local file; null when neither tells it.
     */
    public static ImageLoader2.ImageInfo getImageSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            MediaId mediaId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(url));
            if (hasImageSize(mediaId)) {
                return new ImageLoader2.ImageInfo(mediaId.getWidth(), mediaId.getHeight());
            }
        } catch (MediaIdEncodingException e) {
            // not a media url: try it as a local file
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return new File(path).isFile() ? getImageInfo(path) : null;
    }

    /** Whether the url names a long image (long side at least three times the short side). */
    public static boolean isLongImage(String url) {
        ImageLoader2.ImageInfo info = getImageSize(url);
        return info != null && ImageLoader2.isLongImage(info.getWidth(), info.getHeight());
    }

    /**
     * The size the image of the url is shown at: its own size scaled, keeping its ratio, into the
     * maxWidth by maxHeight box; the box itself when the image's size is not known.
     */
    public static ImageLoader2.ImageInfo getLongImageSize(String url, int maxWidth, int maxHeight) {
        ImageLoader2.ImageInfo info = getImageSize(url);
        if (info == null) {
            return new ImageLoader2.ImageInfo(maxWidth, maxHeight);
        }
        return ImageLoader2.fit(new ImageLoader2.ImageBounds(new ImageLoader2.ImageInfo(maxWidth, maxHeight), null), info);
    }

    /** The local picture file the path or file url names, opened for reading. */
    public static InputStream openInputStream(String url) throws FileNotFoundException {
        if (url == null) {
            throw new FileNotFoundException("no path");
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return new FileInputStream(path);
    }

    /** Whether the picture of the url is large: its longer side passes 4096 pixels. */
    public static boolean isLargeImage(String url) {
        ImageLoader2.ImageInfo info = getImageSize(url);
        return info != null && Math.max(info.getWidth(), info.getHeight()) > 4096;
    }

    /** Whether a picture file is large: 10 MiB or more, or a side longer than 4096 pixels. */
    public static boolean isLargeFile(long size, ImageLoader2.ImageInfo info) {
        if (size >= 10L * 1024 * 1024) {
            return true;
        }
        return info != null && Math.max(info.getWidth(), info.getHeight()) > 4096;
    }

    /** Whether the photo's picture is a file on this device (its origin, else its url). */
    public static boolean isLocalPhoto(PhotoObject photo) {
        if (photo == null) {
            return false;
        }
        String url = photo.originUrl != null ? photo.originUrl : photo.url;
        return FileNameUtils.isLocalFile(url);
    }

    /** Whether the photo is a file of a space (its extension carries the file id). */
    public static boolean isFilePhoto(PhotoObject photo) {
        return photo != null && photo.extension != null && photo.extension.containsKey("fileId");
    }

    /**
     * The extension with its dot of a local photo's file: of its file name, else of its origin or
     * url; "" when none tells it.
     */
    public static String getLocalExtension(PhotoObject photo) {
        if (photo == null) {
            return "";
        }
        String extension = FileTypeUtils.getExtension(photo.filename);
        if (TextUtils.isEmpty(extension)) {
            extension = FileTypeUtils.getExtension(photo.originUrl != null ? photo.originUrl : photo.url);
        }
        return extension;
    }

    /**
     * The type of the picture in the stream, from its first bytes: 0 JPEG, 1 GIF, 2 PNG, 3 WebP,
     * 4 BMP, 5 HEIF, 6 DNG, -1 anything else. A stream that supports mark is left where it was.
     */
    public static int getImageType(InputStream inputStream) throws IOException {
        switch (ImageFormatDetector.detect(inputStream)) {
            case JPEG:
                return 0;
            case GIF:
                return 1;
            case PNG:
                return 2;
            case WEBP_SIMPLE:
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED:
            case WEBP_EXTENDED_WITH_ALPHA:
            case WEBP_ANIMATED:
                return 3;
            case BMP:
                return 4;
            case HEIF:
                return 5;
            case DNG:
                return 6;
            default:
                return -1;
        }
    }
}
