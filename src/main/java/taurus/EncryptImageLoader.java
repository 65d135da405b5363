/*
 * Rewrites image URLs and picks a load path for them on behalf of TUrlImageView. Constructing an
 * instance registers an ImageUrlInterceptor as the view's final URL inspector. The one-argument a
 * hands back the shared "IMAGE" artifact. The three-argument a leaves local file paths alone. For
 * other URLs it copies parsed encryption values into the request parameter map and sets "artifact"
 * to "ENCRYPT_ARTIFACT" or "REQUEST". It then strips the crypto query keys from the URL it
 * returns.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 加密图片加载器
 */
public class EncryptImageLoader implements TUrlImageView.c {

    public EncryptImageLoader() {
        // The inspector is set through a static method, so every new instance registers its own
        // interceptor again.
        TUrlImageView.setFinalUrlInspector(new ImageUrlInterceptor());
    }

    private boolean hasExplicitPort(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            URL url1 = new URL(url);
            int port = url1.getPort();
            if (port >= 0) {
                return true;
            }
        } catch (MalformedURLException e) {
            // 当前解析url端口失败则返回false，走之前逻辑
            TaurusLogger.warn("IM", "EncryptImageLoader", "获取url端口失败:" + e.getMessage());
        }
        // Empty input and malformed URLs both end here with false, so the caller falls back to
        // stripping the query.
        return false;
    }


    /**
     * Ignores the URL and always returns whatever the framework holds under "IMAGE", cast to
     * ImageMagician.
     */
    @Override
    public ImageMagician a(String url) {
        ImageMagician imageMagician;
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        return imageMagician;
    }


    /**
     * Local paths return first, untouched. Encrypted URLs get the encrypt artifact, and URLs with
     * an explicit port return with their query intact. Every other URL is rebuilt without its
     * crypto query keys.
     */
    @Override
    public String a(String url, Map<String, String> requestParamMap, Map<String, String> requestHeaderMap) {
        // 本地文件 返回原url
        if (isLocalPath(url)) {
            return url;
        }

        if (requestParamMap == null) {
            // A map created here is not handed back to the caller, so entries put into it stay
            // local to this call.
            requestParamMap = new HashMap<>();
        }
        EncryptUtils.EncryptParams2 encryptParams2 = EncryptUtils.parseEncryptParams(url);
        // parseEncryptParams may return null, and then no crypto values are copied into the map.
        if (encryptParams2 != null) {
            requestParamMap.put("open_crypto_cwk", encryptParams2.getCwk());
            requestParamMap.put("encryptionMetas", encryptParams2.getEncryptMeta());
            requestParamMap.put("cid", encryptParams2.getCid());
            requestParamMap.put("msgId", encryptParams2.getMid());
        }
        if (EncryptedImageUtil.isEncryptedImageUrl(url)) {
            TaurusLogger.debug("_IM_GD_", "EncryptImageLoader", "下载加密图片");
            requestParamMap.put("artifact", "ENCRYPT_ARTIFACT");
        } else if (hasExplicitPort(url)) {//判断下端口号，端口存在直接走普通request
            TaurusLogger.debug("_IM_GD_", "EncryptImageLoader", "url里面带端口号:" + url);
            requestParamMap.put("artifact", "REQUEST");
            // Returning here matters because the rebuild below uses only scheme, host and path,
            // which would drop the port.
            return url;
        } else {
            requestParamMap.put("artifact", "REQUEST");
        }
        //过滤url上的cwk、meta和auth_bizEntity参数
        try {
            Uri _uri = Uri.parse(url);
            Uri.Builder queryBuild = Uri.parse(_uri.getScheme() + "://" + _uri.getHost() + _uri.getPath()).buildUpon();
            Set<String> queryKeys = new HashSet<>(_uri.getQueryParameterNames());
            for (Iterator<String> iterator = queryKeys.iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (TextUtils.equals("open_crypto_cwk", key)
                        || TextUtils.equals("encryptionMetas", key)
                        || TextUtils.equals("auth_bizEntity", key)) {
                    iterator.remove();
                }
            }

            for (String queryKey : queryKeys) {
                queryBuild.appendQueryParameter(queryKey, _uri.getQueryParameter(queryKey));
            }
            url = queryBuild.build().toString();
        } catch (Exception ex) {
        }

        return url;
    }

    /**
     * True only for a non-empty string that is not a web URL and starts with "/", such as
     * "/sdcard/img.jpg".
     */
    public boolean isLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !Patterns.WEB_URL.matcher(url).matches() && url.startsWith("/");
    }

}
