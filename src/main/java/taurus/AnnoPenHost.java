package taurus;

import android.view.MotionEvent;
import android.view.ViewParent;

import com.dorvador.ofdview.pen.AnnoPath;

import java.util.List;

/**
 * The handwriting overlay of an OFDView: it collects pen strokes over the pages and turns them into
 * annotations of the document.
 */
public interface AnnoPenHost {
    void setPenIconVisible(boolean visible);

    void setReadOnly(boolean readOnly);

    void setPenEnabled(boolean enabled);

    boolean isPenEnabled();

    ViewParent getParentView();

    void setPenWidth(float width);

    float getPenWidth();

    void setPenStyle(int style);

    int getPenStyle();

    void setPenColor(int color);

    int getPenColor();

    void setPenMode(int mode);

    int getPenMode();

    void setPenVisible(boolean visible);

    boolean isPenVisible();

    /** Turns the strokes into annotations of the pages they lie on, then clears them. */
    void createAnnotations(boolean recordHistory);

    void refresh();

    List<AnnoPath> getAnnoPaths();

    void updateLayout();

    void setChangeListener(AnnoChangeListener listener);

    void handleTouchEvent(MotionEvent event);

    void handleHoverEvent(MotionEvent event);

    void setEraserEnabled(boolean enabled);

    /** Drops the strokes not yet turned into annotations. */
    void commitPath();

    boolean hasStrokes();

    void setZooming(boolean zooming);

    void translateCanvas(float x, float y);

    void setListener(AnnoEditListener listener);
}
