/*
 * Stands in for the Taobao uikit's TUrlImageView (a vendor image view loading images by URL).
 * Loads through the app's image artifact (Doraemon "IMAGE", or the one the installed loader
 * interceptor picks), after the installed URL inspector and interceptor had their say; shows the
 * placeholder while loading and the error image when the load fails.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.HashMap;
import java.util.Map;

public class TUrlImageView extends ImageView {

    /** Rewrites the URL about to be loaded for the view's size. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String url, int width, int height);
    }

    /** Hears how a load went: the image, or an error code and message. */
    public interface b {
        void a(BitmapDrawable drawable);

        void a(String code, String message);
    }

    /** Picks the image loader of a URL, and rewrites the URL filling request params and headers. */
    public interface c {
        ImageMagician a(String url);

        String a(String url, Map<String, String> requestParams, Map<String, String> requestHeaders);
    }

    private static volatile FinalUrlInspector sFinalUrlInspector;
    private static volatile c sImageLoaderInterceptor;

    private String mUrl;
    private b mLoadListener;
    private Drawable mPlaceHolder;
    private Drawable mErrorDrawable;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setFinalUrlInspector(FinalUrlInspector inspector) {
        sFinalUrlInspector = inspector;
    }

    public static void setImageLoaderInterceptor(c interceptor) {
        sImageLoaderInterceptor = interceptor;
    }

    public void setImageLoadListener(b listener) {
        mLoadListener = listener;
    }

    /** Shown while an image loads. */
    public void setPlaceHoldForeground(Drawable drawable) {
        mPlaceHolder = drawable;
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHolder = resId != 0 ? getContext().getDrawable(resId) : null;
    }

    /** Shown when a load fails. */
    public void setErrorDrawable(Drawable drawable) {
        mErrorDrawable = drawable;
    }

    public void setErrorImageResId(int resId) {
        mErrorDrawable = resId != 0 ? getContext().getDrawable(resId) : null;
    }

    /** Loads the image at the URL; null or empty shows the placeholder (or nothing). */
    public void setImageUrl(String url) {
        mUrl = url;
        setImageDrawable(mPlaceHolder);
        if (url == null || url.length() == 0) {
            return;
        }
        String finalUrl = url;
        FinalUrlInspector inspector = sFinalUrlInspector;
        if (inspector != null) {
            String inspected = inspector.inspectFinalUrl(finalUrl, getWidth(), getHeight());
            if (inspected != null) {
                finalUrl = inspected;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        ImageMagician magician = null;
        c interceptor = sImageLoaderInterceptor;
        if (interceptor != null) {
            magician = interceptor.a(finalUrl);
            String rewritten = interceptor.a(finalUrl, params, headers);
            if (rewritten != null) {
                finalUrl = rewritten;
            }
        }
        if (magician == null) {
            magician = Doraemon.getArtifact(Doraemon.ARTIFACT_IMAGE);
        }
        if (magician == null) {
            onLoadFailed(url, "-1", "no image loader");
            return;
        }
        magician.loadImageDrawable(finalUrl, 0, false, params, headers, new ImageMagician.DrawableLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (!url.equals(mUrl)) {
                    return;
                }
                setImageDrawable(drawable);
                b listener = mLoadListener;
                if (listener != null) {
                    listener.a(drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null);
                }
            }

            @Override
            public void onException(String code, String message) {
                onLoadFailed(url, code, message);
            }
        });
    }

    private void onLoadFailed(String url, String code, String message) {
        if (!url.equals(mUrl)) {
            return;
        }
        if (mErrorDrawable != null) {
            setImageDrawable(mErrorDrawable);
        }
        b listener = mLoadListener;
        if (listener != null) {
            listener.a(code, message);
        }
    }
}
