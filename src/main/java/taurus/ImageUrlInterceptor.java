/*
 * Rewrites an image URL before loading. Media URLs are resolved, encrypted ones are returned
 * unchanged, and plain images within the size limits get a resize parameter for the requested view
 * size. Any exception is logged, and the URL as processed so far is returned.
 */
package taurus;

import android.net.Uri;

import com.laiwang.protocol.media.MediaId;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageUrlInterceptor implements TUrlImageView.FinalUrlInspector {
    @Override
    public String inspectFinalUrl(String url, int width, int height) {
        try {
            if (MediaUrlResolver2.isMediaUrl(url)) {
                url = MediaUrlResolver2.resolveUrl(url);
            }
            // Encrypted images are returned without the resize parameter.
            if (EncryptedImageUtil.isEncryptedImageUrl(url)) {
                return url;
            }

            MediaId mediaIdObj = MediaUrlResolver2.parseMediaId(MediaUrlResolver2.extractMediaIdString(url));
            int MAX_HEIGHT = 30000;      // 现支持的最大高
            int MAX_WIDTH = 30000;       // 现支持的最大宽
            int MAX_MEGA_PIXCELS = 250;      // 现支持的最大像素
            int MAX_MEGA_SIZE = 10;          // 现支持的最大图片大小, 以M为单位
            // Out-of-range images are left unresized. For example, 20000×20000 = 400,000,000
            // pixels exceeds 250,000,000, and a size above 10×1024×1024 = 10,485,760 bytes also
            // fails. So does a URL with no media id.
            if (mediaIdObj == null
                    || mediaIdObj.getHeight() > MAX_HEIGHT
                    || mediaIdObj.getWidth() > MAX_WIDTH
                    || (mediaIdObj.getWidth() * mediaIdObj.getHeight() > MAX_MEGA_PIXCELS * 1000 * 1000)
                    || mediaIdObj.getSize() > MAX_MEGA_SIZE * 1024 * 1024) {
                return url;
            }

            url = MediaUrlResolver2.resolveUrl(url);        // 图片最终的URL

            // For example, 200×100 appends
            // img-process=image/resize,m_fixed,w_200,h_100/auto-orient,0. If either size is 0 or
            // less, the resolved URL is returned as it is.
            if (width > 0 && height > 0) {
                return Uri.parse(url).buildUpon()
                        .appendQueryParameter("img-process", "image/resize,m_fixed,w_" + width + ",h_" + height + "/auto-orient,0")
                        .build().toString();
            }

        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptImageUrlInterceptor", "inspectFinalUrl parse2MediaIdObject:", e);
        }

        return url;
    }
}
