package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;

/**
 * An encrypted-photo fetcher that can also hand out video messages: fetchPhotoAndVideoObjects
 * delivers both kinds, as fetchPhotoObjects does photos.
 */
public interface EncryptPhotoAndVideoObjectsFetcher<T> extends EncryptPhotoObjectsFetcher<T> {
    void fetchPhotoAndVideoObjects(Callback<T> callback);
}
