/*
 * Stand-in for the share SDK's send-message request: hands a media message to the host app.
 */
package com.android.dingtalk.share.ddsharemodule.message;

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
}
