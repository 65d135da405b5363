package com.alibaba.ariver.jsapi;

import com.alibaba.ariver.R;

/** The resource ids of the engine's JS API strings, as they stand in the engine's R. */
public final class O {
    private O() {
    }

    public static final class string {
        public static final int ariver_jsapi_download_fail = R.string.ariver_jsapi_download_fail;
        public static final int ariver_jsapi_install_fail = R.string.ariver_jsapi_install_fail;

        private string() {
        }
    }
}
