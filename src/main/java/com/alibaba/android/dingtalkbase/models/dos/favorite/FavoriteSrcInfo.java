package com.alibaba.android.dingtalkbase.models.dos.favorite;

import java.io.Serializable;

/**
 * Where a favorite comes from, handed to the favorite module with each item added.
 */
public class FavoriteSrcInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
