/*
 * Sizes the views of image messages and stores image paths on IM messages. computeImageLayout and
 * applyImageSize each compute a display size and write it into the view's LayoutParams. The first
 * works from given pixel sizes against fixed dp limits. The second uses a local file's decoded
 * bounds or a media id's stored size, then fits the result through ImageLoader2. Path helpers keep
 * local paths in a message's localExtras and the thumbnail URL in its extension map. The two
 * report methods send an audit record through UserTrackService.
 */
package taurus;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;
import java.util.HashMap;

import taurus.ImageLoader2.ImageBounds;
import taurus.ImageLoader2.ImageInfo;
import taurus.ImageLoader2.ImageOptionsBuilder;

public final class ImageTool {

    // 缩放后的图片
    public static class ImageLayout
    {
        /**
         * Holds the path and the computed image size. The view's size can differ, because
         * computeImageLayout clamps the view separately.
         */
        public String path;
        public int width;
        public int height;
    }

    /**
     * Chooses a case by rate = height/width. A rate of at least 2.5 gives a 60dp-wide image scaled
     * by rate in a view capped at 150dp high. A rate of at most 0.4 mirrors that on the other
     * axis. Otherwise the longer side is clamped to 60..150dp. At density 1, 100x400 (rate 4.0)
     * gives an image of 60x240 in a 60x150 view. 200x100 (rate 0.5) gives 150x75 for both image
     * and view.
     */
    public static ImageLayout computeImageLayout(final View imageViewLayout, int width, int height, final String path)
    {
        if (height <= 0 || width <= 0)
        {
            // A non-positive dimension becomes a 100dp square, so rate is 1.0 and the horizontal
            // branch is taken.
            height = width = DensityUtil.dp2px(imageViewLayout.getContext(), 100.0f);
        }
        int defaultFixW = DensityUtil.dp2px(imageViewLayout.getContext(), 60.0f);
        int defaultFixH = DensityUtil.dp2px(imageViewLayout.getContext(), 60.0f);
        // 最大边长
        int fixWH = DensityUtil.dp2px(imageViewLayout.getContext(), 150.0f);
        // 最小边长
        int minSize = DensityUtil.dp2px(imageViewLayout.getContext(), 60.0f);

        int newImgWidth = 0;
        int newImgHeight = 0;
        float rate = height / (float) width;

        if (rate >= 2.5f)
        {// 超高
            newImgWidth = defaultFixW;
            newImgHeight = (int) (defaultFixW * rate);
            // The view height is capped at 150dp while the returned image height keeps the full
            // rate.
            defaultFixH = fixWH;
        }
        else if (rate <= 0.4f)
        {// 超宽
            newImgHeight = defaultFixH;
            newImgWidth = (int) ((1 / rate) * defaultFixH);
            defaultFixW = fixWH;
        }
        else if (rate > 1.0f)
        {// 普通的纵向图片
            newImgHeight = clamp(height, minSize, fixWH);
            // The width is derived from the clamped height to keep the aspect ratio. For example,
            // 100x200 gives height 150 and width 75. The view width is clamped separately, so it
            // may differ from the image width.
            newImgWidth = (int) ((1 / rate) * newImgHeight);
            defaultFixW = clamp(newImgWidth, minSize, fixWH);
            defaultFixH = newImgHeight;
        }
        else
        {// 普通的横向图片
            newImgWidth = clamp(width, minSize, fixWH);
            newImgHeight = (int) (rate * newImgWidth);
            defaultFixH = clamp(newImgHeight, minSize, fixWH);
            defaultFixW = newImgWidth;
        }
        // The view must already have LayoutParams; they are changed in place and then reapplied.
        ViewGroup.LayoutParams layoutParams = imageViewLayout.getLayoutParams();
        layoutParams.height = defaultFixH;
        layoutParams.width = defaultFixW;
        imageViewLayout.setLayoutParams(layoutParams);

        ImageLayout imageLayout = new ImageLayout();
        imageLayout.path = path;
        imageLayout.width = newImgWidth;
        imageLayout.height = newImgHeight;
        return imageLayout;
    }

    /**
     * Starts from the size of ImageLoader2's bounds as a fallback, then tries a local file or a
     * media id. Any Throwable in the media-id branch is printed and the fallback size is kept.
     */
    public static void applyImageSize(Context context, View imageViewLayout, String pathOrMediaId, int width, int height, int orientation) {
        String path = pathOrMediaId;
        ImageOptionsBuilder options = ImageOptionsBuilder.create();
        options.setOrientation(orientation);
        options.height = height;
        options.width = width;
        ImageInfo imageSize = ImageLoader2.getImageBounds(context).getSize();
        // 若为本地图片，直接获取图片尺寸
        if (FileNameUtils.isLocalFile(path)) {
            ImageInfo imageSzLocal = getLocalImageSize(context, path, options.orientation, options);
            if (imageSzLocal != null)
            {
                imageSize = imageSzLocal;
            }
        }
        else
        // 非本地图片从MediaId取尺寸
        {
            try {
                MediaId id = null;
                // A media-id URI is parsed and also converted to an http URL, so the gif check
                // below sees a real file extension. Any other path is treated as a URL and its
                // media id is extracted.
                if (MediaIdManager.isMediaIdUri(pathOrMediaId))
                {
                    MediaId newMediaId = MediaIdManager.transferToMediaIdObj(pathOrMediaId);
                    path = MediaIdManager.transferToHttpUrl(pathOrMediaId);
                    id = newMediaId;
                }
                else
                {
                    String oldMediaId = MediaIdManager.transferToMediaIdFromUrl(path);
                    id = MediaIdManager.transferToMediaIdObj(oldMediaId);
                }

                // The size stored in the media id is used when ImageUtils reports one. Otherwise
                // the caller's width and height are used, swapped for rotated orientations.
                boolean supportSos = ImageUtils.hasImageSize(id);
                if (id != null) {
                    ImageInfo imageSzNetwork = orientedSize(supportSos ? id.getWidth() : options.width, supportSos ? id.getHeight() : options.height, options.orientation);
                    int newWidth = imageSzNetwork.getWidth();
                    // Each side is halved and passed through ActivityUtil.dipToPx. Integer halving
                    // truncates, so 801 becomes 400.
                    int newHeight = imageSzNetwork.getHeight() / 2;
                    newHeight = ActivityUtil.dipToPx(context, newHeight);
                    newWidth = ActivityUtil.dipToPx(context, newWidth / 2);
                    //gif 限制最大宽高
                    if (!TextUtils.isEmpty(path))
                    {
                        // Gifs are capped by clampSize. maxWidth and maxHeight fall back to 300
                        // when the options leave them at zero or below.
                        if ("gif".equals(FileNameUtils.getExtension(path)))
                        {
                            imageSzNetwork = clampSize(new ImageInfo(newWidth, newHeight), options);
                            if(imageSzNetwork != null)
                            {
                                newWidth = imageSzNetwork.getWidth();
                                newHeight = imageSzNetwork.getHeight();
                            }
                        }
                    }

                    ImageBounds bounds = ImageLoader2.getImageBounds(context);
                    imageSzNetwork = new ImageInfo(newWidth, newHeight);
                    // 瘦长图单独计算尺寸
                    boolean isSpecialRect = ImageLoader2.isLongImage(imageSzNetwork.getWidth(), imageSzNetwork.getHeight());
                    // Long images are fitted by fitLongImage and then fitSize. If bounds is null,
                    // imageSize stays at the fallback. Other images go through fitToBounds.
                    if (isSpecialRect)
                    {
                        if (bounds != null)
                        {
                            ImageInfo imageSzFinal = ImageLoader2.fitLongImage(bounds, imageSzNetwork);
                            imageSize = ImageLoader2.fitSize(bounds.getSize(), imageSzFinal);
                        }
                    }
                    else
                    {
                        imageSize = ImageLoader2.fitToBounds(bounds, imageSzNetwork);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        ViewGroup.LayoutParams layoutParams = imageViewLayout.getLayoutParams();
        // A zero height or width is replaced with 100dp.
        layoutParams.height = (imageSize.getHeight() == 0) ? DensityUtil.dp2px(context, 100) : imageSize.getHeight();
        layoutParams.width = (imageSize.getWidth() == 0) ? DensityUtil.dp2px(context, 100) : imageSize.getWidth();

        imageViewLayout.setLayoutParams(layoutParams);
    }

    private static ImageInfo orientedSize(int width, int height, int orientation)
    {
        // EXIF orientations 5 through 8 are the ones rotated by 90 degrees, so width and height
        // swap. For example, 4000x3000 with orientation 6 becomes 3000x4000.
        if(orientation == 8
                || orientation == 6
                || orientation == 5
                || orientation == 7)
        {
            int temp = width;
            width = height;
            height = temp;
        }

        return new ImageInfo(width, height);
    }

    //限制最大宽高
    private static ImageInfo clampSize(ImageInfo src, ImageOptionsBuilder options) {
        // Returns null for null input. Scaling happens only when options.scaleDown is set: the
        // longer side goes to its maximum and the other keeps the ratio. With maximums of 300,
        // 600x400 becomes 300x200 and 400x900 becomes 133x300. A non-positive result falls back to
        // maxWidth x maxHeight.
        if (null == src || null == options)
            return null;
        int newWidth = src.getWidth();
        int newHeight = src.getHeight();
        int maxWidth = options.maxWidth;
        if (maxWidth <= 0) {
            maxWidth = 300;
        }
        int maxHeight = options.maxHeight;
        if (maxHeight <= 0) {
            maxHeight = 300;
        }
        boolean scaleDown = options.scaleDown;
        if (scaleDown) {
            if (newWidth > maxWidth || newHeight > maxHeight) {
                if (newWidth >= newHeight) {
                    float ratio = maxWidth / (newWidth * 1.0f);
                    newWidth = maxWidth;
                    newHeight = (int) (newHeight * ratio);
                } else {
                    float ratio = maxHeight / (newHeight * 1.0f);
                    newWidth = (int) (newWidth * ratio);
                    newHeight = maxHeight;
                }
            }
        }
        if (newWidth <= 0 || newHeight <= 0) {
            newWidth = maxWidth;
            newHeight = maxHeight;
        }
        return new ImageInfo(newWidth, newHeight);
    }

    /**
     * Returns null for an empty path, a null context, or a file whose bounds fail to decode, so
     * the caller keeps its fallback. Otherwise it applies the same halving, gif cap and bounds
     * fitting as the media-id branch.
     */
    private static ImageInfo getLocalImageSize(Context context, final String path, int orientation, ImageOptionsBuilder options) {
        if (TextUtils.isEmpty(path) || (context == null)) {
            return null;
        }
        BitmapFactory.Options optionsLocal = new BitmapFactory.Options();
        optionsLocal.inSampleSize = 1;
        // inJustDecodeBounds fills only outWidth and outHeight and loads no pixels; decode failure
        // leaves them non-positive.
        optionsLocal.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, optionsLocal);

        //本地图片的宽高度可能被串翻。
        int pwidth = optionsLocal.outWidth;
        int pheight = optionsLocal.outHeight;
        if (pheight <= 0) {
            ImLog.logError("fixImage->getSize", "Image doesn't exist or decode Bounds err!");
            return null;
        }

        ImageInfo orientedImageInfo = orientedSize(pwidth, pheight, orientation);
        pwidth = orientedImageInfo.getWidth();
        pheight = orientedImageInfo.getHeight();
        pheight = pheight / 2;
        pheight = ActivityUtil.dipToPx(context, pheight);
        pwidth = ActivityUtil.dipToPx(context, pwidth / 2);
        ImageInfo imageSzLocal = new ImageInfo(pwidth, pheight);
        //gif 限制最大宽高
        if ("gif".equals(FileNameUtils.getExtension(path))) {
            if (options != null) {
                // clampSize cannot return null here because both arguments are non-null.
                imageSzLocal = clampSize(imageSzLocal, options);
                pwidth = imageSzLocal.getWidth();
                pheight = imageSzLocal.getHeight();
            }
        }

        ImageBounds bounds = ImageLoader2.getImageBounds(context);
        imageSzLocal = new ImageInfo(pwidth, pheight);
        // 瘦长图单独计算尺寸
        boolean isSpecialRect = ImageLoader2.isLongImage(imageSzLocal.getWidth(), imageSzLocal.getHeight());
        if (isSpecialRect)
        {
            if (bounds != null)
            {
                ImageInfo imageSzFinal = ImageLoader2.fitLongImage(bounds, imageSzLocal);
                imageSzLocal = ImageLoader2.fitSize(bounds.getSize(), imageSzFinal);
            }
        }
        else
        {
            imageSzLocal = ImageLoader2.fitToBounds(bounds, imageSzLocal);
        }

        return imageSzLocal;
    }

    /**
     * Only message type 2 is handled; every other type returns "". The stored local path is used
     * only if the file exists and its length is at least the content's declared size. Otherwise
     * the resolved thumbnail URL is tried, then ImageLoader2.getImageUrl.
     */
    public static String getImageLocalPath(Message message) {
        String path = "";
        int messageType = message.messageContent().type();
        switch (messageType) {
            case 2:// 图片
                MessageContent.ImageContent msgContent = (MessageContent.ImageContent) message
                        .messageContent();
                String tempPath = message.localExtras().get("image_local_path");
                if (!TextUtils.isEmpty(tempPath)) {
                    File localFile = new File(tempPath);
                    if (localFile.exists()) {
                        if (localFile.length() >= msgContent.size()) {
                            path = tempPath;
                        }
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    path = MediaUrlResolver2.resolve(message.extension("image_thumbnail_url"));
                }
                if (TextUtils.isEmpty(path)) {
                    path = ImageLoader2.getImageUrl(message);
                }
                break;
        }// end switch
        return path;
    }

    public static String getVideoCoverPath(Message message) {
        // The stored cover path is kept only when it decodes to positive bounds; a path that fails
        // that check becomes "".
        String tempPath = message.localExtras().get("video_cover_local_path");
        if (!TextUtils.isEmpty(tempPath)) {
            // 验证图片的正确性
            BitmapFactory.Options optionsLocal = new BitmapFactory.Options();
            optionsLocal.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempPath, optionsLocal);

            int verifyWidth = optionsLocal.outWidth;
            int verifyHeight = optionsLocal.outHeight;
            if (verifyWidth <= 0 || verifyHeight <= 0) {
                tempPath = "";
            }
        }
        return tempPath;
    }

    public static boolean isGifUrl(String url) {
        if (null == url)
            return false;
        // The check is case-sensitive and looks at the very end of the string, so ".GIF" or a
        // trailing query string gives false.
        return url.endsWith(".gif");
    }

    public static void setImageLocalPath(Message message, String path) {
        message.localExtras().put("image_local_path", path);
    }

    public static void setVideoCoverLocalPath(Message message, String path) {
        // Writes only when no cover path that passes verification is stored, so a valid existing
        // cover is never overwritten.
        if (TextUtils.isEmpty(getVideoCoverPath(message))) {
            message.localExtras().put("video_cover_local_path", path);
        }
    }

    public static void setImageThumbnailUrl(Message message, String thumbnailUrl) {
        message.extension().put("image_thumbnail_url", thumbnailUrl);
    }

    public static String getImageThumbnailUrl(Message message) {
        return message.extension().get("image_thumbnail_url");
    }

    /**
     * Expects min <= max; otherwise min is returned for any x below min before max is checked.
     */
    public static int clamp(int x, int min, int max){
        if(x < min) return min;
        if(x > max) return max;
        return x;
    }

    /**
     * Sends a security_audit record with fixed fields and an "extra" JSON holding mediaId. mid and
     * senderUid are added only when positive, and cid only when non-empty. A missing service sends
     * nothing, and exceptions are logged and dropped.
     */
    public static void reportImagePreview(String mediaId, long mid, String conversationId, long senderUid) {
        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (userTrackService == null) {
            return;
        }
        try {
            HashMap<String, String> globalArgsMap = new HashMap<>();
            globalArgsMap.put("operatorType",
                    TaurusManager.getApplication().getString(AppResources9.StringIds.user_operator_type_image_preview));
            globalArgsMap.put("operatorObject", mediaId);
            globalArgsMap.put("objectType", "image");
            globalArgsMap.put("action", "preview");
            globalArgsMap.put("operatorLog",
                    TaurusManager.getApplication().getString(AppResources9.StringIds.user_operator_log_preview_image));

            JSONObject extendParams = new JSONObject();
            extendParams.put("mediaId", mediaId);
            if (mid > 0) {
                extendParams.put("mid", String.valueOf(mid));
            }
            if (!TextUtils.isEmpty(conversationId)) {
                extendParams.put("cid", conversationId);
            }
            if (senderUid > 0) {
                extendParams.put("senderUid", String.valueOf(senderUid));
            }
            String extendParamJson = AppContext2.getInstance().getAppDelegate().getGson().toJson(extendParams);
            globalArgsMap.put("extra", extendParamJson);
            userTrackService.reportUserLogs("security_audit", globalArgsMap, null);
        } catch (Exception e) {
            ImLog.logInfo("ImageTool", "reportUserOperatorLogsToLogHub exception", e);
        }
    }

    public static void reportImageDownload(String mediaId, long mid, String conversationId, long senderUid) {
        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (userTrackService == null) {
            return;
        }
        try {
            HashMap<String, String> globalArgsMap = new HashMap<>();
            globalArgsMap.put("operatorType",
                    TaurusManager.getApplication().getString(AppResources9.StringIds.user_operator_type_image_download));
            globalArgsMap.put("operatorObject", mediaId);
            globalArgsMap.put("objectType", "image");
            globalArgsMap.put("action", "download");
            globalArgsMap.put("operatorLog",
                    TaurusManager.getApplication().getString(AppResources9.StringIds.user_operator_log_download_image));

            JSONObject extendParams = new JSONObject();
            extendParams.put("mediaId", mediaId);
            if (mid > 0) {
                // Unlike reportImagePreview, mid is stored as a long rather than a string here.
                extendParams.put("mid", mid);
            }
            if (!TextUtils.isEmpty(conversationId)) {
                extendParams.put("cid", conversationId);
            }
            if (senderUid > 0) {
                extendParams.put("senderUid", String.valueOf(senderUid));
            }
            String extendParamJson = AppContext2.getInstance().getAppDelegate().getGson().toJson(extendParams);
            globalArgsMap.put("extra", extendParamJson);
            userTrackService.reportUserLogs("security_audit", globalArgsMap, null);
        } catch (Exception e) {
            ImLog.logInfo("ImageTool", "reportUserOperatorLogsToLogHub exception", e);
        }
    }
}
