// Stand-in for the flexbox library's FlexDirection constants (the library is not served by the
// registry); only the direction the project uses.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
