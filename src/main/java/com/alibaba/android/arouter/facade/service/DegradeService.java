package com.alibaba.android.arouter.facade.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Called when a route finds no target: onLost gets the caller's context and the lost postcard,
 * so the app can fall back to another page.
 */
public interface DegradeService extends IProvider {
    void onLost(Context context, Postcard postcard);
}
