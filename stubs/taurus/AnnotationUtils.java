// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: annotation helpers.
package taurus;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorvador.ofdview.OFDView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AnnotationUtils {

    public static boolean contains(MotionEvent event, RectF rect) {
        return rect != null && rect.contains(event.getX(), event.getY());
    }

    public static List<Integer> getVisiblePages(OFDView view) {
        return view.getVisiblePages();
    }

    /** The time in milliseconds that the text gives in the pattern; 0 when it does not parse. */
    public static long parseTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Writes the bitmap as PNG to the path and returns the path; null when it could not be written. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The smallest rectangle holding both; either may be null. */
    public static RectF union(RectF a, RectF b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        RectF r = new RectF(a);
        r.union(b);
        return r;
    }
}
