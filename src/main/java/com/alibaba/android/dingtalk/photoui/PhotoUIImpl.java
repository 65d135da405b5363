/*
 * Opens the album picker, picture-list and gallery-preview screens by building intents, either
 * aimed straight at AlbumActivity and started for a result, or handed to the Doraemon navigator
 * with a page URL and an IntentRewriter that adds extras. In the navigator routes, the caller's
 * bundle is copied in first and the method's own extras are written after it, so those keys win.
 * Several preview overloads only write flags into the caller's extras, or tag photos, and then
 * delegate to the array or fetcher overloads. Gallery routes for plain photo objects also start a
 * pre-download of the current photo's big image, choosing an optimized or resized URL, skipping
 * cached images and posting to the main thread when needed. compressAll runs a CompressResult
 * whose tasks are PermissionRequester3 instances.
 */
package com.alibaba.android.dingtalk.photoui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.photoui.activitys.AlbumActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PagingMessagePhotoVideoFetcher;
import com.alibaba.laiwang.photokit.browser.PagingPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.CompressResult;
import taurus.AppConfig;
import taurus.ImageLoader2;
import taurus.ImageUrlResizer;
import taurus.FileTypeUtils;
import taurus.MainThreadExecutor;
import taurus.PermissionRequester3;

/**
 * Holds no fields; each method looks up the navigator or image artifact through Doraemon when it
 * is called.
 */
public class PhotoUIImpl extends PhotoUIInterface {
    /**
     * Defaults checkModuleOpen to true for the superclass.
     */
    public PhotoUIImpl() {
        super(true);
    }

    public PhotoUIImpl(boolean checkModuleOpen) {
        super(checkModuleOpen);
    }

    /**
     * Pick style 2 is reported as open unconditionally.
     */
    @Override
    public boolean isPickStyle2Open() {
        return true;
    }

    /**
     * Nothing to set up, since no state is cached from the application.
     */
    @Override
    public void init(Application application) {
    }

    /**
     * chooseNum becomes the request code of startActivityForResult rather than an extra, so
     * AlbumActivity gets no choose-count key from this overload.
     */
    @Override
    public void nav2AlbumPage(Activity activity, boolean needSave, boolean sendOrigin, boolean isStartForResult, String completedBackToTargetAction, int chooseNum, boolean needPreCompress, boolean needPreDecode) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("completed_back_to_target_action", completedBackToTargetAction);
        intent.putExtra("send_origin_picture", sendOrigin);
        intent.putExtra("album_need_save", needSave);
        intent.putExtra("is_start_for_result", isStartForResult);
        intent.putExtra("album_need_pre_compress", needPreCompress);
        intent.putExtra("album_need_pre_decode", needPreDecode);
        activity.startActivityForResult(intent, chooseNum);
    }

    /**
     * The whole bundle is copied into the intent the navigator builds for the album URL, and
     * completedBackToTargetUri is passed to the navigator along with that URL.
     */
    @Override
    public void nav2AlbumPage(Activity activity, String completedBackToTargetUri, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/im/album.html", completedBackToTargetUri, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(bundle);
                return intent;
            }
        });
    }

    /**
     * Same extras as the shorter overload plus the video flags and compress worker; chooseNum is
     * again used only as the request code.
     */
    @Override
    public void nav2AlbumPage(Activity activity, boolean needSave, boolean sendOrigin, boolean isStartForResult, String backToTargetAction, int chooseNum, boolean needPreCompress, boolean needPreDecode, boolean showVideo, boolean needCompressVideo, VideoCompressWorker worker) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("completed_back_to_target_action", backToTargetAction);
        intent.putExtra("send_origin_picture", sendOrigin);
        intent.putExtra("album_need_save", needSave);
        intent.putExtra("is_start_for_result", isStartForResult);
        intent.putExtra("album_need_pre_compress", needPreCompress);
        intent.putExtra("album_need_pre_decode", needPreDecode);
        intent.putExtra("album_show_video", showVideo);
        intent.putExtra("video_compress", needCompressVideo);
        intent.putExtra("video_compress_worker", worker);
        activity.startActivityForResult(intent, chooseNum);
    }

    /**
     * Extras come only from the caller's bundle, so the caller must supply every key AlbumActivity
     * reads.
     */
    @Override
    public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The bundle is copied before the fetcher and current photo are written, so any
     * "photoList_fetcher" or "current_photo" keys already in it are replaced.
     */
    @Override
    public void nav2PicListPage(Activity activity, final PhotoObjectsFetcher fetcher, final PhotoObject currentPhoto, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/pic_list.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.putExtra("photoList_fetcher", fetcher);
                intent.putExtra("current_photo", currentPhoto);
                return intent;
            }
        });
    }

    /**
     * Array form of the list page; the photos travel under "photoList" instead of a fetcher key,
     * with the same overwrite order as the fetcher form.
     */
    @Override
    public void nav2PicListPage(Activity activity, final PhotoObject[] photoList, final PhotoObject currentPhoto, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/pic_list.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.putExtra("photoList", photoList);
                intent.putExtra("current_photo", currentPhoto);
                return intent;
            }
        });
    }

    /**
     * Builds a CompressResult whose factory makes a PermissionRequester3 from the callback it is
     * handed for each task, then compresses the given paths and reports to the outer callback;
     * createTask's parameter shadows that outer callback.
     */
    @Override
    public CompressResult compressAll(List<String> photos, float ratio, CompressResult.CompressCallbacks.CompressCallback callback) {
        return new CompressResult(new CompressResult.CompressCallbacks() {
            @Override
            public CompressResult.CompressCallbacks.CompressTask createTask(CompressResult.CompressCallbacks.CompressCallback callback) {
                return new PermissionRequester3(callback);
            }
        }).compress(photos, callback);
    }

    /**
     * The encrypt flag is set on every call, while the paging flag is added only when the fetcher
     * is a PagingMessagePhotoVideoFetcher; the current item is a Message rather than a
     * PhotoObject.
     */
    @Override
    public void nav2PicListPage(Activity activity, final EncryptPhotoObjectsFetcher<?> fetcher, final Message currentPhoto, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/pic_list.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (fetcher instanceof PagingMessagePhotoVideoFetcher) {
                    intent.putExtra("is_paging_message_fragment", true);
                }
                intent.putExtra("is_encrypt_fragment", true);
                intent.putExtra("photoList_fetcher", fetcher);
                intent.putExtra("current_photo", currentPhoto);
                return intent;
            }
        });
    }

    /**
     * Writes straight into extras, so it must be non-null and the caller sees the added keys. The
     * fetcher is cast to PhotoObjectsFetcher, so any other non-null type throws ClassCastException
     * before navigation.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, boolean cacheFetcherList, String cacheKey, Object fetcher, PhotoObject currentPhoto) {
        // The cacheFetcherListEnable value is stored under the "hide_list_button" key.
        extras.putBoolean("hide_list_button", cacheFetcherListEnable);
        extras.putBoolean("is_cache_list", cacheFetcherList);
        extras.putString("cache_key", cacheKey);
        nav2PicPreviewPage(activity, (PhotoObjectsFetcher) fetcher, currentPhoto, showOriginButton, extras);
    }

    /**
     * Every non-null photo and the current photo get the same map instance, replacing any
     * extension they held. For example, enableFavoriteButton false and forSave true leave only
     * "favorite_enter_hide" in it, with an empty value. photoList must be non-null for the loop.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, boolean showOriginButton, boolean enableFavoriteButton, boolean forSave, Bundle extras) {
        HashMap<String, String> specialObjectsMap = new HashMap<>(2);
        if (!enableFavoriteButton) {
            specialObjectsMap.put("favorite_enter_hide", "");
        }
        if (!forSave) {
            specialObjectsMap.put("save_space_enter_hide", "");
        }
        // Null entries in the array are skipped rather than tagged.
        for (PhotoObject photoObject : photoList) {
            if (photoObject != null) {
                photoObject.extension = specialObjectsMap;
            }
        }
        if (currentPhoto != null) {
            currentPhoto.extension = specialObjectsMap;
        }
        nav2PicPreviewPage(activity, photoList, currentPhoto, showOriginButton, extras);
    }

    /**
     * Passes a null current photo, so the pre-download step in the array overload returns at once.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, PhotoObject[] photoList) {
        extras.putBoolean("hide_list_button", cacheFetcherListEnable);
        nav2PicPreviewPage(activity, photoList, (PhotoObject) null, showOriginButton, extras);
    }

    /**
     * Same as the previous overload but keeps the caller's current photo, which the array overload
     * then pre-downloads.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, PhotoObject[] photoList, PhotoObject currentPhoto) {
        extras.putBoolean("hide_list_button", cacheFetcherListEnable);
        nav2PicPreviewPage(activity, photoList, currentPhoto, showOriginButton, extras);
    }

    /**
     * Encrypted gallery route; unlike the plain routes it starts no big-image pre-download.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, final EncryptPhotoObjectsFetcher fetcher, final Message currentPhoto, final boolean showOriginButton, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/gallery.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // Orientation is added only when activity, resources and configuration are all
                // non-null.
                if (!(activity == null || activity.getResources() == null || activity.getResources().getConfiguration() == null)) {
                    intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                }
                intent.putExtra("photoList_fetcher", fetcher);
                intent.putExtra("current_photo", currentPhoto);
                intent.putExtra("is_encrypt_fragment", true);
                intent.putExtra("showOrigin", showOriginButton);
                return intent;
            }
        });
    }

    /**
     * The pre-download runs inside the rewriter, so it starts while the navigator builds the
     * intent, before the gallery opens.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, final PhotoObjectsFetcher fetcher, final PhotoObject currentPhoto, final boolean showOriginButton, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/gallery.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (!(activity == null || activity.getResources() == null || activity.getResources().getConfiguration() == null)) {
                    intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                }
                // The bundle is passed on so the pre-download can pick the optimized URL when
                // "browse_pic_opt" is set.
                PhotoUIImpl.this.preDownloadBigImage(currentPhoto, showOriginButton, bundle);
                intent.putExtra("photoList_fetcher", fetcher);
                intent.putExtra("current_photo", currentPhoto);
                intent.putExtra("showOrigin", showOriginButton);
                return intent;
            }
        });
    }

    /**
     * Same steps as the fetcher route, but the photos go under "photoList".
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, final PhotoObject[] photoList, final PhotoObject currentPhoto, final boolean showOriginButton, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/gallery.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (!(activity == null || activity.getResources() == null || activity.getResources().getConfiguration() == null)) {
                    intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                }
                PhotoUIImpl.this.preDownloadBigImage(currentPhoto, showOriginButton, bundle);
                intent.putExtra("photoList", photoList);
                intent.putExtra("current_photo", currentPhoto);
                intent.putExtra("showOrigin", showOriginButton);
                return intent;
            }
        });
    }

    /**
     * Goes to the album URL, not the gallery. Pre-compress is always true, and chooseNum travels
     * as the "album_choose_num" extra instead of as a request code.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, String uriText, final String completedBackToTargetAction, final int chooseNum) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/im/album.html", uriText, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("completed_back_to_target_action", completedBackToTargetAction);
                intent.putExtra("album_need_pre_compress", true);
                intent.putExtra("album_choose_num", chooseNum);
                return intent;
            }
        });
    }

    /**
     * Opens the album preview with one item already selected, so the picture can be sent without
     * picking it first.
     */
    @Override
    public void navToPicSendPreview(Activity activity, final String filePath, final String completedBackToTargetAction) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/im/album_preview.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                ArrayList<ImageItem> list = new ArrayList<>();
                // Both path arguments are filePath and the numeric fields are zero; the item is
                // marked selected with the current time.
                ImageItem imageItem = new ImageItem(0, filePath, filePath, 0L, 0L);
                imageItem.setSelected(true, System.currentTimeMillis());
                list.add(imageItem);
                intent.putExtra("quick_send_single_pic", true);
                // Choose count and extras are fixed for the single-picture case: one item,
                // pre-compress and pre-decode on, original off.
                intent.putExtra("album_choose_num", 1);
                intent.putExtra("album_preview_items", list);
                intent.putExtra("album_need_pre_compress", true);
                intent.putExtra("album_need_pre_decode", true);
                intent.putExtra("completed_back_to_target_action", completedBackToTargetAction);
                intent.putExtra("activity_identify", 0);
                intent.putExtra("send_origin_picture", false);
                return intent;
            }
        });
    }

    /**
     * Paging-fetcher variant of the gallery route, with the same bundle, orientation and
     * pre-download steps.
     */
    @Override
    public void nav2PicPreviewPage(Activity activity, final PagingPhotoObjectsFetcher fetcher, final PhotoObject currentPhoto, final boolean showOriginButton, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/gallery.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (!(activity == null || activity.getResources() == null || activity.getResources().getConfiguration() == null)) {
                    intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
                }
                PhotoUIImpl.this.preDownloadBigImage(currentPhoto, showOriginButton, bundle);
                intent.putExtra("photoList_fetcher", fetcher);
                intent.putExtra("current_photo", currentPhoto);
                intent.putExtra("showOrigin", showOriginButton);
                return intent;
            }
        });
    }

    /**
     * Only this public entry checks the pre-download setting; the gallery routes call the private
     * overload directly and skip that check. A null bundle is passed, so the standard big URL is
     * always used here.
     */
    @Override
    public void preDownloadBigImage(PhotoObject photoObject) {
        if (photoObject != null && AppConfig.getInstance().getSettings().isPreDownloadEnabled()) {
            preDownloadBigImage(photoObject, false, (Bundle) null);
        }
    }

    /**
     * Picks the optimized URL only when the bundle has "browse_pic_opt" true and the original
     * button is hidden; for example, with "browse_pic_opt" true and showOriginButton true it uses
     * getBigImageUrl. It skips the work if the image artifact is missing, the URL is empty, or the
     * image is already cached.
     */
    private void preDownloadBigImage(final PhotoObject currentPhoto, final boolean showOriginButton, Bundle bundle) {
        if (currentPhoto == null) {
            return;
        }
        final String url = (bundle != null && bundle.getBoolean("browse_pic_opt", false) && !showOriginButton) ? getBigImageUrlOpt(currentPhoto) : getBigImageUrl(currentPhoto);
        final ImageMagician m = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (m != null && !TextUtils.isEmpty(url) && !m.hasImageCache(url)) {
            // preDownloadImage is called on the main thread; from any other thread the call is
            // posted to MainThreadExecutor, and the params and headers are read when the posted
            // task runs.
            if (isMainThread()) {
                m.preDownloadImage(url, "BrowserFragment_BIG", true, getBigUrlParams(currentPhoto), getBigUrlHeader(currentPhoto));
            } else {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        m.preDownloadImage(url, "BrowserFragment_BIG", true, PhotoUIImpl.this.getBigUrlParams(currentPhoto), PhotoUIImpl.this.getBigUrlHeader(currentPhoto));
                    }
                });
            }
        }
    }

    /**
     * True when the calling thread's looper is the main looper; a thread with no looper gets null
     * here and so counts as not main.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Falls back to the general headers when no big-image headers are set; both may be null.
     */
    private HashMap<String, String> getBigUrlHeader(PhotoObject photoObject) {
        return photoObject.bigUrlHeader != null ? photoObject.bigUrlHeader : photoObject.urlHeader;
    }

    /**
     * Same fallback for query params: big-image params first, general params otherwise.
     */
    private HashMap<String, String> getBigUrlParams(PhotoObject photoObject) {
        return photoObject.bigUrlParams != null ? photoObject.bigUrlParams : photoObject.urlParams;
    }

    /**
     * Uses bigUrl when non-empty. Otherwise it resizes the original url with a 790 by 4096 box, or
     * with the box from getLongImageSize(url, 450, 10000) for long images.
     */
    private String getBigImageUrl(PhotoObject photoObject) {
        String url = photoObject.bigUrl;
        if (TextUtils.isEmpty(url)) {
            ImageLoader2.ImageInfo imageInfo = ImageUrlResizer.getInstance().createInfo(790, 4096);
            // Long images use a narrow width with a much taller height limit
            if (ImageUtils.isLongImage(photoObject.url)) {
                imageInfo = ImageUtils.getLongImageSize(photoObject.url, 450, 10000);
            }
            // The flag passed to buildUrl is true unless the extension equals ".gif", so GIF
            // sources are built with false.
            boolean enableStaticGif = !".gif".equals(FileTypeUtils.getExtension(photoObject.url));
            url = ImageUrlResizer.getInstance().buildUrl(photoObject.url, imageInfo.getWidth(), imageInfo.getHeight(), enableStaticGif);
        }
        return url;
    }

    /**
     * Only a null bigUrl falls back to buildOptUrl on the original url, so an empty bigUrl is
     * returned unchanged, unlike getBigImageUrl; the caller then skips the pre-download because
     * the URL is empty.
     */
    private String getBigImageUrlOpt(PhotoObject photoObject) {
        return photoObject.bigUrl != null ? photoObject.bigUrl : ImageUrlResizer.getInstance().buildOptUrl(photoObject.url);
    }
}
