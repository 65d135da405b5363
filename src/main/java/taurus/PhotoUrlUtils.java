/*
 * Chooses which url, headers and params to use for a PhotoObject: the origin fields are preferred,
 * with the plain fields as fallback, and the big image url is either taken as given or built by
 * resizing the plain url.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.util.HashMap;

/**
 * <p>
 * 给 photo object 获取 originUrl 以及 bigUrl
 */
public class PhotoUrlUtils {

    public static String getOriginOrUrl(PhotoObject po) {
        if (po == null) {
            return null;
        }
        // An empty originUrl, not only a null one, falls back to url.
        return TextUtils.isEmpty(po.originUrl) ? po.url : po.originUrl;
    }

    public static String getBigImageUrl(PhotoObject po) {
        if (po == null) {
            return null;
        }

        String bigUrl = null;
        // Only null falls back here, so an empty bigUrl is returned as is; null comes back when
        // both bigUrl and url are null.
        if (po.bigUrl != null) {
            bigUrl = po.bigUrl;
        } else if (po.url != null) {
            // The default target is 790 by 4096; long images instead get a size from
            // getLongImageSize with 450 and 10000.
            ImageSizes.ImageInfo sizeInfo = ImageUrlResizer.getInstance().getSizeInfo(790, 4096);
            if (ImageUtils.isLongImage(po.url)) {
                sizeInfo = ImageUtils.getLongImageSize(po.url, 450, 10000);
            }

            // gif images are not resized
            boolean isNeedResized = !".gif".equals(FileTypeUtils.getExtension(po.url));
            bigUrl = ImageUrlResizer.getInstance().resize(po.url, sizeInfo.getWidth(), sizeInfo.getHeight(), isNeedResized);
        }
        return bigUrl;
    }

    public static HashMap<String, String> getOriginUrlHeaders(PhotoObject po) {
        // Unlike the url getters, po is dereferenced without a null check, so callers must pass a
        // non-null object.
        if (po.originUrlHeader != null) {
            return po.originUrlHeader;
        } else {
            return po.urlHeader;
        }
    }

    public static HashMap<String, String> getOriginUrlParams(PhotoObject po) {
        if (po.originUrlParams != null) {
            return po.originUrlParams;
        } else {
            return po.urlParams;
        }
    }
}
