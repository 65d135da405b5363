/*
 * Stand-in for the share SDK's send-message request: hands a media message to the host app.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendMessageToDD {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public int getSupportVersion() {
            return 1;
        }
    }

    /** The host's answer to a send: the error code and text, written into a result bundle. */
    public static class Resp extends BaseResp {
        public static final String KEY_ERR_CODE = "_ddresp_errcode";
        public static final String KEY_ERR_STR = "_ddresp_errstr";
        public static final String KEY_TYPE = "_ddresp_type";

        @Override
        public int getType() {
            return TYPE;
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt(KEY_TYPE, getType());
            bundle.putInt(KEY_ERR_CODE, mErrCode);
            bundle.putString(KEY_ERR_STR, mErrStr);
        }
    }
}
