package taurus;

import android.content.Context;

import com.google.android.play.core.splitcompat.SplitCompat;

/** Makes newly installed modules' code and resources usable in the running app. */
public final class SplitLoader {

    private SplitLoader() {
    }

    public static void load(Context context) {
        SplitCompat.install(context);
    }
}
