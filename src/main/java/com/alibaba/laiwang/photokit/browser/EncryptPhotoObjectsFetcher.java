package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;

/**
 * Supplies the messages of an encrypted photo browser and the image source of each; Serializable
 * so the browser can read it from its argument Bundle under "photoList_fetcher".
 */
public interface EncryptPhotoObjectsFetcher<T> extends Serializable {
    void fetchPhotoObjects(Callback<T> callback);

    void getPhotoUrl(Message message, Callback<String> callback);

    void cancelGet(Message message);

    PhotoObject getPhotoObject(Message message, String encryptUrl);
}
