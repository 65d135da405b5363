package com.alibaba.laiwang.photokit.browser;

/**
 * What a PhotoObjectsFetcher hands back: the photos (PhotoObject items) and the index of the one to
 * show first, -1 for none.
 */
public class PhotoFetcherResult {
    public Object[] objects;
    public int curIndex = -1;
}
