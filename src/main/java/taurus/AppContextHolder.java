package taurus;

import android.content.Context;
import android.content.ContextWrapper;

public class AppContextHolder extends ContextWrapper {
    private static AppContextHolder instance ;

    private AppContextHolder(Context base) {
        super(base);
    }

    public static void init(Context context) {
        instance = new AppContextHolder(context);
    }

    /** Before any SDK hands its context in, the holder wraps the application. */
    public static AppContextHolder getInstance() {
        if (instance == null) {
            init(TaurusManager.getApplication());
        }
        return instance;
    }

    public Context getContext() {
        return getBaseContext();
    }

    /** What the app lets links in text lead to. */
    public LinkNavigator getNavigator() {
        return LinkNavigator.INSTANCE;
    }
}
