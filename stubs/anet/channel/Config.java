// Stand-in for the network SDK's session config (anet, not served): app key, secret, tag and environment.
package anet.channel;

import anet.channel.entity.ENV;

public final class Config {

    private final String appkey;
    private final String appSecret;
    private final String tag;
    private final ENV env;

    private Config(Builder builder) {
        this.appkey = builder.appkey;
        this.appSecret = builder.appSecret;
        this.tag = builder.tag;
        this.env = builder.env;
    }

    public static class Builder {
        private String appkey;
        private String appSecret;
        private String tag;
        private ENV env = ENV.ONLINE;

        public Builder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setEnv(ENV env) {
            this.env = env;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
