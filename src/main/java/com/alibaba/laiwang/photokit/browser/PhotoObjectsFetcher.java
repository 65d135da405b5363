package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

/**
 * Serializable so the browser can read it from its argument Bundle under "photoList_fetcher".
 */
public interface PhotoObjectsFetcher extends Serializable {
    void fetchPhotoObjects(Callback<?> callback);
}
