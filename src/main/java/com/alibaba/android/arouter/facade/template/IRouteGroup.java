package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Map;

/**
 * The routes of one group, put into the atlas by path.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
