/*
 * Supplies the pages shown by PagingPhotoFragment: one first page, then older and newer pages,
 * each delivered through a Callback, and it is Serializable so it can travel in a Bundle.
 */
package com.alibaba.laiwang.photokit.browser;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

import taurus.PhotoObjectsPage;

public interface PagingPhotoObjectsFetcher extends Serializable {
    void fetchPhotoObjects(final Callback<PhotoObjectsPage> photoObjectsPageCallback);

    void fetchPrePhotoObjects(Callback<PhotoObjectsPage> photoObjectsPageCallback);

    void fetchNextPhotoObjects(Callback<PhotoObjectsPage> photoObjectsPageCallback);
}
