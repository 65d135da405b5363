package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * A service reached by route path; made once and initialised with the context on first use.
 */
public interface IProvider {
    void init(Context context);
}
