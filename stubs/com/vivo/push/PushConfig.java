// Stand-in for the vivo push SDK's client configuration (not served by any registry).
package com.vivo.push;

public class PushConfig {

    private PushConfig() {
    }

    public static class Builder {
        public PushConfig build() {
            return new PushConfig();
        }
    }
}
