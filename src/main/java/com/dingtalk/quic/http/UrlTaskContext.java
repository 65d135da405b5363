/*
 * Per-request options for QuicNative.httpQuery, with a 10 second default timeout and a
 * cellular-only channel, plus the callback that receives an ErrorResult on failure.
 */
package com.dingtalk.quic.http;

import com.dingtalk.gaea.base.ErrorResult;

public class UrlTaskContext {

    public interface FailureCallback {
        void onFailure(ErrorResult errorResult);
    }

    public long timeoutMs = 10000;
    public ChannelType channelType = ChannelType.kMultiChannelCellularOnly;

    public static class RequestData {
        public byte[] body;
        public int bodyLength;
        public String url;
    }

    public enum ChannelType {
        kMultiChannelDefault(0),
        kMultiChannelCellularOnly(1);

        /**
         * Integer form of the channel, 0 or 1.
         */
        public int value;

        ChannelType(int value) {
            this.value = value;
        }
    }
}
