/*
 * Stand-in for the share SDK's factory. With no share host app in this build the API it makes
 * reports no support, sends nothing and finds no answer in an intent.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new NoHostShareApi(appId);
    }

    private static final class NoHostShareApi implements IDDShareApi {
        private final String appId;

        NoHostShareApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isDDSupportAPI() {
            return false;
        }

        @Override
        public int getDDSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            return false;
        }
    }
}
