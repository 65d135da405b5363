/*
 * Provides the shared base of a swipeable photo browser fragment: each page is a PhotoHolder that
 * moves through a load-state machine from a resized "big" preview to the full origin image,
 * fetched through the shared image loader. The loader reports every event to the fragment's single
 * imageEventListener, which passes it to each PhotoHolder registered under that URL in
 * listenersByUrl; the holder then changes state, redraws its page, and updates the spinner and the
 * origin buttons. A ViewHolder links one recycled page view to at most one PhotoHolder at a time,
 * and RetryManager re-issues failed requests before a holder treats them as errors. The fragment
 * also owns the toolbar controls, which HideHandler hides after an auto-hide delay, while
 * subclasses supply paging, the current index and the data source through the abstract methods.
 */
package com.alibaba.laiwang.photokit.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dingtalk.apm.IAPMProcedure;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.browser.basebrowser.plugin.container.BrowserPluginContainerLayout;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.davemorrissey.labs.subscaleview.GestureImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.AppConfig;
import taurus.EnvUtils;
import taurus.DownloadHelper;
import taurus.PreviewWidget;
import taurus.ImageAnimator;
import taurus.ImageLoader2;
import taurus.ImageUrlResizer;
import taurus.PicViewPlugin;
import taurus.PluginProvider2;
import taurus.SwipeDismissHelper;
import taurus.ActivityUtil;
import taurus.FileNameUtils;
import taurus.FileTypeUtils;
import taurus.Logger4;
import taurus.MediaUrlResolver2;
import taurus.PhotoRestrictions;
import taurus.StringJoiner;
import taurus.R;

/**
 * Subclasses fill photoHolders and keep currentIndex in range; handleBackPress, setBoundaryData
 * and onPicListChanged index into that list directly, and getCurrentPhoto uses the subclass's
 * getCurrentIndex().
 */
public abstract class BaseBrowserFragment extends Fragment {

    /**
     * In this class onPhotoChanged is only called from a long press on the selected page, and only
     * once its big or origin image has finished loading (state 2 or 5).
     */
    public interface PageListener {
        void onPhotoChanged(PhotoObject photoObject);
        void onItemAction(View view, int pageNumber, PhotoObject photoObject);
    }

    /**
     * A null interceptor, or one returning true, lets a tap on the image run the exit animation; a
     * non-null interceptor returning false makes the tap finish the activity at once.
     */
    public interface CloseInterceptor {
        boolean intercept();
    }

    protected CloseInterceptor closeInterceptor;

    /**
     * Filled in onActivityCreated from the activity's plugins, hidden by HideHandler and shown
     * again by refreshControlVisibility.
     */
    private BrowserPluginContainerLayout pluginContainer;

    public void setCloseInterceptor(CloseInterceptor closeInterceptor) {
        this.closeInterceptor = closeInterceptor;
    }


    public abstract void setPageListener(PageListener pageListener);

    public abstract Bitmap getBitmapAt(int index);

    public abstract void setOriginEnabled(boolean originEnabled);

    public abstract void loadPhotoAt(int index, boolean forceLoadOrigin);

    public abstract void downloadPhotoAt(int index, boolean manual, com.alibaba.wukong.Callback<String> callback);

    public abstract void setOriginalMode2(boolean setOriginal);

    public abstract PhotoObject getSelectedPhoto();

    public abstract String getPhotoUrlAt(int index);


    /**
     * Caches the image and loading views of one inflated page layout, plus an optional canvas view
     * set later by setCanvasView (null until then).
     */
    public static class ViewHolder {
        private GestureImageView imageView;
        private View loadingView;
        private PhotoHolder holder;
        private ITangleCanvasView canvasView;

        public ViewHolder(View convertView) {
            imageView = (GestureImageView) convertView
                    .findViewById(R.id.photo_page_view);
            loadingView = convertView.findViewById(R.id.photo_waiting);
        }

        public GestureImageView getImageView() {
            return imageView;
        }

        public View getLoadingView() {
            return loadingView;
        }

        public void setCanvasView(ITangleCanvasView canvasView) {
            this.canvasView = canvasView;
        }

        public ITangleCanvasView getCanvasView() {
            return this.canvasView;
        }

        /**
         * Unbinding first keeps a recycled page view from still receiving updates from the photo
         * it showed before; passing null just leaves the view unbound.
         */
        public void bind(PhotoHolder tag) {
            unbind();

            if (tag != null) {
                holder = tag;
                holder.bindViewHolder(this);
            }
        }

        /**
         * PhotoHolder.unbindViewHolder ignores views it is not bound to, so both sides drop the
         * link only when they really point at each other.
         */
        public void unbind() {
            if (holder != null) {
                holder.unbindViewHolder(this);
                holder = null;
            }
        }
    }


    /**
     * Holds the per-page state and listens to taps, loader events, tiled-image events and swipe
     * gestures. Its state is chosen once by resolveStatus, when the holder is first bound or
     * selected. Later loader callbacks and taps move it on, and every change is followed by
     * tryShowImage, updateLoadingView and/or updateOriginButtons so that the view matches the
     * state.
     */
    public class PhotoHolder implements
            View.OnClickListener, View.OnLongClickListener,
            ImageEventListener, GestureImageView.OnImageEventListener,
            SwipeDismissHelper.Listener {

        protected final PhotoObject photo;
        private final Object tag;

        private SwipeDismissHelper swipeListener;
        protected boolean isSelected;
        protected ViewHolder viewHolder;
        protected boolean isDisplayed;
        /**
         * Transitions: resolveStatus leaves 0 for 1, 2, 4 or 5; a finished big load moves 1 to 2,
         * and a final big error moves 1 to 3; startOriginDownload moves to 4, which ends in 5 or
         * 6; tapping the downloading or error text moves back to 2.
         */
        private int loadState; // 0 = init, 1 = big loading, 2 = big complete, 3 = big error, 4 = origin loading, 5 = origin complete, 6 = origin error
        /**
         * Created on the thread that builds the holder and used only to post the delayed tiled
         * display.
         */
        private Handler handler = new Handler();
        /**
         * The three URL caches are filled lazily by their getters; a cache that is still empty is
         * rebuilt on the next call.
         */
        private String smallUrlCache;
        private String bigUrlCache;
        private String originUrlCache;
        /**
         * The last progress value the loader reported for the origin URL, shown as "N%" while the
         * state is 4.
         */
        private int downloadPercent;

        /**
         * save image when origin picture completed
         */
        protected boolean isSaveRequested;
        /**
         * compress the origin picture into the preview cache when it completed
         */
        protected boolean isOriginPending;
        /**
         * origin picture found in cache only, show it once
         */
        protected boolean isCachedOnly;
        /**
         * At most one delayed display is pending; a new request or an unbind removes the old one
         * before it runs.
         */
        private Runnable pendingRunnable;
        /**
         * When set together with isSaveRequested, a finished origin load replays downloadPicture
         * with downloadRequestCallback instead of calling savePicture.
         */
        private boolean isDownloadRequested;
        private com.alibaba.wukong.Callback<String> downloadRequestCallback;

        /**
         * PhotoHolder declares no imageMagician of its own, so this line assigns the enclosing
         * fragment's field.
         */
        public PhotoHolder(PhotoObject photo, Object tag) {
            this.photo = photo;
            this.tag = tag;
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        public Object getTag() {
            return tag;
        }

        /**
         * The result depends on the state. State 5 saves the origin URL. In state 2 a manual save
         * that starts the origin download defers the save: onImageProcessListener replays
         * savePicture(true) once the state is 5, and that call saves the origin. Otherwise the big
         * URL is saved. In state 3 only a manual request can succeed, by starting the origin
         * download. Example: manual=true, state 2, origin URL non-empty leads to state 4 with
         * isSaveRequested set, and the completion then saves the origin.
         */
        public void savePicture(boolean manual) {
            // A restriction message blocks every save path, and it is toasted only while the
            // fragment is attached.
            final String msg = PhotoRestrictions.getSaveRestrictionMessage(photo);
            if (!TextUtils.isEmpty(msg)) {
                if (isAdded()) {
                    ActivityUtil.showToast(msg);
                }
                return;
            }
            if (loadState == 5) { // orig
                String urlToSaved = getOriginUrl();
                if (urlToSaved != null) {
                    DownloadHelper.getInstance().saveImage(urlToSaved, null, photo.filename, downloadCallback);
                }
                return;
            }
            if (loadState == 2) { // preview
                // startOriginDownload returns false when there is no origin URL, so the save falls
                // back to the big image already loaded.
                if (manual && startOriginDownload()) {
                    this.isSaveRequested = true;
                    // Cleared so that the replay after completion calls savePicture and not
                    // downloadPicture.
                    this.isDownloadRequested = false;
                } else {
                    String urlToSaved = getBigUrl();
                    if (urlToSaved != null) {
                        DownloadHelper.getInstance().saveImage(urlToSaved, null, photo.filename, downloadCallback);
                    }
                }
                return;
            }
            if (loadState == 3) { // preview error
                if (manual && startOriginDownload()) {
                    this.isSaveRequested = true;
                    this.isDownloadRequested = false;
                    // After a big error no preview sits in the small-URL cache, so the finished
                    // origin is also compressed into that cache.
                    this.isOriginPending = true;
                } else if (isAdded()) {
                    ActivityUtil.showToastRes(R.string.pic_save_no_download_fail);
                }
                return;
            }
            if (isAdded()) {
                ActivityUtil.showToastRes(R.string.pic_save_no_download_fail);
            }
        }

        /**
         * Mirrors savePicture, but writes into getCacheDirPath() (null when that is disabled) and
         * reports to the caller's callback instead of toasting. Unlike savePicture it does not
         * check PhotoRestrictions.
         */
        public void downloadPicture(boolean manual, final com.alibaba.wukong.Callback<String> callback) {
            if (loadState == 5) { // orig
                String urlToSaved = getOriginUrl();
                if (urlToSaved != null) {
                    String cacheDirPath = getCacheDirPath();
                    DownloadHelper.getInstance().saveImage(urlToSaved, cacheDirPath, photo.filename, callback);
                }
                return;
            }
            if (loadState == 2) { // preview
                if (manual && startOriginDownload()) {
                    this.isSaveRequested = true;
                    this.isDownloadRequested = true;
                    // Kept so that the replay after the origin load reports to the same caller.
                    this.downloadRequestCallback = callback;
                } else {
                    String urlToSaved = getBigUrl();
                    if (urlToSaved != null) {
                        String cacheDirPath = getCacheDirPath();
                        DownloadHelper.getInstance().saveImage(urlToSaved, cacheDirPath, photo.filename, callback);
                    }
                }
                return;
            }
            if (loadState == 3) { // preview error
                if (manual && startOriginDownload()) {
                    this.isSaveRequested = true;
                    this.isDownloadRequested = true;
                    this.downloadRequestCallback = callback;
                    this.isOriginPending = true;
                } else if (isAdded() && callback != null) {
                    // Failure is signalled as onProgress with empty text and 0, and only while the
                    // fragment is attached.
                    callback.onProgress("", 0);
                }
                return;
            }
            if (isAdded() && callback != null) {
                callback.onProgress("", 0);
            }
        }

        /**
         * 下载结果回调
         */
        private com.alibaba.wukong.Callback<String> downloadCallback = new com.alibaba.wukong.Callback<String>() {

            @Override
            public void onSuccess(String filePath) {
                showSaveResult(filePath);
            }

            @Override
            public void onProgress(String text, int progress) {
                onProgressText(text, progress);
            }

            @Override
            public void onException(String code, String reason) {
                if (isAdded()) {
                    ActivityUtil.showToast(getString(R.string.pic_save_fail));
                }
            }

            // Progress updates from a user save are received but not shown.
            public void onProgressText(String text, int progress) {
            }

            // The success toast appends the saved file path to the success text.
            public void showSaveResult(String path) {
                if (isAdded()) {
                    ActivityUtil.showToast(getString(R.string.pic_save_success) + path);
                }
            }
        };
        /**
         * True only when an interceptor is set and it returns true from intercept().
         */
        @Override
        public boolean shouldInterceptClose(){
            return closeInterceptor != null && closeInterceptor.intercept();
        }

        /**
         * Sets state 4 before registering, so that events for the origin URL find this holder
         * already waiting. It preloads with the origin headers and params and records them for
         * retries. Returns false, without touching the state, when the origin URL is empty.
         */
        private boolean startOriginDownload() {
            String url = getOriginUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            loadState = 4;
            registerHolder(url);

            url = getOriginUrl();
            final HashMap<String, String> headers = getOriginHeaders();
            final HashMap<String, String> params = getOriginParams();
            imageMagician.preDownloadImage(url, "BrowserFragment_Orgin", true,
                    params, headers);
            // Recorded so that RetryManager.retry can re-issue the request with the same params
            // and headers.
            retryManager.remember(url, true, params, headers);

            updateLoadingView();
            updateOriginButtons();
            startOriginStats(url);
            return true;
        }


        /**
         * Runs only when full-flow statistics are on and the URL is non-empty. The subtype is
         * "im-big" by default; with a bizType it is built from it, e.g. bizType "chat" with
         * browsePicOpt false gives "im-big-chat-opt-false".
         */
        private void startThumbStats(String url) {
            if (isFullFlowEnabled() && !TextUtils.isEmpty(url)) {
                FullFlowUnifyStatisticsModel unstatis = FullFlowStatisticsManager.getInstance()
                        .start("LoadThumb", url)
                        .getFullFlowUnifyStatisticsModel();
                unstatis.mime = getImageExtension(url);
                unstatis.subType = "im-big";
                if (!TextUtils.isEmpty(bizType)) {
                    unstatis.subType = IMG_SUBTYPE_BIG + bizType + "-opt-" + browsePicOpt;
                }
                FullFlowStatisticsManager.getInstance()
                        .getStatistics("LoadThumb", url)
                        .startStep("5");
            }
        }

        /**
         * Unlike startThumbStats, this does not check for an empty URL; only the full-flow setting
         * guards it.
         */
        private void startOriginStats(String url) {
            if (!isFullFlowEnabled()) {
                return;
            }

            FullFlowUnifyStatisticsModel model = FullFlowStatisticsManager.getInstance()
                    .start("LoadOrigin", url)
                    .getFullFlowUnifyStatisticsModel();
            model.subType = "im";
            model.mime = getImageExtension(url);
            FullFlowStatisticsManager.getInstance()
                    .getStatistics("LoadOrigin", url)
                    .startStep("1");
        }

        /**
         * Closes both the thumb and the origin statistics records for the URL; it is called when
         * any load for that URL completes.
         */
        private void endStats(String url) {
            if (!isFullFlowEnabled() || TextUtils.isEmpty(url)) {
                return;
            }

            FullFlowStatisticsManager.getInstance().endForMultiBizTypes(url, "LoadThumb",
                    "LoadOrigin", url);
        }


        /**
         * On the main thread, returns the image view's drawing cache (null when no view is bound).
         * On another thread, decodes the cached or local file for the URL that matches the state:
         * big for 2; for 5, origin when shouldShowOrigin() is true and big otherwise. Every other
         * state returns null.
         */
        public Bitmap captureBitmap() {
            if (isOnMainThread()) {
                if (viewHolder != null) {
                    GestureImageView imageView = viewHolder.getImageView();
                    if (imageView == null) {
                        return null;
                    }
                    // The drawing cache must be enabled for getDrawingCache to return a bitmap.
                    imageView.setDrawingCacheEnabled(true);
                    try {
                        return imageView.getDrawingCache();
                    } catch (Exception e) {
                        return null;
                    }
                }
            } else {
                String url = null;
                if (loadState == 2) {
                    url = getBigUrl();
                } else if (loadState == 5) {
                    if (shouldShowOrigin()) {
                        url = getOriginUrl();
                    } else {
                        url = getBigUrl();
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    InputStream is = null;
                    try {
                        // Local files are read from disk; remote URLs are read only from the
                        // loader's cache, never fetched.
                        if (FileNameUtils.isLocalFile(url)) {
                            is = ImageUtils.openInputStream(url);
                        } else {
                            is = imageMagician.getImageCache(url);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (is != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapsFactory.decodeStream(is, null);
                            return bitmap;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

            return null;
        }

        /**
         * Cancels the big and origin preloads together, whatever the current state is.
         */
        public void cancelPreload() {
            imageMagician.cancelPreDownloadImage(getBigUrl(), true);
            imageMagician.cancelPreDownloadImage(getOriginUrl(), true);
        }

        /**
         * Frees the bound view's bitmaps and canvas but keeps the link to it, unlike
         * unbindViewHolder.
         */
        public void releaseViewHolder() {
            if (viewHolder != null) {
                viewHolder.getImageView().destroyDrawingCache();
                viewHolder.getImageView().recycle();
                if (viewHolder.getCanvasView() != null) {
                    viewHolder.getCanvasView().clear();
                    viewHolder.getCanvasView().destroy();
                }
            }
        }

        /**
         * Does nothing when the flag is unchanged. The called methods act only for a selected
         * page, and resolveStatus only in state 0, so deselecting mostly just clears the flag;
         * animateEnter still makes the background visible.
         */
        public void setActive(boolean active) {
            if (isSelected == active) {
                return;
            }

            isSelected = active;
            applyClickListeners();
            resolveStatus();
            updateOriginButtons();
            animateEnter(photo == null ? 0 : photo.id);
        }

        /**
         * Order matters: resolveStatus must pick the state before tryShowImage and
         * updateLoadingView read it; swipe and background are set up before the image is shown.
         */
        public void bindViewHolder(ViewHolder viewHolder) {
            if (this.viewHolder == viewHolder) {
                return;
            }

            this.viewHolder = viewHolder;
            setupSwipe();
            applyBackground();
            applyClickListeners();
            resolveStatus();
            tryShowImage();
            updateLoadingView();
            animateEnter(photo == null ? 0 : photo.id);
            attachWidget();
        }

        /**
         * Calls for a view this holder is not bound to are ignored, so a stale unbind from a
         * recycled view cannot clear another page.
         */
        public void unbindViewHolder(ViewHolder viewHolder) {
            if (viewHolder != this.viewHolder) {
                return;
            }

            if (this.viewHolder != null) {
                // A delayed display still pending would otherwise put this photo on a view now
                // reused for another page.
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }

                clearSwipe();
                this.viewHolder.getLoadingView().setVisibility(View.GONE);
                this.viewHolder.getImageView().setOnImageEventListener(null);
                this.viewHolder.getImageView().recycle();
                if (this.viewHolder.getCanvasView() != null) {
                    this.viewHolder.getCanvasView().clear();
                    this.viewHolder.getCanvasView().destroy();
                }
                detachWidget();
                // Clears the drawable so that the recycled view does not flash this photo.
                showImage(null, false, null, null);
                isDisplayed = false;
            }

            this.viewHolder = null;
        }

        /**
         * The transparent-background setting wins. Otherwise the foreground color is used,
         * replaced by white in dark mode when the dark-mode white-background setting is on.
         */
        protected void applyBackground() {
            if (this.viewHolder != null) {
                int bg;
                if (AppConfig.getInstance().getSettings().isTransparentBackground()) {
                    bg = getResources().getColor(R.color.ui_common_transparent_cell_bg_color);
                } else {
                    bg = getResources().getColor(R.color.ui_common_fg_color);
                    if (ThemeHelper.isDarkMode() && AppConfig.getInstance().getSettings().isDarkModeWhiteBackground()) {
                        bg = getResources().getColor(R.color.ui_common_white1_color);
                    }
                }

                this.viewHolder.getImageView().setTileBackgroundColor(bg);
            }
        }

        /**
         * The swipe helper is created once per holder and reused each time a view is bound.
         */
        protected void setupSwipe() {
            if (isSwipeToDismiss && this.viewHolder != null) {
                if (swipeListener == null) {
                    swipeListener = new SwipeDismissHelper(getActivity(), this);
                }

                this.viewHolder.getImageView().setSwipeToDismissTouchListener(swipeListener);
            }
        }

        protected void clearSwipe() {
            if (this.viewHolder != null) {
                this.viewHolder.getImageView().setSwipeToDismissTouchListener(null);
            }

        }

        /**
         * The widget is created once in onCreateView; each page attaches it to its own image view
         * and detaches it on unbind.
         */
        protected void attachWidget() {
            if (widget != null && this.viewHolder != null) {
                widget.attach(this.viewHolder.getImageView());
            }
        }

        protected void detachWidget() {
            if (widget != null && this.viewHolder != null) {
                widget.detach(this.viewHolder.getImageView());
            }
        }


        /**
         * Only the selected page becomes the pager's main gesture view and takes taps. The
         * download-origin text is wired here only with a transparent background; otherwise
         * updateOriginButtons wires it.
         */
        private void applyClickListeners() {
            if (isSelected && viewHolder != null) {
                photoPager.setMainGestureImageView(viewHolder.getImageView());
                viewHolder.getImageView().setOnClickListener(this);
                viewHolder.getImageView().setOnLongClickListener(this);

                if (AppConfig.getInstance().getSettings().isTransparentBackground()) {
                    downloadOriginText.setOnClickListener(this);
                }
            }
        }

        /**
         * Picks the origin or big headers, params and loader key. It registers the holder before
         * the request so that the loader's events for this URL reach it, and records the request
         * for retries.
         */
        private void preloadImage(String url, boolean isOrigin) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            final HashMap<String, String> headers;
            final HashMap<String, String> params;
            final String keyBiz;
            if (isOrigin) {
                headers = getOriginHeaders();
                params = getOriginParams();
                keyBiz = "BrowserFragment_Orgin";
                startOriginStats(url);
            } else {
                headers = getBigHeaders();
                params = getBigParams();
                keyBiz = "BrowserFragment_BIG";
                startThumbStats(url);
            }

            registerHolder(url);
            retryManager.remember(url, isOrigin, params, headers);
            imageMagician.preDownloadImage(url, keyBiz, true, params, headers);
        }

        /**
         * Runs only from state 0, so the first bind or selection fixes the initial state. Example:
         * origin wanted but not cached, local auto-load allowed, picSize 51200 (at most 100 * 1024
         * = 102400) loads the origin at once in state 4. With picSize 0 and different big and
         * origin URLs, the big URL is used instead: state 2 if it is cached, else state 1 with a
         * preload.
         */
        private void resolveStatus() {
            if (loadState != 0) {
                return;
            }

            // Despite its name, this variable holds the origin URL.
            String bigUrl = getOriginUrl();
            // drawable supplied by the fetcher
            if (isDrawableFetcherMode()) {
                // The fetcher supplies the image directly, so the holder counts as complete and no
                // URL is loaded.
                loadState = 5;
                return;
            }

            if (bigUrl != null && shouldShowOrigin()) {
                if (imageMagician.hasImageCache(bigUrl)) {
                    startOriginStats(bigUrl);
                    loadState = 5;
                } else {
                    String baseUrl = getBigUrl();
                    // A local photo whose origin is not loaded automatically is never fetched in
                    // full here; its big preview is used.
                    boolean originDownloadByUser = !EnvUtils.isLocalOriginAutoLoad() && ImageUtils.isLocalPhoto(photo);
                    // The origin is fetched directly when the file is known to be small, or when
                    // the big URL is the origin URL and a preview would gain nothing.
                    if (!originDownloadByUser && (photo.picSize > 0 && photo.picSize <= 100 * 1024
                            || (baseUrl != null && baseUrl.equals(bigUrl)))) {
                        loadState = 4;
                        preloadImage(bigUrl, true);
                    } else { // from bigUrl
                        if (imageMagician.hasImageCache(baseUrl)) {
                            loadState = 2;
                            startThumbStats(baseUrl);
                        } else {
                            loadState = 1;
                            preloadImage(baseUrl, false);
                        }
                    }
                }
            } else {
                // Origin not wanted: use the cached big image; else show a cached origin once
                // (isCachedOnly); else load the big image.
                String baseUrl = getBigUrl();
                if (imageMagician.hasImageCache(baseUrl)) {
                    startThumbStats(baseUrl);
                    loadState = 2;
                } else if (imageMagician.hasImageCache(bigUrl)) {
                    startOriginStats(bigUrl);
                    loadState = 5;
                    isCachedOnly = true;
                } else {
                    loadState = 1;
                    preloadImage(baseUrl, false);
                }
            }
        }

        /**
         * Shows a URL through the tiled view's setImageUrl instead of a drawable, 50 ms later.
         * Images whose known width is between 1 and 119 px get a different minimum scale type than
         * the rest.
         */
        private void showImageDelayed(String url, int orientation) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            GestureImageView imageView = this.viewHolder.getImageView();
            if (imageView != null) {
                imageView.setOnImageEventListener(this);
                ImageLoader2.ImageInfo info = ImageUtils.getImageSize(url);
                if (info != null && info.getWidth() > 0
                        && info.getWidth() < 120) {
                    imageView.setMinimumScaleType(1);
                } else {
                    imageView.setMinimumScaleType(4);
                }
            }

            imageMagician.clearMemoryCache(0.75F);

            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so that a later unbind does not remove a runnable that has
                    // already run.
                    pendingRunnable = null;
                    isDisplayed = true;
                    // The view may have been unbound during the delay, so this checks again before
                    // setting the URL.
                    if (viewHolder != null) {
                        viewHolder.getImageView().setImageUrl(url, orientation);
                    }
                }
            };
            handler.postDelayed(pendingRunnable, 50L);
        }

        /**
         * Draws the page for the current state. State 2 uses a plain drawable when the origin will
         * be offered or the format cannot be tiled, else the cached preview under a tiled big
         * image. States 4 and 6 show the cached big image or clear the view. State 0 draws
         * nothing.
         */
        private void tryShowImage() {
            Logger4.d(TAG, StringJoiner.join("tryShowImage: ", photo.url));
            if (viewHolder == null) {
                return;
            }

            if (isDrawableFetcherMode()) {
                Logger4.d(TAG, StringJoiner.join("show image from drawable fetcher"));
                showFromFetcher();
                return;
            }

            if (loadState == 1) { //STATUS_BIG_LOADING
                showPreview(true);
            } else if (loadState == 2) { //STATUS_BIG_COMPLETE
                Logger4.d(TAG, StringJoiner.join("tryShowImage->STATUS_BIG_COMPLETE: ", getBigUrl()));
                if (shouldShowOrigin() || !isOriginFormatSupported(getBigUrl())) {
                    showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
                    viewHolder.getImageView().setOriginalMode(false);
                } else { //orimode
                    showPreview(false);
                    showImageDelayed(getBigUrl(), 0);
                }
            } else if (loadState == 3) { //STATUS_BIG_ERROR
                showPreview(true);
                Logger4.d(TAG, StringJoiner.join("tryShowImage->STATUS_BIG_ERROR: ", getSmallUrl()));
            } else if (loadState == 4) { //STATUS_ORIGIN_LOADING
                if (imageMagician.hasImageCache(getBigUrl())) {
                    showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
                } else {
                    showImage(null, false, null, null);
                }
            } else if (loadState == 5) { //STATUS_ORIGIN_COMPLETE
                // Read as (format supported and (origin wanted or pending)) or isCachedOnly; a
                // cached-only origin is tiled once, and the flag is cleared so the next redraw
                // shows the big image.
                if (isOriginFormatSupported(getOriginUrl()) && (shouldShowOrigin() || isOriginPending) || isCachedOnly) {
                    isCachedOnly = false;
                    showPreview(false);
                    showImageDelayed(getOriginUrl(), photo.orientation);
                } else {
                    showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
                }
            } else if (loadState == 6) { //STATUS_ORIGIN_ERROR
                if (imageMagician.hasImageCache(getBigUrl())) {
                    showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
                } else {
                    showImage(null, false, null, null);
                }
                Logger4.d(TAG, StringJoiner.join("tryShowImage->STATUS_ORIGIN_LOADING: ", getBigUrl()));
            }
        }

        /**
         * Fetcher mode holds only for photos with no URL and only when a fetcher was passed in the
         * arguments.
         */
        private boolean isDrawableFetcherMode() {
            return TextUtils.isEmpty(photo.url) && photoDrawableFetcher != null;
        }

        private void showFromFetcher() {
            if (photoDrawableFetcher != null && viewHolder != null) {
                GestureImageView imageView = viewHolder.getImageView();
                if (imageView != null) {
                    imageView.setImageDrawable(photoDrawableFetcher.fetchDrawable(photo));
                }
            }
        }

        /**
         * The origin buttons are shared views, so only the selected page may drive them. Photos
         * before the boundary hide all three. Each state shows at most one of the download,
         * downloading and error texts, and attaches this holder as its click listener.
         */
        private void updateOriginButtons() {
            if (!isSelected) {
                return;
            }

            if (isBeforeBoundary(photo)) {
                downloadOriginText.setVisibility(View.GONE);
                downloadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                return;
            }

            if (loadState == 1) { //STATUS_BIG_LOADING
                downloadOriginText.setVisibility(View.GONE);
                downloadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                return;
            }

            if (loadState == 2) { //STATUS_BIG_COMPLETE
                if (shouldShowOrigin()) {
                    if (photo.picSize > 0) {
                        Logger4.d(TAG, "Show enter");
                        downloadOriginText.setVisibility(View.VISIBLE);
                        downloadOriginText.setText(getString(R.string.view_origin_pic,
                                FileNameUtils.formatSize(photo.picSize)));
                    } else {
                        // With no known file size, the button is shown only if the origin could be
                        // larger than the preview. Example: if the target width were 1080 and the
                        // origin 800x600, then 1080 >= 800 hides the button. An unknown origin
                        // size keeps it shown.
                        boolean hasSize = true;
                        String url = getOriginUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Drops the query string, e.g. "a.jpg?w=1" becomes "a.jpg", before the
                            // size is looked up.
                            int pos = url.lastIndexOf("?");
                            if (pos >= 0) {
                                url = url.substring(0, pos);
                            }
                            ImageLoader2.ImageInfo info = ImageUtils.getImageSize(url);
                            if (info != null) {
                                ImageLoader2.ImageInfo maxInfo = ImageUrlResizer.getInstance().getTargetSize(790, 4096);
                                if (maxInfo == null || maxInfo.getWidth() >= Math.max(info.getHeight(), info.getWidth())) {
                                    hasSize = false;
                                }
                            }
                        } else {
                            hasSize = false;
                        }

                        if (hasSize) {
                            downloadOriginText.setVisibility(View.VISIBLE);
                            downloadOriginText.setText(getString(R.string.view_origin_pic_no_size));
                        }
                        Logger4.d(TAG, "Show origin enter: " + hasSize);
                    }

                    downloadOriginText.setOnClickListener(this);
                    downloadingText.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                } else {
                    downloadOriginText.setVisibility(View.GONE);
                    downloadingText.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                }
                return;
            }

            if (loadState == 3) { //STATUS_BIG_ERROR
                // After a big error the origin download is the only way to see the photo, so the
                // button is always shown, with the size when it is known.
                downloadOriginText.setVisibility(View.VISIBLE);
                if (photo.picSize > 0) {
                    downloadOriginText.setText(getString(R.string.view_origin_pic,
                            FileNameUtils.formatSize(photo.picSize)));
                } else {
                    downloadOriginText.setText(getString(R.string.view_origin_pic_no_size));
                }
                downloadOriginText.setOnClickListener(this);
                downloadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                return;
            }

            if (loadState == 4) { //STATUS_ORIGIN_LOADING
                downloadOriginText.setVisibility(View.GONE);
                downloadingText.setVisibility(View.VISIBLE);
                downloadingText.setText(downloadPercent + "%");
                downloadingText.setOnClickListener(this);
                errorText.setVisibility(View.GONE);
                return;
            }

            if (loadState == 5) { //STATUS_ORIGIN_COMPLETE
                downloadOriginText.setVisibility(View.GONE);
                downloadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                return;
            }

            if (loadState == 6) { //STATUS_ORIGIN_ERROR
                downloadOriginText.setVisibility(View.GONE);
                downloadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.pic_download_origin_failed);
                errorText.setOnClickListener(this);
            }
        }

        /**
         * The spinner shows while the big image loads, or while a tiled display has started but
         * the small preview is not cached to sit beneath it.
         */
        private void updateLoadingView() {
            if (viewHolder != null) {
                if (loadState == 1 || isDisplayed && !imageMagician.hasImageCache(getSmallUrl())) { //STATUS_BIG_LOADING
                    viewHolder.getLoadingView().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getLoadingView().setVisibility(View.GONE);
                }
            }
        }

        /**
         * Keeps one list per URL without duplicates; several holders showing the same URL all
         * receive its events.
         */
        private void registerHolder(String url) {
            if (url != null) {
                ArrayList<PhotoHolder> holders = listenersByUrl.get(url);
                if (holders == null) {
                    holders = new ArrayList<PhotoHolder>();
                    listenersByUrl.put(url, holders);
                }
                if (!holders.contains(this)) {
                    holders.add(this);
                }
            }
        }

        /**
         * The origin is offered only if the photo has one and origin viewing is enabled, and,
         * unless large origins are allowed, only if it is neither a large image nor a large file.
         */
        public boolean shouldShowOrigin() {
            boolean wifiPreferFix = !AppConfig.getInstance().getSettings().isLargeOriginAllowed()
                    && (ImageUtils.isLargeImage(getOriginUrl()) || ImageUtils.isLargeFile(photo.picSize, null));
            return hasOriginImage() && !wifiPreferFix;
        }

        public boolean hasOriginImage() {
            Logger4.d(TAG, "Show origin pic : " + photo.picFlag + ", " + isOriginEnabled);
            return photo.hasOrigin() && isOriginEnabled;
        }


        /**
         * The extension comes from the URL, and a local photo's own extension overrides it. .jpg,
         * .png and .webp always pass; file photos also accept .file, .unknown and .gif.
         */
        private boolean isOriginFormatSupported(String originUrl) {
            String extension = FileTypeUtils.getExtension(originUrl);
            if (ImageUtils.isLocalPhoto(photo)) {
                String localFileName = ImageUtils.getLocalExtension(photo);
                if (!TextUtils.isEmpty(localFileName)) {
                    extension = localFileName;
                }
            }
            if (".jpg".equals(extension) || ".png".equals(extension)
                    || ".webp".equals(extension)) {
                return true;
            }
            if (ImageUtils.isFilePhoto(photo) && (".file".equals(extension)
                    || ".unknown".equals(extension) || ".gif".equals(extension))) {
                return true;
            }

            return false;
        }

        /**
         * Uses originUrl, else url, with spaces encoded: "a b.jpg" becomes "a%20b.jpg". Returns
         * null when the photo is null or has neither field.
         */
        public String getOriginUrl() {
            if (TextUtils.isEmpty(originUrlCache)) {
                if (photo != null) {
                    if (photo.originUrl != null) {
                        originUrlCache = photo.originUrl;
                    } else {
                        originUrlCache = photo.url;
                    }
                }

                if (originUrlCache != null) {
                    originUrlCache = originUrlCache.replaceAll(" ", "%20");
                }
            }
            return originUrlCache;
        }

        /**
         * Each getter of headers or params uses the specific map when it is set and falls back to
         * the photo's general urlHeader or urlParams.
         */
        private HashMap<String, String> getOriginHeaders() {
            if (photo.originUrlHeader != null) {
                return photo.originUrlHeader;
            }

            return photo.urlHeader;
        }

        private HashMap<String, String> getOriginParams() {
            if (photo.originUrlParams != null) {
                return photo.originUrlParams;
            }

            return photo.urlParams;
        }

        /**
         * An explicit bigUrl wins. Otherwise the URL is derived from photo.url: without
         * browsePicOpt it is always resized to the target size, with long images using
         * getLongImageSize(450, 10000). With browsePicOpt it is resized only when the origin will
         * be offered, else replaced by getOptimizedUrl. The result is cached, so
         * shouldShowOrigin() is read only on the first call.
         */
        public String getBigUrl() {
            if (TextUtils.isEmpty(bigUrlCache)) {
                if (photo.bigUrl != null) {
                    bigUrlCache = photo.bigUrl;
                } else if (photo.url != null) {
                    if (!browsePicOpt) {
                        ImageLoader2.ImageInfo imageInfo = ImageUrlResizer.getInstance().getTargetSize(790, 4096);
                        if (ImageUtils.isLongImage(photo.url)) {
                            imageInfo = ImageUtils.getLongImageSize(photo.url, 450, 10000);
                        }
                        // GIFs are resized without orientation correction.
                        boolean correctOrientation = !".gif".equals(FileTypeUtils.getExtension(photo.url));
                        bigUrlCache = ImageUrlResizer.getInstance().resizeUrl(photo.url,
                                imageInfo.getWidth(), imageInfo.getHeight(), correctOrientation);
                    } else {
                        if (shouldShowOrigin()) {
                            ImageLoader2.ImageInfo imageInfo = ImageUrlResizer.getInstance().getTargetSize(790, 4096);
                            if (ImageUtils.isLongImage(photo.url)) {
                                imageInfo = ImageUtils.getLongImageSize(photo.url, 450, 10000);
                            }
                            boolean correctOrientation = !".gif".equals(FileTypeUtils.getExtension(photo.url));
                            bigUrlCache = ImageUrlResizer.getInstance().resizeUrl(photo.url,
                                    imageInfo.getWidth(), imageInfo.getHeight(), correctOrientation);
                        } else {
                            bigUrlCache = ImageUrlResizer.getInstance().getOptimizedUrl(photo.url);
                        }
                    }
                }
            }

            return bigUrlCache;
        }

        private HashMap<String, String> getBigHeaders() {
            if (photo.bigUrlHeader != null) {
                return photo.bigUrlHeader;
            }
            return photo.urlHeader;
        }

        private HashMap<String, String> getBigParams() {
            if (photo.bigUrlParams != null) {
                return photo.bigUrlParams;
            }

            return photo.urlParams;
        }

        /**
         * Follows the same rules as getBigUrl with smaller targets (450, or 240 for long images)
         * and without the browsePicOpt branch.
         */
        public String getSmallUrl() {
            if (TextUtils.isEmpty(smallUrlCache)) {
                if (photo.smallUrl != null) {
                    smallUrlCache = photo.smallUrl;
                } else if (!TextUtils.isEmpty(photo.url)) {
                    ImageLoader2.ImageInfo imageInfo = ImageUrlResizer.getInstance().getTargetSize(450, 4096);
                    if (ImageUtils.isLongImage(photo.url)) {
                        imageInfo = ImageUtils.getLongImageSize(photo.url, 240, 10000);
                    }
                    boolean correctOrientation = !".gif".equals(FileTypeUtils.getExtension(photo.url));
                    smallUrlCache = ImageUrlResizer.getInstance().resizeUrl(photo.url,
                            imageInfo.getWidth(), imageInfo.getHeight(), correctOrientation);
                }
            }
            return smallUrlCache;
        }

        private HashMap<String, String> getSmallHeaders() {
            if (photo.smallUrlHeader != null) {
                return photo.smallUrlHeader;
            }
            return photo.urlHeader;
        }

        private HashMap<String, String> getSmallParams() {
            if (photo.smallUrlParams != null) {
                return photo.smallUrlParams;
            }

            return photo.urlParams;
        }

        /**
         * Shows a preview only from the cache: first the small URL, then the normalized photo URL.
         * When neither is cached, isRealTime true clears the view, while false leaves the current
         * drawable under the coming tiled image.
         */
        private void showPreview(boolean isRealTime) {
            String previewUrl = getSmallUrl();
            if (!imageMagician.hasImageCache(previewUrl)) {
                previewUrl = photo.url;
                if (!TextUtils.isEmpty(previewUrl)) {
                    previewUrl = MediaUrlResolver2.normalizeUrl(previewUrl);
                }
                if (TextUtils.isEmpty(previewUrl) || !imageMagician.hasImageCache(previewUrl)) {
                    previewUrl = null;
                }
            }

            if (!TextUtils.isEmpty(previewUrl)) {
                HashMap<String, String> params = getSmallParams();
                HashMap<String, String> headers = getSmallHeaders();
                // GIF previews are passed a separate mode value from other formats.
                if (".gif".equals(FileTypeUtils.getExtension(previewUrl))) {
                    imageMagician.setImageDrawable(viewHolder.getImageView(),
                            previewUrl, null, 2, false, false, params, headers);
                } else {
                    imageMagician.setImageDrawable(viewHolder.getImageView(),
                            previewUrl, null, 0, false, false, params, headers);
                }
            } else if (isRealTime) {
                showImage(null, false, null, null);
            }
        }

        /**
         * A null URL clears the view. GIFs and non-GIFs get different mode values, and for
         * non-GIFs the origin flag selects a different value and is passed on.
         */
        private void showImage(String url, boolean isOrigin, HashMap<String, String> params, HashMap<String, String> headers) {
            if (viewHolder != null && imageMagician != null) {
                GestureImageView imageView = viewHolder.getImageView();
                if (url == null) {
                    imageMagician.setImageDrawable(imageView, url, null);
                } else {
                    if (".gif".equals(FileTypeUtils.getExtension(url))) {
                        imageMagician.setImageDrawable(imageView, url, null, 2, false, false, params, headers);
                    } else {
                        imageMagician.setImageDrawable(imageView, url, null, isOrigin ? 8 : 6,
                                false, isOrigin, params, headers);
                    }
                    StringJoiner.join("setImageDrawable=", Logger4.maskUrl(url), ", isOrigin=", String.valueOf(isOrigin));
                }
            }
        }

        public void resetImage() {
            if (viewHolder != null) {
                viewHolder.getImageView().reset();
            }
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        /**
         * A failed URL is first handed to RetryManager; only when no retry is left does the state
         * change: a big load becomes 3, or an origin load becomes 6 and drops a deferred save.
         * Errors for URLs not matching the current state are ignored.
         */
        @Override
        public void onError(int errCode, String info, String url, View waterImageView) {
            Logger4.e("img", StringJoiner.join("onError, errCode=", String.valueOf(errCode), ", errDes=", info, ", url=", url));
            if (url == null) {
                return;
            }
            if (retryManager.retry(url)) {
                return;
            }

            if (loadState == 1 && url.equals(getBigUrl())) { // STATUS_BIG_LOADING
                loadState = 3;
                updateLoadingView();
                updateOriginButtons();
                return;
            }

            if (loadState == 4 && url.equals(getOriginUrl())) { // STATUS_ORIGIN_LOADING
                isSaveRequested = false;
                loadState = 6;
                updateLoadingView();
                updateOriginButtons();
            }
        }

        /**
         * Only type 3 is acted on. It clears the URL's retry record and statistics, then completes
         * a big load (1 to 2) or an origin load (4 to 5) whose URL matches. The origin completes
         * only for events with no view attached.
         */
        @Override
        public void onImageProcessListener(int type, View waterImageView,
                                           final String url, long size) {
            if (url == null) {
                return;
            }

            if (type == 3) {
                retryManager.forget(url);
                endStats(url);

                if (loadState == 1 && url.equals(getBigUrl())) {    // big
                    loadState = 2;//STATUS_BIG_COMPLETE
                    tryShowImage();
                    updateLoadingView();
                    updateOriginButtons();
                } else if (loadState == 4 && url.equals(getOriginUrl())
                        && waterImageView == null) {    // origin
                    loadState = 5;//STATUS_ORIGIN_COMPLETE
                    tryShowImage();
                    updateLoadingView();
                    updateOriginButtons();

                    // The save or download that was deferred by savePicture or downloadPicture now
                    // runs in state 5 and uses the origin URL.
                    if (isSaveRequested) {
                        isSaveRequested = false;
                        if (isDownloadRequested) {
                            isDownloadRequested = false;
                            downloadPicture(true, downloadRequestCallback);
                        } else {
                            savePicture(true);
                        }
                    }

                    // Stores a compressed copy (1280 target) of the origin under the small URL on
                    // a worker thread, so that showPreview can later find a preview for a photo
                    // whose big load failed.
                    if (isOriginPending) {
                        isOriginPending = false;
                        // compress the cached origin in the background and store it under the small url
                        ActivityUtil.newWorker(TAG).start(new Runnable() {
                            @Override
                            public void run() {
                                ImageInputStream is = imageMagician.getImageCache(url);
                                if (is != null) {
                                    try {
                                        boolean longImage = ImageUtils.isLongImage(url);
                                        byte[] data = Compressor.getInstance().compress(is, 1280, longImage, true);
                                        if (data != null && data.length > 0) {
                                            imageMagician.fillImage2Cache(null, data, getSmallUrl());
                                        }
                                    } finally {
                                        try {
                                            is.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Only origin progress is tracked, because only the downloading text shows a percentage.
         */
        @Override
        public void onDownloadProgressListener(View waterImageView, int progress, String url) {
            if (url != null && url.equals(getOriginUrl())) {
                this.downloadPercent = progress;
                updateOriginButtons();
            }
        }

        @Override
        public void onReady() {
            // Each of these callbacks marks the tiled image as not displayed, so the loading view
            // can reappear. onImageLoadError and onTileLoadError also fall back to the big image.
            isDisplayed = false;
            updateLoadingView();
        }

        @Override
        public void onImageLoaded() {
            isDisplayed = false;
            updateLoadingView();
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            isDisplayed = false;
            updateLoadingView();
        }

        @Override
        public void onImageLoadError(Exception e) {
            isDisplayed = false;
            updateLoadingView();
            if (viewHolder != null) {
                showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
            }
        }

        @Override
        public void onTileLoadError(Exception e) {
            isDisplayed = false;
            updateLoadingView();
            if (viewHolder != null) {
                showImage(getBigUrl(), false, getBigParams(), getBigHeaders());
            }
        }

        /**
         * Download text starts the origin load; after a big error it also marks the result for the
         * preview cache. Downloading text cancels the origin preload and returns to state 2. Error
         * text returns to state 2, which shows the download button again. An image tap finishes
         * the activity or exits the preview, as CloseInterceptor decides.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.photo_page_download_origin) {
                boolean manual = loadState == 3;
                if (startOriginDownload() && manual) {
                    isOriginPending = true;
                }
            } else if (view.getId() == R.id.photo_page_downloading_origin) {
                isSaveRequested = false;
                loadState = 2;//STATUS_BIG_COMPLETE
                imageMagician.cancelPreDownloadImage(getOriginUrl(), true);
                updateLoadingView();
                updateOriginButtons();
                refreshControlVisibility();
            } else if (view.getId() == R.id.photo_page_error) {
                loadState = 2;//STATUS_BIG_COMPLETE
                updateLoadingView();
                updateOriginButtons();
            } else if (view.getId() == R.id.photo_page_view) {
                if (isViewDisabled) {
                    return;
                }
                if(closeInterceptor != null && !closeInterceptor.intercept()){
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }else{
                    exitPreview();
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The long press is always consumed, even when nothing is reported.
            if (isSelected && pageListener != null) {
                if (loadState == 5 || loadState == 2) {
                    pageListener.onPhotoChanged(photo);
                }
            }
            return true;
        }

        @Override
        public void onDrag(float distanceX, float distanceY) {
            if (viewHolder != null) {
                GestureImageView imageView = viewHolder.getImageView();
                // A new animator is built for every drag event, using the current image and
                // background views.
                ImageAnimator animator = new ImageAnimator(imageView, backgroundView);
                animator.updateDrag(distanceX, distanceY);
            }
        }

        @Override
        public void exitPreview() {
            animateExit(photo == null ? 0 : photo.id);
        }

        /**
         * Hides the toolbar and resets zoom before the exit animation toward the item with this
         * id; nothing happens without a bound view.
         */
        protected void animateExit(long id) {
            if (this.viewHolder != null) {
                toolsContainer.setVisibility(View.GONE);
                GestureImageView imageView = this.viewHolder.getImageView();
                if (imageView != null) {
                    imageView.scaleToNormal();
                }
                ImageAnimator animator = new ImageAnimator(imageView, backgroundView);
                animator.runExitAnimation(getActivity(), id);
            }
        }

        /** Shows the page's picture coming in, from where the picture of the id was shown. */
        protected void loadImageById(long id) {
            animateEnter(id);
        }

        /**
         * Runs only for the selected, bound page and only while the fragment is neither busy nor
         * animating; it sets isAnimating itself. When no animation runs, the background is simply
         * made visible.
         */
        protected boolean animateEnter(long id) {
            boolean animated = false;
            if (isSelected && viewHolder != null && !isBusy && !isAnimating) {
                isAnimating = true;
                ImageAnimator animator = new ImageAnimator(viewHolder.getImageView(), backgroundView);
                animator.runEnterAnimation(getActivity(), id);
                animated = true;
            }

            if (!animated) {
                backgroundView.setVisibility(View.VISIBLE);
            }

            return animated;
        }

        @Override
        public void onMemoryOverflow(long usedMem, long msgMem, String[] busyMemObjectes) {
        }

    }

    /**
     * Handles what == 0 by hiding the controls that refreshControlVisibility can show. The
     * activity check keeps a delayed message from touching views after the activity has gone.
     */
    public class HideHandler extends Handler {

        protected HideHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (ActivityUtil.isActivityAlive(getActivity())) {
                    picSaveView.setVisibility(View.GONE);
                    picListView.setVisibility(View.GONE);
                    if (likeView != null) {
                        likeView.setVisibility(View.GONE);
                    }
                    if (pluginContainer != null) {
                        pluginContainer.setVisibility(View.GONE);
                    }
                    if (markEditorView != null) {
                        markEditorView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Re-issues failed loads with the params, headers and loader key recorded by remember. Example
     * for one URL: the 1st error sets count 1 and retries, the 2nd sets 2 and retries, and the 3rd
     * finds 2 >= MAX_RETRY and gives up. The count is kept until forget, so later errors also give
     * up at once.
     */
    static class RetryManager {

        private static final int MAX_RETRY = 2;

        private final Map<String, Integer> retryCounts = new HashMap<String, Integer>();
        private final Map<String, HashMap<String, String>> paramsByUrl = new HashMap<String, HashMap<String, String>>();
        private final Map<String, HashMap<String, String>> headersByUrl = new HashMap<String, HashMap<String, String>>();
        private final Map<String, Boolean> isOriginByUrl = new HashMap<String, Boolean>();
        private final ImageMagician imageMagician;

        RetryManager(final ImageMagician magician) {
            this.imageMagician = magician;
        }

        /**
         * A later call for the same URL replaces the earlier record.
         */
        void remember(String url, boolean isOrigin, HashMap<String, String> params, HashMap<String, String> headers) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            headersByUrl.put(url, headers);
            paramsByUrl.put(url, params);
            isOriginByUrl.put(url, isOrigin);
        }

        /**
         * Called on success, so that a URL loaded again later starts with a fresh retry count.
         */
        void forget(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            removeAll(url);
            retryCounts.remove(url);
        }

        private void removeAll(String url) {
            headersByUrl.remove(url);
            paramsByUrl.remove(url);
            isOriginByUrl.remove(url);
        }

        boolean retry(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (!retryCounts.containsKey(url)) {
                retryCounts.put(url, 1);
            } else {
                int count = retryCounts.get(url);
                if (count >= MAX_RETRY) {
                    Logger4.e("img", StringJoiner.join("RetryManager retry, url = ", url,
                            ", exceed ", String.valueOf(MAX_RETRY), " times"));
                    removeAll(url);
                    return false;
                }

                retryCounts.put(url, count + 1);
            }

            boolean isOrigin = false;
            if (isOriginByUrl.containsKey(url)) {
                isOrigin = isOriginByUrl.get(url);
            }
            Logger4.d("img", StringJoiner.join("RetryManager retry, url = ", url));
            // Only big-image retries restart the thumb statistics record.
            if (!isOrigin && !TextUtils.isEmpty(url)) {
                if (isFullFlowEnabled()) {
                    FullFlowUnifyStatisticsModel unstatis = FullFlowStatisticsManager.getInstance()
                            .start("LoadThumb", url)
                            .getFullFlowUnifyStatisticsModel();
                    unstatis.mime = getImageExtension(url);
                }
            }

            // The loader keys match those used by preloadImage, so a retry looks like the first
            // request.
            imageMagician.preDownloadImage(url, isOrigin ? "BrowserFragment_Orgin" : "BrowserFragment_BIG", true,
                    paramsByUrl.get(url), headersByUrl.get(url));
            return true;
        }
    }


    private static final String TAG = "BaseBrowserFragment";
    /**
     * Delay in milliseconds before the controls auto-hide.
     */
    private static final int AUTO_HIDE_WAIT_MILLIS = 5000;
    private static final String IMG_SUBTYPE_BIG = "im-big-";
    private RetryManager retryManager;

    protected PhotoViewPager photoPager;
    protected View backgroundView;
    protected TextView downloadOriginText;
    protected TextView downloadingText;
    protected TextView errorText;
    protected View picListView;
    protected View picSaveView;
    protected View markEditorView;
    protected View likeView;
    protected View likeDoneView;
    protected View likeCancelView;
    protected View toolsContainer;

    protected boolean isViewAllDisabled;
    protected boolean isSwipeToDismiss;
    protected boolean isLikeDisabled;

    /**
     * Maps each requested URL to the holders waiting on it; imageEventListener reads it to route
     * loader events.
     */
    protected HashMap<String, ArrayList<PhotoHolder>> listenersByUrl =
            new HashMap<String, ArrayList<PhotoHolder>>();


    /** The key of the full-flow statistics of the photo the browser opened with. */
    protected String extraTag;
    protected int currentIndex;
    protected int lastIndex;
    protected int pendingIndex;
    protected boolean isSaveDisabled;
    protected PageListener pageListener;
    protected boolean isPicListEnabled = false;
    protected boolean isOriginEnabled = false;
    protected boolean isViewDisabled;

    protected PhotoViewPager.PageChangeListener pageChangeListener;
    protected String label;
    /**
     * Either flag blocks the enter animation in animateEnter.
     */
    protected boolean isBusy;
    protected boolean isAnimating;

    protected final LinkedList<View> viewPool = new LinkedList<View>();
    protected final ArrayList<PhotoHolder> photoHolders = new ArrayList<PhotoHolder>();

    /**
     * Registered once per fragment in the constructor and unregistered in onDestroy. The loader
     * reports by URL, so each event is handed to every holder registered for that URL.
     */
    private final ImageEventListener imageEventListener = new ImageEventListener() {
        @Override
        public void onError(int errCode, String info, String url, View waterImageView) {
            ArrayList<PhotoHolder> tags = listenersByUrl.get(url);
            if (tags != null && tags.size() > 0) {
                for (PhotoHolder tag : tags) {
                    tag.onError(errCode, info, url, waterImageView);
                }
            }
        }

        @Override
        public void onImageProcessListener(int step, View waterImageView, String url, long waitTime) {
            ArrayList<PhotoHolder> tags = listenersByUrl.get(url);
            if (tags != null && tags.size() > 0) {
                for (PhotoHolder tag : tags) {
                    tag.onImageProcessListener(step, waterImageView, url, waitTime);
                }
            }
        }

        @Override
        public void onDownloadProgressListener(View waterImageView, int progress, String url) {
            ArrayList<PhotoHolder> tags = listenersByUrl.get(url);
            if (tags != null && tags.size() > 0) {
                for (PhotoHolder tag : tags) {
                    tag.onDownloadProgressListener(waterImageView, progress, url);
                }
            }
        }

        @Override
        public void onMemoryOverflow(long usedMem, long msgMem, String[] busyMemObjectes) {
        }

    };

    protected View containerView;
    protected HideHandler uiHandler = new HideHandler();
    /**
     * Photos whose data is below this value count as before the boundary: save, the mark editor
     * and the origin buttons are hidden for them.
     */
    private long boundaryData;

    private String bizType;
    /**
     * From the arguments; it changes how getBigUrl derives the big URL and how thumb statistics
     * are labelled.
     */
    private boolean browsePicOpt;

    private PhotoObjectDrawableFetcher photoDrawableFetcher;
    private PhotoPreviewWidgetPlugin widgetPlugin;
    private PreviewWidget widget;

    private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    public abstract Object getExtra();
    public abstract Object getDataSource();
    public abstract int getCurrentIndex();

    protected abstract void setupViews();
    protected abstract void showPhotoAt(int index);
    protected abstract void preloadAt(int index);

    /**
     * The listener is registered at construction, before any arguments are read, so holders can
     * receive loader events as soon as they request URLs.
     */
    protected BaseBrowserFragment() {
        imageMagician.registerEventListener(imageEventListener);
        retryManager = new RetryManager(imageMagician);
    }

    /**
     * Missing arguments leave every flag at its default. An absent like key counts as disabled
     * (default true). Failures while reading the widget plugin or the drawable fetcher are printed
     * and leave them null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        isSaveDisabled = bundle.getBoolean("is_disable_save");
        isViewAllDisabled = bundle.getBoolean("is_disable_view_all");
        isSwipeToDismiss = bundle.getBoolean("intent_key_enable_swipe_to_dismiss");
        isLikeDisabled = bundle.getBoolean("is_disable_good_like", true);

        bizType = bundle.getString("biz_type");
        browsePicOpt = bundle.getBoolean("browse_pic_opt");

        // bizType and the browsePicOpt flag are attached to the APM procedure only when a bizType
        // is given.
        if (!TextUtils.isEmpty(bizType)) {
            IAPMProcedure apm = (IAPMProcedure) Doraemon.getArtifact("APM_PROCEDURE");
            if (apm != null) {
                apm.addProperty("biz_type", bizType);
                apm.addProperty("browse_pic_opt",
                        String.valueOf(browsePicOpt));
            }
        }

        try {
            Serializable serializable = bundle.getSerializable(
                    "tool_widget_plugin");
            if (serializable instanceof PhotoPreviewWidgetPlugin) {
                widgetPlugin = (PhotoPreviewWidgetPlugin) serializable;
            }
            serializable = bundle.getSerializable(
                    "photo_drawable_fetcher");
            if(serializable instanceof PhotoObjectDrawableFetcher){
                photoDrawableFetcher = (PhotoObjectDrawableFetcher)serializable;
            }
        } catch (Throwable e) {
           e.printStackTrace();
        }
    }

    /**
     * Views must be looked up before setupViews, which subclasses use, and the toolbar must exist
     * before the widget is added to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_browser_v2, container, false);

        pluginContainer = (BrowserPluginContainerLayout)view.findViewById(R.id.ll_button_plugin_container);

        likeView = view.findViewById(R.id.iv_emotion_like);
        likeDoneView = view.findViewById(R.id.iv_emotion_like_done);
        likeCancelView = view.findViewById(R.id.iv_emotion_like_cancel);
        containerView = view.findViewById(R.id.rl_container);
        photoPager = (PhotoViewPager) view.findViewById(R.id.photo_browser_pager);
        downloadOriginText = (TextView) view.findViewById(R.id.photo_page_download_origin);
        downloadingText = (TextView) view.findViewById(R.id.photo_page_downloading_origin);
        errorText = (TextView) view.findViewById(R.id.photo_page_error);

        picListView = view.findViewById(R.id.iv_pic_list);
        picSaveView = view.findViewById(R.id.iv_pic_save);
        markEditorView = view.findViewById(R.id.iv_emotion_open_mark_editor);

        toolsContainer = view.findViewById(R.id.tools);
        backgroundView = view.findViewById(R.id.background);
        toolsContainer.setVisibility(View.VISIBLE);
        setupViews();
        attachWidget(toolsContainer);
        return view;
    }

    /**
     * Creates the single widget from the plugin; each PhotoHolder then attaches it to its own
     * image view.
     */
    private void attachWidget(View view) {
        if (widgetPlugin != null && view instanceof ViewGroup) {
            widget = widgetPlugin.addWidget((ViewGroup) view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Plugins are added only when the host activity implements PluginProvider2 and returns a
        // list.
        FragmentActivity activity = getActivity();
        if (activity instanceof PluginProvider2) {
            PluginProvider2 pluginProvider = (PluginProvider2) activity;
            List<PicViewPlugin> plugins = pluginProvider.getPlugins();
            if (plugins != null) {
                for (PicViewPlugin plugin : plugins) {
                    pluginContainer.addPlugin(plugin);
                }
            }
        }
    }

    @Override
    public void onStart() {
        // scheduleAutoHide reads visibility as it stands before refreshControlVisibility runs
        // here.
        super.onStart();
        scheduleAutoHide();
        refreshControlVisibility();
    }

    /**
     * Unregistering stops loader events from reaching holders after destroy; cancelling stops a
     * pending hide message.
     */
    @Override
    public void onDestroy() {
        if (imageMagician != null) {
            imageMagician.unregisterEventListener(imageEventListener);
        }

        cancelAutoHide();
        super.onDestroy();
    }

    /**
     * Runs the current page's exit animation and reports the back press as handled; returns false
     * when currentIndex is out of range.
     */
    public boolean handleBackPress() {
        if (currentIndex >= 0 && currentIndex < photoHolders.size()) {
            final PhotoHolder holder = photoHolders.get(currentIndex);
            if (holder != null) {
                holder.exitPreview();
                return true;
            }
        }

        return false;
    }

    /**
     * A null photo is never before the boundary.
     */
    private boolean isBeforeBoundary(PhotoObject photo){
        return photo != null && photo.data < boundaryData;
    }

    /**
     * The list button needs more than one photo, list mode enabled and view-all allowed. Save is
     * hidden when disabled, restricted or before the boundary. The mark editor needs the
     * is_enable_tangle_mark argument and a photo not before the boundary.
     */
    public void refreshControlVisibility() {
        if (!isViewAllDisabled && photoHolders.size() > 1 && isPicListEnabled) {
            picListView.setVisibility(View.VISIBLE);
        } else {
            picListView.setVisibility(View.GONE);
        }

        final PhotoObject photo = getCurrentPhoto();
        boolean beforeBoundary = isBeforeBoundary(photo);
        if (isSaveDisabled || PhotoRestrictions.isSaveRestricted(photo) || beforeBoundary) {
            picSaveView.setVisibility(View.GONE);
        } else {
            picSaveView.setVisibility(View.VISIBLE);
        }

        if (likeView != null) {
            if (isLikeDisabled) {
                likeView.setVisibility(View.GONE);
            } else {
                likeView.setVisibility(View.VISIBLE);
            }
        }
        pluginContainer.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("is_enable_tangle_mark") && !beforeBoundary) {
            markEditorView.setVisibility(View.VISIBLE);
        } else {
            markEditorView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the controls only after the views exist (toolsContainer set) and updates the
     * current page's origin buttons.
     */
    public void setBoundaryData(long boundaryData) {
        this.boundaryData = boundaryData;
        if (toolsContainer != null) {
            refreshControlVisibility();
        }
        if (photoHolders.size() > 0 && currentIndex >= 0 && currentIndex < photoHolders.size()) {
            PhotoHolder photoHolder = photoHolders.get(currentIndex);
            if (photoHolder != null) {
                photoHolder.updateOriginButtons();
            }
        }
    }

    /** Hides the controls while they show (a hide is pending), else shows them until the next auto hide. */
    protected void toggleControls() {
        if (uiHandler.hasMessages(0)) {
            cancelAutoHide();
            uiHandler.sendEmptyMessage(0);
        } else {
            refreshControlVisibility();
            scheduleAutoHide();
        }
    }

    /**
     * Restarts the timer, and only when at least one control is visible, so hidden controls never
     * queue a hide message.
     */
    protected void scheduleAutoHide() {
        cancelAutoHide();
        if (picSaveView.getVisibility() == View.VISIBLE
                || picListView.getVisibility() == View.VISIBLE
                || likeView != null && likeView.getVisibility() == View.VISIBLE
                || markEditorView.getVisibility() == View.VISIBLE) {
            uiHandler.sendEmptyMessageDelayed(0, AUTO_HIDE_WAIT_MILLIS);
        }
    }

    protected void cancelAutoHide() {
        uiHandler.removeMessages(0);
    }

    /**
     * Does nothing without the three views or an activity. Otherwise it toggles the done and
     * cancel icons and the matching background.
     */
    public void setLikeState(boolean done) {
        if (likeView == null || likeDoneView == null || likeCancelView == null || getActivity() == null) {
            return;
        }

        if (isLikeDisabled) {
            likeView.setVisibility(View.GONE);
            return;
        }

        likeView.setVisibility(View.VISIBLE);
        if (done) {
            likeDoneView.setVisibility(View.VISIBLE);
            likeCancelView.setVisibility(View.GONE);
            likeView.setBackground(getActivity().getResources().getDrawable(R.drawable.picture_browser_action_good_like_bg));
        } else {
            likeDoneView.setVisibility(View.GONE);
            likeCancelView.setVisibility(View.VISIBLE);
            likeView.setBackground(getActivity().getResources().getDrawable(R.drawable.picture_browser_action_bg));
        }
    }


    public void onPicListChanged() {
        if (photoHolders == null || photoHolders.isEmpty()
                || pendingIndex < 0 || pendingIndex >= photoHolders.size()) {
            return;
        }

        // Resets the zoom of the current page's image.
        PhotoHolder holder = photoHolders.get(currentIndex);
        if (holder == null) {
            return;
        }
        holder.resetImage();
    }

    public void setPageChangeListener(PhotoViewPager.PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Uses the subclass's getCurrentIndex(), not the currentIndex field.
     */
    public PhotoObject getCurrentPhoto() {
        if (photoHolders == null) {
            return null;
        }
        int index = getCurrentIndex();
        if (index >= 0 && index < photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(index);
            if (holder == null) {
                return null;
            }
            return holder.photo;
        }
        return null;
    }

    public ArrayList<PhotoHolder> getPhotoHolders() {
        return photoHolders;
    }

    /**
     * Matches only the end of the URL, e.g. "a.jpeg" gives "jpg", while "a.jpg?x=1" gives ""
     * because of the query.
     */
    private static String getImageExtension(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.endsWith("webp")) {
            return "webp";
        } else if (url.endsWith("jpg") || url.endsWith("jpeg")) {
            return "jpg";
        } else if (url.endsWith("png")) {
            return "png";
        } else if (url.endsWith("heif")) {
            return "heif";
        }

        return "";
    }

    private static boolean isFullFlowEnabled() {
        return AppConfig.getInstance().getSettings().isFullFlowStatEnabled();
    }

    /**
     * Returns null when there is no context or cache-dir saving is off; callers then pass null to
     * DownloadHelper as the directory.
     */
    protected String getCacheDirPath() {
        Context context = getContext();
        if (context != null && AppConfig.getInstance().getSettings().isCacheDirSaveEnabled()) {
            File cacheDir = FileNameUtils.getCacheDir(context);
            if (cacheDir != null) {
                String cacheDirPath = cacheDir.getPath();
                // Some environments need the path to end with a separator, which is appended here.
                if (EnvUtils.needsTrailingSeparator()) {
                    cacheDirPath += File.separator;
                }
                return cacheDirPath;
            }
        }
        return null;
    }

    /**
     * Compares thread ids with the main looper's thread.
     */
    protected boolean isOnMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }
}
