package taurus;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Reads resources through the application context that the application hands over in
 * {@link #init(Context)}, so callers need no activity. Values follow the application's
 * configuration, not an activity theme.
 */
public class ResourceUtils {

    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Before init, the application that TaurusManager holds. */
    public static Context getContext() {
        return appContext != null ? appContext : TaurusManager.getApplication();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static Context context() {
        return appContext;
    }

    /** The application context, for callers that format strings with arguments. */
    public static Context getInstance() {
        return appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static AssetManager getAssets() {
        return appContext.getAssets();
    }

    public static String getString(int id) {
        return appContext.getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return appContext.getString(id, formatArgs);
    }

    /** Icon font glyphs are string resources: the name is the string itself. */
    public static String getIconName(int id) {
        return getString(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(appContext, id);
    }

    public static int getColorById(int id) {
        return getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(appContext, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(appContext, id);
    }

    public static Drawable getDrawableById(int id) {
        return getDrawable(id);
    }

    public static ColorDrawable createColorDrawable(int colorId) {
        return new ColorDrawable(getColor(colorId));
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    /** A dimension as a pixel offset: the value is truncated. */
    public static int getIntValue(int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    /** A dimension as a pixel size: the value is rounded, and a non-zero value is at least 1. */
    public static int getIntValueAlt(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /** The id itself: the receiver (a title or a menu item) looks it up when it is shown. */
    public static int resolve(int id) {
        return id;
    }
}
