package com.alibaba.taurus.dingtalkadapter.main;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.CompressResult;
import taurus.TaurusSdk;
import taurus.UriOpener;

/**
 * The main module of this app: in-app links are opened by the registered UriOpener, and the
 * picture list and picture compression by the photo module.
 */
public class MainImpl extends MainModuleInterface {

    @Override
    public void navigateFromUrlInternally(final Activity activity, final Uri uri, final Bundle bundle) {
        // With no UriOpener registered the link is not opened.
        UriOpener uriOpener = TaurusSdk.getService(UriOpener.class);
        if (uriOpener != null && activity != null && uri != null) {
            uriOpener.open(activity, uri, bundle);
        }
    }

    /** The album's pictures are compressed by the photo module. */
    @Override
    public CompressResult compressAll(List<String> fileList, float maxSize, CompressResult.CompressCallbacks.CompressCallback onCompress) {
        return PhotoUIInterface.getInterfaceImpl().compressAll(fileList, maxSize, onCompress);
    }

    @Override
    public void nav2PicListPage(Activity act, PhotoObjectsFetcher fetcher, PhotoObject currentObj, Bundle bundle) {
        PhotoUIInterface.getInterfaceImpl().nav2PicListPage(act, fetcher, currentObj, bundle);
    }

    @Override
    public void nav2PicListPage(Activity act, PhotoObject[] images, PhotoObject currentObj, Bundle bundle) {
        PhotoUIInterface.getInterfaceImpl().nav2PicListPage(act, images, currentObj, bundle);
    }

    @Override
    public void nav2PicListPage(Activity act, EncryptPhotoObjectsFetcher fetcher, Message iMessage, Bundle bundle) {
        PhotoUIInterface.getInterfaceImpl().nav2PicListPage(act, fetcher, iMessage, bundle);
    }
}
