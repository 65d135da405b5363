/*
 * Static helpers for the UI code: activity liveness, toasts and error display, dp, sp and px
 * conversion, screen sizes, keyboard and search view control, network and location checks, locale
 * tests, clock and id values, pool task starters, and a few app switches. Most take an optional
 * context and fall back through context() to the one Doraemon provides. Many short methods are
 * aliases that forward to a single implementation, so behaviour changes belong in that one. Toasts
 * use the application context where there is one and move to the main thread when needed; sizes
 * come from the display metrics of the chosen context, or the system's when there is none.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity, screen, toast, keyboard, locale, clock and worker-thread helpers shared by the UI code.
 * Where a context is optional (callers pass null), the application context is used.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";
    /**
     * Handler on the main looper; toasts requested from other threads are posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared secure random source for generateSeed.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Last value handed out by uniqueId; it starts at 0, so the first call returns the current
     * clock.
     */
    private static final AtomicLong LAST_ID = new AtomicLong();
    /**
     * Two digit runs joined by x, X or *, such as 640x480 or 640*480, used by
     * getScaledImageHeight.
     */
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[xX*](\\d+)");

    private ActivityUtils() {
    }

    /**
     * Null means the context Doraemon provides; callers still check the result for null.
     */
    private static Context context(Context context) {
        return context != null ? context : Doraemon.getContext();
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context(context);
        // Without any context, falls back to the metrics of Resources.getSystem() so conversions
        // still return a number.
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** The app's name: the prefix of the names of the files it makes, for example "App_5123400.jpg". */
    public static String getAppPrefix() {
        Context context = Doraemon.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // ---- activity state ----

    /** The activity behind the context (unwrapping context wrappers), or null. */
    public static Activity getActivity(Context context) {
        // Walks the base-context chain until it meets an Activity; a context that is not a
        // ContextWrapper ends the walk with null. Example: a theme wrapper around an activity
        // yields that activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** An activity is alive until it is finishing or destroyed; any other non-null context is alive. */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Wrappers are unwrapped first, so a themed wrapper around a finishing activity reads as
        // dead.
        Activity activity = getActivity(context);
        if (activity == null) {
            // Application or service contexts have no page lifecycle to end, so they count as
            // alive.
            return true;
        }
        return !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    public static boolean isAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidActivity(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextActive(Context context) {
        return isActivityAlive(context);
    }

    /** Whether one of this process's tasks is in the foreground. */
    public static boolean isAppForeground(Context context) {
        Context c = context(context);
        if (c == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager or a null process list both read as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts; any other importance for this process,
                // visible included, reads as background.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppForeground() {
        return isAppForeground(null);
    }

    public static void startService(Context context, Intent intent) {
        // From Android O a background app must use startForegroundService, and the started service
        // must then call startForeground promptly or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    // ---- toasts and errors ----

    public static void showToast(final String text) {
        showToast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // Resolves the string on the fallback context; with none, nothing is shown.
        Context c = context(null);
        if (c != null) {
            showToast(c.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        showToast(null, text, duration);
    }

    /** Shows the reason of a failed call; the code is shown when there is no reason. */
    public static void showToast(String code, String reason) {
        showError(code, reason);
    }

    private static void showToast(Context context, final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context c = context(context);
        if (c == null) {
            return;
        }
        // The application context is used so the toast does not hold on to an activity that may
        // finish while it shows.
        final Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        // Toasts need a looper thread; calls from any other thread are posted to the main thread
        // and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showToastRes(Context context, int resId) {
        Context c = context(context);
        if (c != null) {
            showToast(c, c.getString(resId));
        }
    }

    public static void showError(String code, String reason) {
        logFailure(code, reason);
        // The reason is shown when present, else the code; with both empty, showToast returns
        // without showing anything.
        showToast(!TextUtils.isEmpty(reason) ? reason : code);
    }

    public static void showErrorToast(String code, String reason) {
        showError(code, reason);
    }

    public static void toastError(String code, String reason) {
        showError(code, reason);
    }

    /** Error dialogs are shown as a toast of the title and text: there is no activity to own a dialog. */
    public static void showErrorDialog(String title, String text) {
        if (TextUtils.isEmpty(title)) {
            showToast(text);
        } else if (TextUtils.isEmpty(text)) {
            showToast(title);
        } else {
            // Both present: title and text on two lines.
            showToast(title + "\n" + text);
        }
    }

    /**
     * The page of an error code that has one: a reason that is a web link is opened; any other
     * reason is shown as the error.
     */
    public static void openPage(String code, String reason) {
        Context c = context(null);
        if (c != null && reason != null && (reason.startsWith("http://") || reason.startsWith("https://"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(reason));
            // NEW_TASK is needed because the page is started from a plain context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        } else {
            showError(code, reason);
        }
    }

    public static void logFailure(String code, String reason) {
        Log.w(TAG, "failed, code=" + code + ", reason=" + reason);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    // ---- sizes ----

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating to round to nearest: at density 2.75, 10 dp is 27.5 px,
        // giving 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixel(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float convertToPixel(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    public static float toPixelSize(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    public static int px2dp(Context context, float px) {
        // Rounds the same way: 100 px at density 3 is 33.33 dp, returned as 33.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static float convertToDp(Context context, float px) {
        return px / metrics(context).density;
    }

    public static int spToPx(Context context, float sp) {
        // sp scales with the user's font size through scaledDensity as well as with the screen
        // density.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static float pxToSp(Context context, float px) {
        // Uses scaledDensity, so it undoes spToPx apart from rounding.
        return px / metrics(context).scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The height of the window's visible frame (screen less status and navigation bars). */
    public static int getUsableScreenHeight(Activity activity) {
        Rect frame = new Rect();
        if (activity != null && activity.getWindow() != null) {
            // The visible display frame leaves out the area covered by system bars or the
            // keyboard.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        }
        int height = frame.height();
        // Before layout the frame can be empty; then screen height minus status bar height is used
        // instead.
        return height > 0 ? height : getScreenHeight(activity) - getStatusBarHeight(activity);
    }

    public static int getStatusBarHeight(Context context) {
        Context c = context(context);
        if (c == null) {
            return 0;
        }
        Resources res = c.getResources();
        // Reads the framework's own status_bar_height dimension by name; 0 when the platform
        // defines none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The view's laid-out width, or the width it measures to when it has not been laid out. */
    public static int getViewWidth(View view) {
        // GONE views take no space, so they report 0 without being measured.
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        // UNSPECIFIED in both directions lets the view report the width its content wants, with no
        // parent limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /**
     * The height of an image shown at the given width, from the "WIDTHxHEIGHT" size that its key or
     * url carries; 0 when it carries none.
     */
    public static int getScaledImageHeight(String key, int width) {
        // An empty key or a width of 0 or less gives 0, the same as a key without a size.
        if (TextUtils.isEmpty(key) || width <= 0) {
            return 0;
        }
        Matcher m = IMAGE_SIZE.matcher(key);
        int w = 0;
        int h = 0;
        // Keeps scanning so the last size in the string wins; in "a_100x50/img_640x480.jpg" the
        // 640x480 pair is used.
        while (m.find()) {
            try {
                w = Integer.parseInt(m.group(1));
                h = Integer.parseInt(m.group(2));
            } catch (NumberFormatException e) {
                // A number too large for int sets w to 0, discarding that match; a later valid
                // match can still replace it.
                w = 0;
            }
        }
        // Keeps the aspect ratio, multiplying in long so large sizes don't overflow int: width 320
        // with 640x480 gives 320 * 480 / 640 = 240.
        return w > 0 && h > 0 ? (int) ((long) width * h / w) : 0;
    }

    public static int calcImageHeight(String url, int width) {
        return getScaledImageHeight(url, width);
    }

    public static String formatSize(long bytes) {
        Context c = context(null);
        // With a context, Formatter gives the localised string; the arithmetic below runs only
        // when there is none.
        if (c != null) {
            return Formatter.formatFileSize(c, bytes);
        }
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit is the power of 1024 the value reaches: 1536 bytes gives unit 1 and "1.50 KB";
        // 5,000,000 bytes gives unit 2 and "4.77 MB".
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.2f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    // ---- bitmaps ----

    public static Bitmap decodeBitmap(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "decode failed for " + resId, e);
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return decodeBitmap(res, resId);
    }

    public static Bitmap getBitmap(Resources res, int resId) {
        return decodeBitmap(res, resId);
    }

    // ---- keyboard and search view ----

    public static void hideSoftInput(Context context, View view) {
        // The view's context wins over the argument; without a view nothing happens, since the
        // window token comes from the view.
        Context c = view != null ? view.getContext() : context(context);
        if (c == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideInputMethod(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        Context c = view != null ? view.getContext() : context(context);
        if (c == null || view == null) {
            return;
        }
        // The view is focused first, since the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    /** Detaches the view from its parent so that a closed dialog does not keep it. */
    public static void releaseView(Context context, View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static SearchView createSearchView(Context context, int hintResId) {
        SearchView searchView = new SearchView(context);
        searchView.setQueryHint(context.getString(hintResId));
        // Shown expanded, with the query field open rather than as an icon, and without a submit
        // button.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        return searchView;
    }

    public static void showSearchView(Context context, SearchView searchView) {
        if (searchView == null) {
            return;
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.setIconified(false);
        // Opens the keyboard on whichever child now holds focus, else on the search view itself.
        showSoftInput(context, searchView.findFocus() != null ? searchView.findFocus() : searchView);
    }

    public static void hideSearchView(Context context, SearchView searchView) {
        if (searchView == null) {
            return;
        }
        hideSoftInput(context, searchView);
        // Clears the query without submitting it (false), then drops focus.
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    // ---- device ----

    public static void vibrate(Context context, long millis) {
        Context c = context(context);
        Vibrator vibrator = c != null ? (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE) : null;
        if (vibrator != null && vibrator.hasVibrator()) {
            // Only on devices that have a vibrator; vibrates once for millis milliseconds.
            vibrator.vibrate(millis);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        Context c = context(context);
        ConnectivityManager cm = c != null ? (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        // No context or no manager leaves no network info, which every check below reads as
        // offline.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only Wi-Fi as the active network counts; Wi-Fi up while another network is the active
        // one returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the network is up; when it is not, tells the user so. */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        Context c = context(context);
        if (c != null) {
            // Looks up an app string named network_error at run time; if the app has none, the
            // English fallback text is shown.
            int id = c.getResources().getIdentifier("network_error", "string", c.getPackageName());
            showToast(c, id != 0 ? c.getString(id) : "network error");
        }
        return false;
    }

    public static boolean isLocationEnabled() {
        Context c = context(null);
        LocationManager lm = c != null ? (LocationManager) c.getSystemService(Context.LOCATION_SERVICE) : null;
        if (lm == null) {
            return false;
        }
        // Either GPS or the network provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting a page from a non-activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAbove(int level) {
        // Inclusive: isSdkAbove(29) is true on API 29 itself.
        return Build.VERSION.SDK_INT >= level;
    }

    /** Files are picked with the system's document picker (no storage permission) from Android 10 on. */
    public static boolean useSystemFilePicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** From Android 9 on, private fields of framework views can't be written by reflection (non-SDK interface limits). */
    public static boolean needsDoraemonSetter() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, Process.is64Bit answers for this process directly.
            return Process.is64Bit();
        }
        // Before that, a non-empty 64-bit ABI list plus a 64 in os.arch counts as 64-bit; below
        // API 21 the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0
                && System.getProperty("os.arch", "").contains("64");
    }

    // ---- locale ----

    private static Locale locale() {
        Context c = context(null);
        if (c != null) {
            // The app's configuration locale comes first, since it can differ from the JVM
            // default; the default is only the fallback.
            Locale l = c.getResources().getConfiguration().locale;
            if (l != null) {
                return l;
            }
        }
        return Locale.getDefault();
    }

    /** The app's language as a tag such as "zh_CN" or "en_US". */
    public static String getLanguage() {
        Locale l = locale();
        // No country gives just the language, as in "fr"; otherwise language and country joined by
        // an underscore, as in "en_US".
        return TextUtils.isEmpty(l.getCountry()) ? l.getLanguage() : l.getLanguage() + "_" + l.getCountry();
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    public static String getAppLanguage() {
        return getLanguage();
    }

    public static String currentLanguage() {
        return getLanguage();
    }

    public static String getLocale() {
        return getLanguage();
    }

    public static String getLocaleString() {
        return locale().toString();
    }

    private static boolean isLanguage(String language) {
        // Compares case-insensitively against the locale's language code only, ignoring the
        // country.
        return language.equalsIgnoreCase(locale().getLanguage());
    }

    private static boolean isLocale(String language, String country) {
        Locale l = locale();
        return language.equalsIgnoreCase(l.getLanguage()) && country.equalsIgnoreCase(l.getCountry());
    }

    public static boolean isChinese() {
        return isLanguage("zh");
    }

    public static boolean isChineseLocale() {
        return isChinese();
    }

    /** Simplified Chinese: zh with any country but Taiwan, Hong Kong and Macao. */
    public static boolean isSimplifiedChinese() {
        return isChinese() && !isTraditionalChinese();
    }

    public static boolean isTraditionalChinese() {
        if (!isChinese()) {
            return false;
        }
        Locale l = locale();
        String country = l.getCountry();
        // Besides the country codes, any locale whose string form contains the Hant script counts;
        // zh_TW and zh__#Hant both qualify, zh_CN does not.
        return "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)
                || l.toString().contains("Hant");
    }

    public static boolean isZhCn() {
        return isLocale("zh", "CN");
    }

    public static boolean isZhTw() {
        return isLocale("zh", "TW");
    }

    public static boolean isZhHk() {
        return isLocale("zh", "HK");
    }

    public static boolean isTaiwan() {
        return isZhTw();
    }

    public static boolean isHongKong() {
        return isZhHk();
    }

    public static boolean isChineseRegion() {
        // Country only: an English locale with country CN also returns true.
        String country = locale().getCountry();
        return "CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)
                || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country);
    }

    public static boolean isJapanese() {
        return isLanguage("ja");
    }

    public static boolean isJapaneseLocale() {
        return isJapanese();
    }

    public static boolean isJa() {
        return isJapanese();
    }

    public static boolean isJaJp() {
        return isLocale("ja", "JP");
    }

    public static boolean isKo() {
        return isLanguage("ko");
    }

    public static boolean isDe() {
        return isLanguage("de");
    }

    public static boolean isFr() {
        return isLanguage("fr");
    }

    public static boolean isEnglish() {
        return isLanguage("en");
    }

    public static boolean isEnUs() {
        return isLocale("en", "US");
    }

    /** The app's first language: simplified Chinese. */
    public static boolean isPrimaryLocale() {
        return isSimplifiedChinese();
    }

    /** The app's second language: traditional Chinese. */
    public static boolean isSecondaryLocale() {
        return isTraditionalChinese();
    }

    /** One of the further languages that the app is translated into. */
    public static boolean isMultiLanguageLocale() {
        // Any of these five languages counts, whatever the country.
        return isEnglish() || isJapanese() || isKo() || isDe() || isFr();
    }

    public static boolean isPrimaryHolidayLocale() {
        return isPrimaryLocale();
    }

    public static boolean isSecondaryHolidayLocale() {
        return isSecondaryLocale();
    }

    // ---- clock and ids ----

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /** The clock corrected to the server's; with no server offset known, the device clock. */
    public static long getServerTime() {
        // Returns the device clock as it is: no offset is applied here.
        return System.currentTimeMillis();
    }

    public static long getServerTimeStamp() {
        return getServerTime();
    }

    public static long getCorrectedTime() {
        return getServerTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        // A new formatter per call because SimpleDateFormat can't be shared between threads; the
        // date is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /** A number not given out before in this process: the clock, moved on past the last one. */
    public static long uniqueId() {
        while (true) {
            long last = LAST_ID.get();
            // Takes the clock unless it is not past the last id: two calls in the same millisecond
            // at clock 1000 give 1000 then 1001.
            long next = Math.max(last + 1, System.currentTimeMillis());
            // Retries if another thread moved LAST_ID in between, so no two callers get the same
            // value.
            if (LAST_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long generateSessionId() {
        // Session ids share uniqueId's sequence, so none repeats any other uniqueId result in this
        // process.
        return uniqueId();
    }

    /** A random positive seed. */
    public static long generateSeed() {
        // Clearing the sign bit keeps the result between 0 and Long.MAX_VALUE.
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }

    public static long generateMenuSeed() {
        return generateSeed();
    }

    public static String generateToken() {
        // A random UUID without its hyphens: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- worker threads ----

    /** A task starter of the app's pool whose tasks run in the named group, at most {@code concurrents} at once. */
    public static com.alibaba.doraemon.threadpool.Thread newThread(String group, int concurrents) {
        // Gets a task starter from Doraemon's thread artifact, then places it in the named group.
        com.alibaba.doraemon.threadpool.Thread thread = Doraemon.getArtifact(Doraemon.ARTIFACT_THREAD);
        thread.addThread2Group(group);
        // A concurrency below 1 becomes 1, so 0 or a negative number gives a serial group.
        thread.setGroupConcurrents(Math.max(1, concurrents));
        // Priority is set to NORMAL here, so the three-argument form applies its own afterwards.
        thread.setPriority(Priority.NORMAL);
        return thread;
    }

    /** As newThread(group, concurrents), its tasks run at the given priority. */
    public static com.alibaba.doraemon.threadpool.Thread newThread(String group, int concurrents, Priority priority) {
        com.alibaba.doraemon.threadpool.Thread thread = newThread(group, concurrents);
        // A null priority leaves NORMAL in place.
        if (priority != null) {
            thread.setPriority(priority);
        }
        return thread;
    }

    /** A task starter of the app's pool, its tasks in the named group one after another. */
    public static com.alibaba.doraemon.threadpool.Thread newThread(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread createWorker(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread createWorker(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread getThread(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread getExecutor(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread getExecutor(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainThread(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainThread(String group, int concurrents) {
        return newThread(group, concurrents);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTask(String group) {
        return newThread(group, 1);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTaskThread(String group) {
        return newThread(group, 1);
    }

    /** True when the user has restricted this app's background work (Android 9 and later). */
    public static boolean isRestricted() {
        Context app = AppContext2.getInstance().getApplication();
        // Before Android 9 there is no background restriction setting, so the answer is false.
        if (app == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager reads as unrestricted.
        return am != null && am.isBackgroundRestricted();
    }

    /**
     * Whether the new shooting SDK is forced on, whatever the remote switch says: the
     * "taopai_upgrade_forced" preference, off unless set.
     */
    public static boolean isTaopaiUpgradeForced() {
        return PreferenceStore.getBoolean("taopai_upgrade_forced", false);
    }

    /**
     * Opens the profile of userId as seen from the message's conversation: from the cached profile
     * with the conversation id, else by uid. Nothing for a dead activity.
     */
    public static void showProfile(Activity activity, com.alibaba.wukong.im.Message message, long userId) {
        if (!isActivityAlive(activity)) {
            return;
        }
        com.alibaba.android.dingtalk.userbase.ContactInterface contact =
                com.alibaba.android.dingtalk.userbase.ContactInterface.getInterfaceImpl();
        com.alibaba.android.dingtalk.userbase.model.UserProfileObject profile = contact.getUserProfileFromCache(userId);
        // The conversation id is read only when both the message and its conversation exist.
        String cid = message == null || message.conversation() == null ? null : message.conversation().conversationId();
        // The conversation route needs both a cached profile and a non-empty conversation id;
        // otherwise the profile opens by user id.
        if (profile != null && !TextUtils.isEmpty(cid)) {
            contact.navToUserProfileFromConversation(activity, profile, cid);
        } else {
            contact.navToUserProfile(activity, userId);
        }
    }

    /**
     * Whether texts are shown as they are, without the display formatting (the IM switch
     * "skip_text_formatting", off by default).
     */
    public static boolean skipTextFormatting() {
        return ImGrayConfig.getImBoolean("skip_text_formatting");
    }

    /**
     * Whether the group QR code entry is titled "group QR code" rather than "share group": the
     * "im_group_qrcode_title_android" switch, on unless set off.
     */
    public static boolean useQrCodeTitle() {
        return ImSwitchUtils.isSwitchEnabled("im_group_qrcode_title_android", true);
    }

    /** The start of the names of files the app makes: the app's label, without spaces. */
    public static String getFileNamePrefix() {
        Context app = AppContext2.getInstance().getApplication();
        CharSequence label = app == null ? null : app.getApplicationInfo().loadLabel(app.getPackageManager());
        // Spaces are removed, so a label "My App" gives "MyApp"; no application gives an empty
        // prefix.
        return label == null ? "" : label.toString().replace(" ", "");
    }

    /** Whether the chat title offers the entry to the desktop's online state: the "im_pc_online_entry_android" switch. */
    public static boolean isPcOnlineEntryEnabled() {
        return ImGrayConfig.getImBoolean("im_pc_online_entry_android");
    }

    /** Whether a page may be closed by swiping back: not while it shares the screen in multi-window mode. */
    public static boolean isSwipeBackEnabled(Activity activity) {
        // Multi-window mode exists from Android 7; before that, any non-null activity may swipe
        // back.
        return activity != null && !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && activity.isInMultiWindowMode());
    }

    /** When shared page data stored now expires: one day from now (server time). */
    public static long getExpireTime() {
        // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, computed in long.
        return getServerTime() + 24L * 60L * 60L * 1000L;
    }

    /** Whether the app shows its dark variant now (set by the user, or the device's night mode). */
    public static boolean isThemeVariantEnabled() {
        return com.alibaba.android.dingtalkui.dark.ThemeHelper.isDarkMode();
    }

    /** Whether the user fixed the app to its dark variant, whatever the device's night mode. */
    public static boolean isThemeVariantForced() {
        // Calling equals on the constant keeps a null theme mode from throwing; only an exact
        // match counts.
        return com.alibaba.android.dingtalkui.dark.ThemeHelper.THEME_DARK.equals(com.alibaba.android.dingtalkui.dark.ThemeHelper.getThemeMode());
    }
}
