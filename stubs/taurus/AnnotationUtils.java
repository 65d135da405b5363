// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: annotation helpers.
package taurus;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDAnnotation;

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

    /** The same box with left not right of right and top not below bottom. */
    public static RectF normalizeRect(RectF rect) {
        RectF r = new RectF(rect);
        r.sort();
        return r;
    }

    /**
     * The point turned by theta radians about the centre, clockwise on screen (y grows downward).
     */
    public static PointF rotatePoint(PointF point, PointF center, double theta) {
        double dx = point.x - center.x;
        double dy = point.y - center.y;
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        return new PointF((float) (center.x + dx * cos - dy * sin), (float) (center.y + dx * sin + dy * cos));
    }

    /**
     * Whether the viewer's user may edit the annotation: tapping annotations is enabled and the
     * annotation was made by that user (the view writes its user name as the creator) or names no
     * creator.
     */
    public static boolean isEditable(OFDAnnotation annotation, OFDView view) {
        if (annotation == null || view == null || !view.isEnabledClickAnnot()) {
            return false;
        }
        String creator = annotation.getCreator();
        return TextUtils.isEmpty(creator) || creator.equals(view.getUserName());
    }
}
