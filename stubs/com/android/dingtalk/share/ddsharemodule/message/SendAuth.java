/*
 * Stand-in for the share SDK's sign-in request (type 100): asks the host app for an auth code
 * with a scope and a state, answered by a Resp with the code.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {
    public static final int TYPE = 100;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public int getSupportVersion() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
