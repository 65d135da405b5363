// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the page layout and
// renderer behind an OFDView. There is no OFD renderer here: it keeps the view's settings, the
// document, the current page and zoom, tells the view's listeners of taps and page changes, and
// draws no pages.
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.Underline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageManager {
    private final OFDView view;

    /** Space between pages, in pixels. */
    public int divider;

    private Document document;
    private final RectF contentRect = new RectF();
    private final CacheManager2 cacheManager = new CacheManager2();
    private final Map<Integer, float[]> pagesWH = new HashMap<>();
    private final Map<Integer, float[]> optimalPagesWH = new HashMap<>();
    private final Map<Integer, Float> paintWidths = new HashMap<>();
    private final Map<Integer, Integer> paintColors = new HashMap<>();
    private final Map<Integer, Boolean> annotViewVisible = new HashMap<>();
    private final Paint imageAnnotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = OFDView.MODE_NONE;
    private int currentPage;
    private int defaultPage;
    private boolean swipeVertical = true;
    private boolean scaleEnabled = true;
    private float zoom = 1f;
    private float beforeZoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float xOffset;
    private float yOffset;
    private boolean readOnlyMode;
    private boolean bookmarkVisible;
    private boolean protectEye;
    private boolean clickAnnotEnabled = true;
    private int searchSelectColor = 0x80ff9900;
    private int searchNormalColor = 0x40ffff00;
    private AnnotationModel annotationModel;
    private Underline underline;
    private List<SearchText> ofdTextList;

    private float downX;
    private float downY;
    private boolean tapping;
    /** Draws new annotations in the tool modes and moves, resizes and turns the selected one. */
    private final AnnotationTouchHandler annotationTouchHandler;

    public PageManager(OFDView view) {
        this.view = view;
        this.annotationTouchHandler = new AnnotationTouchHandler(view);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        contentRect.set(0, 0, w, h);
    }

    /**
     * A press on the selected annotation starts editing it, and in a tool mode the gesture draws;
     * both go to the annotation touch handler. Otherwise a tap (a down and up that stay within the
     * touch slop) selects the seal or annotation under it, or else goes to the view's single-touch
     * listener.
     */
    public void onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && annotationModel != null) {
            annotationTouchHandler.handleTouchDown(event);
        }
        if (annotationTouchHandler.editing || mode != OFDView.MODE_NONE) {
            annotationTouchHandler.handleTouch(event);
            return;
        }
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping && (annotationTouchHandler.handleSealTap(event)
                        || annotationTouchHandler.handleAnnotationTap(event))) {
                    tapping = false;
                    break;
                }
                if (tapping && view.getOnSingleTouchListener() != null) {
                    view.getOnSingleTouchListener().onSingleTouch(event);
                }
                tapping = false;
                break;
            default:
                tapping = false;
        }
    }

    /** No renderer: no pages are drawn. */
    public void onDraw(Canvas canvas) {
    }

    public void onDetachedFromWindow() {
        cacheManager.clear();
    }

    public void setConfigurationChanged(boolean changed) {
    }

    public void setDefaultRealXYPage(float realx, float realy, int pageIndex) {
        defaultPage = pageIndex;
    }

    public Document getDocument() {
        return document;
    }

    public void reload() {
        jumpTo(defaultPage, false, null);
    }

    public void setDocument(Document document) {
        this.document = document;
        jumpTo(defaultPage, false, null);
    }

    public boolean isBookmarkVisible() {
        return bookmarkVisible;
    }

    public void setThirdPartWaterMark(Bitmap bitmap) {
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    public void setBookmarkVisible(boolean visible) {
        bookmarkVisible = visible;
    }

    public void updateBookMark() {
    }

    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> list) {
    }

    public void jumpToCurrentSemantic() {
    }

    public void clearSemantics() {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void zoomTo(float zoom) {
        beforeZoom = this.zoom;
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        view.redraw();
    }

    public int getMode() {
        return mode;
    }

    public void setPaintWidth(int mode, float width) {
        paintWidths.put(mode, width);
    }

    public float getPaintWidth(int mode) {
        Float width = paintWidths.get(mode);
        return width == null ? 1f : width;
    }

    public void setPaintColor(int mode, int color) {
        paintColors.put(mode, color);
    }

    public int getPaintColor(int mode) {
        Integer color = paintColors.get(mode);
        return color == null ? 0xffff0000 : color;
    }

    public void setSearchSelectColor(int searchColor) {
        searchSelectColor = searchColor;
    }

    public void setSearchNormalColor(int searchColor) {
        searchNormalColor = searchColor;
    }

    public int getSearchSelectColor() {
        return searchSelectColor;
    }

    public int getSearchNormalColor() {
        return searchNormalColor;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page (kept within the document) and tells the view's page listener. */
    public void jumpTo(int page, boolean smooth, JumpCallback jumpCallback) {
        int count = getPageCount();
        currentPage = count == 0 ? 0 : Math.max(0, Math.min(page, count - 1));
        if (view.getOnPageChangeListener() != null) {
            view.getOnPageChangeListener().onPageChanged(currentPage, count);
        }
        view.redraw();
    }

    public boolean isHideAnnotation() {
        return false;
    }

    public boolean isEnabledClickAnnot() {
        return clickAnnotEnabled;
    }

    public void enabledClickAnnot(boolean enabledClickAnnot) {
        clickAnnotEnabled = enabledClickAnnot;
    }

    public void setUnderline(Underline underline) {
        this.underline = underline;
    }

    public Underline getUnderline() {
        return underline;
    }

    public void setAnnotPic(AnnotationModel annotationModel, String imagePath) {
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public void setBoxColor(int boxColor) {
    }

    public void enableDoubleTap(boolean enable) {
    }

    public void enabledScale(boolean enabledScale) {
        scaleEnabled = enabledScale;
    }

    public void setEnabledMagnifier(boolean enabledMagnifier) {
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getZoom() {
        return zoom;
    }

    public float getBeforeZoom() {
        return beforeZoom;
    }

    public boolean isZoomed() {
        return zoom != minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public float toCurrentScale(float size) {
        return size * zoom;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public Matrix getMatrix(int pageIndex) {
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        return matrix;
    }

    public void clear() {
        annotationModel = null;
        ofdTextList = null;
    }

    public void setProtectEye(boolean enable, int alpha) {
        protectEye = enable;
    }

    public boolean isProtectEye() {
        return protectEye;
    }

    public float getPageRadio(int pageIndex) {
        float[] wh = pagesWH.get(pageIndex);
        return wh == null || wh[1] == 0 ? 1f : wh[0] / wh[1];
    }

    public void addPictureUI(int page, List<Integer> pages, float x, float y, int itemText, RectF rectF, String url) {
    }

    public void addPictureUI(int page, List<Integer> pages, float x, float y, int itemText, RectF rectF, Bitmap bitmap) {
    }

    public void addTextAnnotation(int pageIndex, int annotType, float x, float y, RectF boundary, String text, String fontName,
                                  float fontsize, int color, int alpha, boolean isBold, boolean isItalic, boolean isUnderline,
                                  boolean isBackDiatect) {
    }

    public void addSealPictureUI(int page, List<Integer> showPages, float x, float y, Bitmap sealBitmap, String certName,
                                 String certPath, String sealId) {
    }

    public void setAnnotViewVisible(int page, boolean visible) {
        annotViewVisible.put(page, visible);
    }

    public boolean isAnnotViewVisible(int page) {
        Boolean visible = annotViewVisible.get(page);
        return visible == null || visible;
    }

    public void setCurrentAnnotRotate(float rotate) {
    }

    public void saveAnnotationModel() {
    }

    /** The page shown; none without a document. */
    public List<Integer> getVisiblePages() {
        List<Integer> pages = new ArrayList<>();
        if (getPageCount() > 0) {
            pages.add(currentPage);
        }
        return pages;
    }

    public float[] getZoomXYPage(int pageIndex, float realx, float realy) {
        return new float[]{realx * zoom, realy * zoom};
    }

    public void setAnnotationModel(AnnotationModel annotationModel) {
        this.annotationModel = annotationModel;
    }

    public void setRotateDegreeModel(RotateDegreeModel rotateDegreeModel) {
    }

    public AnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    public Paint getImageAnnotPaint() {
        return imageAnnotPaint;
    }

    public void setOfdTextList(List<SearchText> ofdTextList) {
        this.ofdTextList = ofdTextList;
    }

    public void clearOfdTextList() {
        ofdTextList = null;
    }

    public void jumpToOfdText(SearchText searchText) {
    }

    public void updateBoundary(RectF boundary, int page, boolean isSave) {
        view.redraw();
    }

    public void onBitmapRendered(PagePart pagePart) {
        view.redraw();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(xOffset + dx, yOffset + dy, false);
    }

    public void moveTo(float offsetX, float offsetY, boolean resetZoom) {
        xOffset = offsetX;
        yOffset = offsetY;
        if (resetZoom) {
            zoom = minZoom;
        }
        view.redraw();
    }

    public void moveTo(float offsetX, float offsetY, boolean resetZoom, boolean pivot) {
        moveTo(offsetX, offsetY, resetZoom);
    }

    public void loadPages() {
    }

    public Map<Integer, float[]> getMapPagesWH() {
        return pagesWH;
    }

    public Map<Integer, float[]> getMapOptimalPagesWH() {
        return optimalPagesWH;
    }

    public CacheManager2 getCacheManager() {
        return cacheManager;
    }

    public void resetZoomWithAnimation() {
        zoomTo(minZoom);
    }

    public void enableAnnotationRendering(boolean enable) {
    }

    public void calculateOptimalWidthAndHeight() {
    }

    public float getVerticalPageTop(int page) {
        return 0;
    }

    public float getVerticalPageTop(int page, float verticalSpace) {
        return 0;
    }

    public float getHorizontalPageLeft(int page) {
        return 0;
    }

    public float getHorizontalPageLeft(int page, float horizontalSpace) {
        return 0;
    }

    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        zoomTo(zoom * dzoom);
    }

    public void zoomCenteredTo(float zoom, PointF pivot, int pageIndex) {
        zoomTo(zoom);
    }

    public Bitmap getSelectBitmap(int page) {
        return null;
    }

    public float calculateGabW(int spaceW, boolean vertical) {
        return 0;
    }

    public float calculateGabW(int pageIndex, float spaceH, boolean doubleTab) {
        return 0;
    }

    /** The page at the point: the current page while there is one, else -1. */
    public int getXYPage(float realx, float realy, boolean useHoriP) {
        return getPageCount() > 0 ? currentPage : -1;
    }

    /** The point in the page's own coordinates, and the page index: {x, y, page}. */
    public float[] getRealXYPage(float realx, float realy, int pageIndex, float zoom) {
        return new float[]{realx / zoom, realy / zoom, pageIndex};
    }

    public int getPagePivotX(float wNow) {
        return (int) (contentRect.width() / 2);
    }

    public int getPagePivotX(float wOld, float wNow) {
        return (int) (contentRect.width() / 2);
    }

    public int getPagePivotY(float hNow) {
        return (int) (contentRect.height() / 2);
    }

    public int getPagePivotY(float hOld, float hNow) {
        return (int) (contentRect.height() / 2);
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public void updatePage() {
        view.redraw();
    }

    public void rectifyScrollPage(float scrollView, int pageIndex) {
    }

    public void rectifyScrollVerticalPage() {
    }

    public void rectifyScalePage() {
    }

    public void setPageBackgroundColor(int pageColor) {
    }

    public void release() {
        document = null;
        reset();
    }

    public void reset() {
        clear();
        currentPage = 0;
        xOffset = 0;
        yOffset = 0;
        zoom = minZoom;
        cacheManager.clear();
    }

    public void clearUpdatePagePart() {
    }

    public void setUpdatePagePart(PagePart pagePart, boolean onLoad, RectF boundary) {
    }

    public void setMagnifierModel(MagnifierModel magnifierModel) {
    }
}
