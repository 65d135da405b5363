package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;

/**
 * A photo fetcher that can also hand out videos: fetchPhotoAndVideoObjects delivers both kinds,
 * as fetchPhotoObjects does photos.
 */
public interface PhotoAndVideoObjectsFetcher extends PhotoObjectsFetcher {
    void fetchPhotoAndVideoObjects(Callback<?> callback);
}
