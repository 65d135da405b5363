package com.alibaba.wireless.security;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f1101f9;

        private string() {
        }
    }

    private R() {
    }
}
