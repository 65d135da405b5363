/*
 * Each method here either returns at once or gives a fixed answer. The navigation methods open no
 * page, isPickStyle2Open reports false and compressAll returns null. getInterfaceImpl asks the
 * ServiceLocator for the instance it keeps for this class, so callers reach a subclass's overrides
 * when one is registered there.
 */
package com.alibaba.android.dingtalk.photoui;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PagingPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.CompressResult;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Registered as plugin "module_photoUI". The photo module's entry: album picker, picture
 * preview/list pages and batch compression. The implementation is PhotoUIImpl (routed as
 * "$Classpath:PhotoUIInterface:com.alibaba.android.dingtalk.photoui.PhotoUIImpl"); this base is the
 * empty placeholder used when no module is present: it opens nothing, and compressAll gives null
 * like MainModuleInterface's.
 */
@RegisterPlugin("module_photoUI")
public class PhotoUIInterface extends ServiceImpl {

    /**
     * The lookup is by this class, so callers get the locator's instance rather than building a
     * placeholder of their own.
     */
    public static PhotoUIInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(PhotoUIInterface.class);
    }

    public PhotoUIInterface() {
    }

    /**
     * The flag goes straight to ServiceImpl; the no-argument constructor leaves ServiceImpl's
     * default.
     */
    public PhotoUIInterface(boolean checkModuleOpen) {
        super(checkModuleOpen);
    }

    /**
     * Reports false, so the second pick style counts as off wherever no override exists.
     */
    public boolean isPickStyle2Open() {
        return false;
    }

    public void nav2AlbumPage(Activity activity, boolean needSave, boolean sendOrigin, boolean isStartForResult, String completedBackToTargetAction, int chooseNum, boolean needPreCompress, boolean needPreDecode) {
    }

    public void nav2AlbumPage(Activity activity, String completedBackToTargetUri, Bundle bundle) {
    }

    /**
     * Takes the first overload's arguments plus video options and a compress worker; like it, this
     * body returns at once.
     */
    public void nav2AlbumPage(Activity activity, boolean needSave, boolean sendOrigin, boolean isStartForResult, String backToTargetAction, int chooseNum, boolean needPreCompress, boolean needPreDecode, boolean showVideo, boolean needCompressVideo, VideoCompressWorker worker) {
    }

    /**
     * No page is started, so no result for requestCode ever comes back to the activity.
     */
    public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle bundle) {
    }

    /**
     * The three list-page overloads differ only in the photo source: a fetcher, an array, or an
     * encrypted fetcher with a message.
     */
    public void nav2PicListPage(Activity activity, PhotoObjectsFetcher fetcher, PhotoObject currentPhoto, Bundle bundle) {
    }

    public void nav2PicListPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, Bundle bundle) {
    }

    public void nav2PicListPage(Activity activity, EncryptPhotoObjectsFetcher<?> fetcher, Message currentPhoto, Bundle bundle) {
    }

    /**
     * Returns null and never calls the callback, so callers must treat null as no compression
     * rather than wait on the callback.
     */
    public CompressResult compressAll(List<String> photos, float ratio, CompressResult.CompressCallbacks.CompressCallback callback) {
        return null;
    }

    /**
     * Each nav2PicPreviewPage overload differs only in how the photos arrive and which buttons are
     * asked for; all return without opening anything.
     */
    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, boolean cacheFetcherList, String cacheKey, Object fetcher, PhotoObject currentPhoto) {
    }

    public void nav2PicPreviewPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, boolean showOriginButton, boolean enableFavoriteButton, boolean forSave, Bundle extras) {
    }

    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, PhotoObject[] photoList) {
    }

    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean cacheFetcherListEnable, boolean showOriginButton, PhotoObject[] photoList, PhotoObject currentPhoto) {
    }

    public void nav2PicPreviewPage(Activity activity, EncryptPhotoObjectsFetcher fetcher, Message currentPhoto, boolean showOriginButton, Bundle bundle) {
    }

    public void nav2PicPreviewPage(Activity activity, PhotoObjectsFetcher fetcher, PhotoObject currentPhoto, boolean showOriginButton, Bundle bundle) {
    }

    public void nav2PicPreviewPage(Activity activity, PhotoObject[] photoList, PhotoObject currentPhoto, boolean showOriginButton, Bundle bundle) {
    }

    /**
     * Takes the picture as uri text plus the back action and choose count; nothing is parsed here.
     */
    public void nav2PicPreviewPage(Activity activity, String uriText, String completedBackToTargetAction, int chooseNum) {
    }

    public void navToPicSendPreview(Activity activity, String filePath, String completedBackToTargetAction) {
    }

    public void nav2PicPreviewPage(Activity activity, PagingPhotoObjectsFetcher fetcher, PhotoObject currentPhoto, boolean showOriginButton, Bundle bundle) {
    }

    /**
     * Does nothing here, so no image is fetched ahead of a preview.
     */
    public void preDownloadBigImage(PhotoObject photoObject) {
    }
}
