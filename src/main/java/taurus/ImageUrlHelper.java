/*
 * Builds size-suffixed image URLs that fit inside a bounding box, and tests whether a URL looks
 * like a GIF. scaleUrl computes the fitted size and calls buildScaledUrl only when the size
 * actually changes.
 */
package taurus;

import android.net.Uri;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class ImageUrlHelper {

    private static String gifSuffix = ".gif";

    protected static String scaleUrl(String url, int originWidth, int originHeight, int maxWidth, int maxHeight) {
        // An unknown original size leaves the URL untouched; non-positive limits fall back to 160.
        if (originWidth <= 0 || originHeight <= 0) {
            return url;
        }
        if (maxWidth <= 0) {
            maxWidth = 160;
        }
        if (maxHeight <= 0) {
            maxHeight = 160;
        }

        int scaleW = originWidth;
        int scaleH = originHeight;
        if (originWidth > maxWidth || originHeight > maxHeight) {
            // The side that is longer relative to the max box, or the width on a tie, is pinned to
            // its max. For example, 400x200 in 160x160 becomes 160x80.
            if ((long) originWidth * maxHeight >= (long) originHeight * maxWidth) {
                scaleW = maxWidth;
                // The float result is truncated, e.g. 300x200 in a 160x160 box gives 160x106.
                scaleH = (int) ((float) originHeight * ((float) scaleW / (float) originWidth));
            } else {
                scaleH = maxHeight;
                scaleW = (int) ((float) originWidth * ((float) scaleH / (float) originHeight));
            }
        }

        // An image already inside the box keeps its original URL.
        if (scaleW == originWidth && scaleH == originHeight) {
            return url;
        }

        return buildScaledUrl(url, scaleW, scaleH);
    }

    private static String buildScaledUrl(String url, int scaleW, int scaleH) {
        // The result is the URL followed by "_WxH" and the GIF suffix, e.g. "a.gif" becomes
        // "a.gif_160x80.gif".
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder().append(url);
        sb.append("_");
        sb.append(scaleW);
        sb.append("x");
        sb.append(scaleH);
        sb.append(gifSuffix);

        return sb.toString();
    }

    public static boolean isGifUrl(String url) {
        if (url != null) {
            url = url.toLowerCase();
            // The URL is lower-cased first, so matching ignores case; an occurrence of the suffix
            // anywhere in the URL counts as a GIF.
            return url.toLowerCase().endsWith(gifSuffix)
                || Uri.parse(url).getLastPathSegment() != null
                && Uri.parse(url).getLastPathSegment().endsWith(gifSuffix)
                || url.contains(gifSuffix);
        }

        return false;
    }

}
