// Stand-in for the flexbox library's FlexWrap constants (the library is not served by the
// registry).
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
