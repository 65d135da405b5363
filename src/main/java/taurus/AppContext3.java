package taurus;

import android.app.Application;
import android.content.Context;

/**
 * The application context the IM adapters read, set once at start.
 */
public class AppContext3 {

    public static Context context;

    public static void init(Application application) {
        context = application;
    }
}
