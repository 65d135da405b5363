package com.alibaba.android.arouter.facade.template;

import java.util.Map;

/**
 * A module's route groups, put into the index by group name.
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
