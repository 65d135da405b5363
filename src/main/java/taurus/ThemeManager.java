/*
 * Serves custom theme assets kept on internal storage. Each theme id maps to a folder under the
 * app's files directory, created on demand, and loadBitmap decodes a named image from it.
 * parseColor turns a colour string in "0x", "#" or bare hex form into an int, giving 0 when it
 * can't be parsed.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ThemeManager {

    private static ThemeManager instance;
    private HashSet<String> themeKeys = new HashSet<>();

    /**
     * synchronized so that lazy creation yields one instance across threads.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private final ArrayList<Object> themeObservers = new ArrayList<>();

    /**
     * Returns files/custom_theme/<themeId>, creating each missing level; returns null if the files
     * dir is absent or a folder can't be created. It is synchronized so concurrent callers don't
     * create the same folders at once.
     */
    private synchronized File getThemeDir(long themeId) {
        File dirBase = AppContext2.getInstance().getApplication().getFilesDir();
        if (dirBase != null && dirBase.exists()) {
            File dirCustom = new File(dirBase, "custom_theme");
            if (!dirCustom.exists()) {
                dirCustom.mkdir();
            }

            // mkdir's return value is ignored; the folder's existence is checked again instead.
            if (!dirCustom.exists()) {
                return null;
            }

            File theme = new File(dirCustom, String.valueOf(themeId));
            if (theme.exists()) {
                return theme;
            } else {
                theme.mkdir();
                if (theme.exists()) {
                    return theme;
                }
            }
        }

        return null;
    }

    public Bitmap loadBitmap(long themeId, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File themeDir = getThemeDir(themeId);
        // A missing file or a decode failure is logged through DingLog and yields null; any
        // Throwable from decoding is caught so it can't propagate.
        if (themeDir != null && themeDir.exists()) {
            File bitmapFile = new File(themeDir, fileName);
            if (!bitmapFile.exists()) {
                DingLog.logTheme("loadBitmap theme bitmap null case " + fileName + " not exists");
                return null;
            }

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (bitmap == null) {
                DingLog.logTheme("loadBitmap theme bitmap null case " + fileName + " decodeFile fail");
            }

            return bitmap;
        }

        return null;
    }

    public static int parseColor(String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            if (colorString.startsWith("0x") || colorString.startsWith("0X")) {
                try {
                    // "0xFF00FF00" becomes "#FF00FF00" before parsing.
                    return Color.parseColor("#" + colorString.substring(2));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else if (colorString.startsWith("#")) {
                try {
                    return Color.parseColor(colorString);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            } else {
                try {
                    // A bare "FF0000" gets a "#" prefix; invalid input is caught and falls through
                    // to 0.
                    return Color.parseColor("#" + colorString);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        // Returned for empty or unparsable input, and equal to fully transparent black.
        return 0;
    }

    /**
     * 构造函数
     */
    private ThemeManager() {
    }
}
