/*
 * Decodes images for the image framework by sending each request to one of a set of decoders,
 * chosen by an integer type code. The constructor builds every decoder once, using the screen
 * size, a fixed 120dp square and width limits that configuration can override. decode wraps the
 * routing switch so that an OutOfMemoryError gives a null result and starts a cache trim on the
 * main thread instead of propagating.
 */
package taurus;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.decoder.AlbumImageDecoder;
import com.alibaba.taurus.config.ConfigService;

public class ApplicationImageDecoder implements ImageDecoder {

    BaseImageDecoder baseDecoder;
    ScreenFitDecoder screenFitDecoder;
    FileImageDecoder fileDecoder;
    BoundedImageDecoder thumbnailDecoder;
    BoundedImageDecoder fullDecoder;
    AssetImageDecoder assetDecoder;
    AlbumImageDecoder albumDecoder;
    ContentImageDecoder contentDecoder;
    StreamImageDecoder streamDecoder;
    SourceImageDecoder sourceDecoder;
    UriImageDecoder uriDecoder;
    CropImageDecoder cropDecoder;
    ScaleImageDecoder scaleDecoder;
    RotateImageDecoder rotateDecoder;
    GifImageDecoder gifDecoder;
    VideoImageDecoder videoDecoder;

    public ApplicationImageDecoder() {
        // The widths in defaultBounds are the starting values that computeBoundary lets
        // configuration override for thumbnailDecoder.
        ImageLoader2.ImageBounds defaultBounds = ImageLoader2.getBounds(Doraemon.getContext());
        ImageLoader2.ImageInfo size = new ImageLoader2.ImageInfo(ActivityUtil.dpToPx(Doraemon.getContext(), 120.0f), ActivityUtil.dpToPx(Doraemon.getContext(), 120.0f));
        // fullDecoder gets the same 120dp by 120dp size as both of its bounds.
        ImageLoader2.ImageBounds sizeBounds = new ImageLoader2.ImageBounds(size, size);
        baseDecoder = new BaseImageDecoder();
        screenFitDecoder = new ScreenFitDecoder();
        fileDecoder = new FileImageDecoder();
        thumbnailDecoder = new BoundedImageDecoder(computeBoundary(defaultBounds));
        fullDecoder = new BoundedImageDecoder(sizeBounds);
        assetDecoder = new AssetImageDecoder();
        // The album decoder is given a third of the screen width, for example 360px on a
        // 1080px-wide screen.
        albumDecoder = new AlbumImageDecoder(ActivityUtil.getScreenWidth(Doraemon.getContext()) / 3, AlbumImageDecoder.Mode.Normal);
        contentDecoder = new ContentImageDecoder();
        streamDecoder = new StreamImageDecoder();
        sourceDecoder = new SourceImageDecoder();
        uriDecoder = new UriImageDecoder();
        cropDecoder = new CropImageDecoder();
        scaleDecoder = new ScaleImageDecoder();
        rotateDecoder = new RotateImageDecoder();
        gifDecoder = new GifImageDecoder();
        videoDecoder = new VideoImageDecoder();
    }

    /**
     * Builds the bounds for thumbnailDecoder from the widths in defaultBounds, which two
     * app_config keys may override. The configured max width is used as both the width and the
     * height of the max entry.
     */
    private ImageLoader2.ImageBounds computeBoundary(ImageLoader2.ImageBounds defaultBounds) {
        int maxWidth = defaultBounds.getMax().getWidth();
        int minWidth = defaultBounds.getMin().getWidth();
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // Without a ConfigService, the widths from defaultBounds are used unchanged.
        if (null != configService) {
            String maxWidthStr = configService.readString("app_config", "max_image_decode_size_boundary", String.valueOf(maxWidth));
            String minWidthStr = configService.readString("app_config", "min_image_decode_size_boundary", String.valueOf(minWidth));

            // The two parses are separate steps. If the max string parses and the min string does
            // not, for example "2048" and "abc", max becomes 2048 while min keeps its default, and
            // the failure is only logged.
            try {
                maxWidth = Integer.parseInt(maxWidthStr);
                minWidth = Integer.parseInt(minWidthStr);
            } catch (Exception e) {
                ImLog.logInfo("ApplicationImageDecoder", "getCommonSizeBoundary:", e);
            }
        }
        ImageLoader2.ImageInfo max = new ImageLoader2.ImageInfo(maxWidth, maxWidth);
        ImageLoader2.ImageInfo min = new ImageLoader2.ImageInfo(minWidth, maxWidth);
        return new ImageLoader2.ImageBounds(max, min);
    }

    @Override
    public BitmapDrawable decode(ImageInputStream input, String options, int type) {
        BitmapDrawable result = null;
        try {
            result = decodeByType(input, options, type);
        } catch (OutOfMemoryError error) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    // If the artifact lookup returns null, nothing is cleared.
                    if (magician != null) {
                        magician.clearMemoryCache(0.5f);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Matches type codes exactly. Any code not listed, such as 7 or 11, falls through to
     * baseDecoder.
     */
    private BitmapDrawable decodeByType(ImageInputStream input, String options, int type) {
        BitmapDrawable result = null;
        switch (type) {
            case 0:
                result = thumbnailDecoder.decode(input, options);
                break;
            case 1:
                result = fileDecoder.decode(input, options);
                break;
            case 2:
                // Type 2 goes to the static DefaultImageDecoder rather than to one of the instance
                // fields.
                result = DefaultImageDecoder.decode(input, options);
                break;
            case 3:
                result = fullDecoder.decode(input, options);
                break;
            case 4:
                result = assetDecoder.decode(input, options);
                break;
            case 5:
                // Album images go through decodeAlbumImage on the decoder built with the one-third
                // screen width.
                result = albumDecoder.decodeAlbumImage(input, options);
                break;
            case 6:
                result = screenFitDecoder.decode(input, options);
                break;
            case 8:
                result = contentDecoder.decode(input, options);
                break;
            case 9:
                result = streamDecoder.decode(input, options);
                break;
            case 10:
                result = sourceDecoder.decode(input, options);
                break;
            case 22:
                result = cropDecoder.decode(input, options);
                break;
            case 25:
                result = uriDecoder.decode(input, options);
                break;
            case 26:
                result = scaleDecoder.decode(input, options);
                break;
            case 29:
                result = videoDecoder.decode(input, options);
                break;
            case 30:
                result = rotateDecoder.decode(input, options);
                break;
            case 49:
                result = gifDecoder.decode(input, options);
                break;
            default:
                result = baseDecoder.decode(input, options);
                break;
        }
        return result;
    }
}
