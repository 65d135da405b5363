/*
 * Turns pen strokes drawn over the pages of the parent OFDView into image stamp annotations, and
 * keeps those strokes lined up with the pages while the view zooms. createAnnotations finds the
 * strokes on each page, measures their screen bounds, exports them as a PNG bitmap and attaches
 * that image as a Stamp annotation in page coordinates. setZooming(true) runs captureStrokes,
 * which lifts each page's strokes off the layer and maps them back to unscaled page coordinates.
 * setZooming(false) then runs restoreStrokes, which adds them again with a scale-and-translate
 * matrix for the new zoom. exportDataMap, pageMatrices and matrixByHash carry that state between
 * the calls.
 */
package com.dorvador.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.ebensz.eink.api.DataUtils;
import com.ebensz.eink.api.PennableLayout;
import com.ebensz.eink.data.GraphicsNodeFactory;
import com.ebensz.eink.data.StrokesNode;
import com.ebensz.eink.style.ForegroundColor;
import com.ebensz.eink.style.StrokeWidth;
import com.ebensz.eink.style.Transform;
import com.ebensz.epen.Strokes;
import com.ebensz.widget.ExportData;
import com.ebensz.widget.ExportStrokes;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.pen.AnnoPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import taurus.AnnoPenHost;
import taurus.AnnoChangeListener;
import taurus.AnnoEditListener;
import taurus.MatrixUtils;
import taurus.AnnotationUtils;

public class EbenWriteView extends PennableLayout implements AnnoPenHost {
    /**
     * Only setPenMode and getPenMode use this value; no shown code acts on it.
     */
    private int penMode = 7;
    private int penStyle;
    private boolean visible = true;
    private boolean penEnabled, readOnly;
    private SharedPreferences paintPrefs;
    private boolean zoomed;

    /**
     * Reused by translateCanvas, which resets it first so translations never add up.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Set by calculateOffset to the parent's scroll position relative to its content rectangle,
     * with the sign reversed.
     */
    private float offsetX,offsetY;
    //采集当前数据
    private Map<Integer,ExportData[]> exportDataMap = new HashMap<>();

    /**
     * Keyed by the hash of a stroke set's toString, holding the matrix restoreStrokes gave it.
     * createAnnotations applies it to the stroke path before measuring bounds, and captureStrokes
     * does not invert those strokes a second time.
     */
    private Map<Integer,Matrix> matrixByHash = new HashMap<>();
    /**
     * Per page, the scale-and-translate matrix last built by restoreStrokes; captureStrokes
     * inverts it for strokes on that page that are not yet in matrixByHash.
     */
    private Map<Integer,Matrix> pageMatrices = new HashMap<>();
    //还没缩放的页码集
    private List<Integer> pendingPages = new ArrayList<>();
    private int currentPage = -1;
    public AnnoEditListener listener;

    private void initPen(){
        // Colour and width come from the "Paint" preferences, defaulting to opaque blue
        // (0xff0000ff) and 3.0.
        paintPrefs = getContext().getSharedPreferences("Paint", Context.MODE_PRIVATE);
        super.setStrokeColor(paintPrefs.getInt("mPaintColor", 0xff0000ff));
        super.setStrokeWidth(paintPrefs.getFloat("mPaintWidth", 3.0f));
        setSideKeyEnable(true);
        setEnabled(true);
        setClickable(true);
        showPenIconOnTaskBar(true);
        // commitPath starts the layer empty and aligned with the parent's scroll; during
        // construction there is no parent yet, so the offsets stay 0.
        commitPath();
    }

    //页面滑动坐标移动计算
    private void calculateOffset(){
        // Catches the failure when the parent is missing or not an OFDView; the offsets then keep
        // their earlier values. Example: current X offset -200 and content left 40 give offsetX =
        // -(-200 - 40) = 240.
        try {
            OFDView ofdView = (OFDView) getParent();
            offsetX = -(ofdView.getCurrentXOffset() - ofdView.getContentRect().left);
            offsetY = -(ofdView.getCurrentYOffset() - ofdView.getContentRect().top);
        } catch (Exception e) {
        }
    }

    /**
     * Both shorter constructors chain here, so initPen runs once for every instance.
     */
    public EbenWriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPen();
    }

    public EbenWriteView(Context context) {
        this(context, null);
    }

    public EbenWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setPenIconVisible(boolean b) {
        super.showPenIconOnTaskBar(b);
    }

    @Override
    public void setReadOnly(boolean b) {
        this.readOnly = b;
    }

    @Override
    public void setPenEnabled(boolean b) {
        this.penEnabled = b;
    }

    @Override
    public boolean isPenEnabled() {
        return penEnabled;
    }

    @Override
    public ViewParent getParentView() {
        return getParent();
    }

    @Override
    public void setPenWidth(float v) {
        setStrokeWidth(v);
    }

    @Override
    public float getPenWidth() {
        return getStrokeWidth();
    }

    @Override
    public void setPenStyle(int i) {
        this.penStyle = i;
    }

    @Override
    public int getPenStyle() {
        return penStyle;
    }

    @Override
    public void setPenColor(int i) {
        setStrokeColor(i);
    }

    @Override
    public int getPenColor() {
        return getStrokeColor();
    }

    @Override
    public void setPenMode(int i) {
        this.penMode = i;
    }

    @Override
    public int getPenMode() {
        return penMode;
    }
    //笔画开启与关闭
    @Override
    public void setPenVisible(boolean b) {
        visible = b;
    }

    @Override
    public boolean isPenVisible() {
        return visible;
    }
    //生成注解
    @Override
    public void createAnnotations(boolean b) {
        // Offsets are refreshed first so the page rectangles below match the current scroll.
        calculateOffset();
        OFDView ofdView = (OFDView) getParentView();
        Map mapOptimalPagesWH = ofdView.getMapOptimalPagesWH();
        for (int j = 0; j < ofdView.getPageCount(); j++) {
            float[] optimalWH = (float[]) mapOptimalPagesWH.get(j);
            if (optimalWH == null) continue;
            float left, top, right, bottom;
            // Builds page j's rectangle in this view's coordinates: in vertical mode from the page
            // top plus the content top, otherwise from the page left plus its horizontal gap.
            if (ofdView.isSwipeVertical()) {
                top = ofdView.getVerticalPageTop(j) + ofdView.getContentRect().top;
                bottom = ofdView.toCurrentScale(optimalWH[1])+top;
                left = ofdView.calculateGabW(j,true) + ofdView.getContentRect().left;
                right = left + ofdView.toCurrentScale(optimalWH[0]);
            } else {
                left = ofdView.getHorizontalPageLeft(j)+ofdView.calculateGabW(j,true);
                top = ofdView.calculateGabW(j,false);
                bottom = top + ofdView.toCurrentScale(optimalWH[1]);
                right = left + ofdView.toCurrentScale(optimalWH[0])+ofdView.calculateGabW(j,true);
            }
            //框选区域内存在笔迹
            if (select(new RectF(left, top, right, bottom), PennableLayout.SelectMode.MOSTLY_IN).length == 0) continue;
            //截取框选笔迹
            ExportData[] exportData = exportData(new RectF(left, top, right, bottom));
            float l = 0, t = 0, r = 0, bo = 0;
            for (int i =0;i<exportData.length;i++) {
                // The renderer path is moved by the stroke's stored matrix, so its bounds match
                // where the stroke is drawn after a zoom.
                Path path = (Path) exportData[i].getRenderer();
                //比较得到最大最小边界
                int h = exportData[i].getData().toString().hashCode();
                Matrix matrix = matrixByHash.get(h);
                if (matrix != null) {
                    path.transform(matrix);
                }
                RectF rectF = new RectF();
                path.computeBounds(rectF, true);
                // The first stroke seeds the union. Example: bounds (10,20,50,60) and (5,30,80,40)
                // give l=5, t=20, r=80, bo=60.
                if (i == 0) {
                    l = rectF.left;
                    t = rectF.top;
                    r = rectF.right;
                    bo = rectF.bottom;
                }
                //获得总边界
                if(rectF.left<l) {
                    l = rectF.left;
                }
                if(rectF.top<t) {
                    t = rectF.top;
                }
                if(rectF.right>r) {
                    r = rectF.right;
                }
                if(rectF.bottom>bo) {
                    bo = rectF.bottom;
                }
            }
            //创建注解
            int left1 = (int) (ofdView.getCurrentXOffset() + l);
            int top1 =  (int) (ofdView.getCurrentYOffset() + t);
            int right1 =  (int) (ofdView.getCurrentXOffset() + r);
            int bottom1 =  (int) (ofdView.getCurrentYOffset() + bo);
            Rect dataRect = new Rect(left1, top1, right1, bottom1);

            Bitmap bitmap = export(dataRect,dataRect.width(),dataRect.height());
            //获得阅读页的左上顶点
            RectF rectF = ofdView.getContentRect();
            //构造页面内边界矩形区域
            Rect pureRect = new Rect((int)(l-rectF.left),(int)(t-rectF.top),(int)(r-rectF.left),(int)(bo-rectF.top));
            //构造页面边界矩形
            float[] startXY = ofdView.getRealXYPage(pureRect.left,pureRect.top,j);
            float[] endXY = ofdView.getRealXYPage(pureRect.right,pureRect.bottom,j);
            RectF rect = new RectF(startXY[0],startXY[1],endXY[0],endXY[1]);

            //把图片写入目录中
            if (bitmap != null && !bitmap.isRecycled()) {
                // Each bitmap is written under the app cache's pictureTmp folder with a random
                // UUID name, so repeated exports do not overwrite each other.
                String tmp = ofdView.getContext().getApplicationContext().getCacheDir().getAbsolutePath() + "/pictureTmp/";
                //存入缓存文件并获得路径
                String bitmapPath = AnnotationUtils.saveBitmap(tmp + UUID.randomUUID().toString()+".png",bitmap);
                // Any failure while saving, registering the resource or building the appearance
                // returns at once, so later pages are not processed and commitPath at the end does
                // not run.
                if(bitmapPath==null) {
                    return;
                }
                if(!new File(bitmapPath).exists()) {
                    return;
                }
                int resourceID = ofdView.addResource(bitmapPath);
                if (resourceID == 0) {
                    return;
                }
                //构造注解对象
                OFDAnnotation ofdAnnotation = new OFDAnnotation();
                // Each annotation is a Stamp whose boundary is the stroke bounds in page
                // coordinates and whose only appearance is the saved image.
                ofdAnnotation.setType("Stamp");
                ofdAnnotation.setSubtype("");
                ofdAnnotation.setBoundary(rect);
                ofdAnnotation.setPage(j);
                ArrayList<GraphicUnit> appearance = buildStampAppearance(rect, resourceID);
                if (appearance == null) {
                    return;
                }
                ofdAnnotation.setAppearance(appearance);
                ofdView.addAnnotation(j, ofdAnnotation,b);
            }
        }
        //清除手写笔迹
        commitPath();
    }

    @Override
    public void refresh() {
    }

    @Override
    public List<AnnoPath> getAnnoPaths() {
        return null;
    }

    @Override
    public void updateLayout() {
    }

    @Override
    public void setChangeListener(AnnoChangeListener annoChangeListener) {
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public void handleHoverEvent(MotionEvent motionEvent) {

    }

    @Override
    public void setEraserEnabled(boolean b) {

    }

    //这里生成的图片是注解，把笔迹当做图片导出
    private ArrayList<GraphicUnit> buildStampAppearance(RectF apBox, int resID) {
        // The image boundary starts at the origin with the box's size, and the CTM scales the unit
        // square to that size. Example: a 120 by 40 box gives scale(120, 40).
        RectF bBox = new RectF(0, 0, apBox.width(), apBox.height());
        ArrayList<GraphicUnit> list = new ArrayList<>();
        OFDImage ofdImage = new OFDImage();
        ofdImage.setAlpha(255);
        Matrix m = new Matrix();
        m.setScale(apBox.width(), apBox.height());
        m.postTranslate(0, 0);
        ofdImage.setBoundary(bBox);
        ofdImage.setCTM(MatrixUtils.toCtm(m));
        ofdImage.setResourceID(resID);
        list.add(ofdImage);
        return list;
    }

    @Override
    public void commitPath() {
        // Removes every stroke and every captured page, then realigns the canvas. matrixByHash and
        // pageMatrices are kept.
        clear();
        exportDataMap.clear();
        calculateOffset();
        translateCanvas(-offsetX,-offsetY);
        if(getListener()!=null) {
            // Tells the listener, if one is set, that editing has ended.
            getListener().onEditStateChanged(false);
        }
    }

    //判断画布面上有没有笔迹
    @Override
    public boolean hasStrokes() {
        // Counts the nodes in the ink data; any node, whatever its kind, counts as a stroke.
        int length = getInkEditor().getInkData().getNodeSequence().length();
        if(length>0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setZooming(boolean z) {
        // Must be called with true before the zoom changes and with false after it, because
        // restoreStrokes only re-adds pages that captureStrokes put into exportDataMap; both read
        // the zoom current at the time of the call.
        zoomed = z;
        OFDView ofdView = (OFDView) getParentView();
        if(z) {
            captureStrokes(ofdView, ofdView.getZoom());
        } else {
            restoreStrokes(ofdView, ofdView.getZoom());
        }
    }

    //移动画布
    @Override
    public void translateCanvas(float x, float y) {
        // Resetting first makes the result a pure translation, and setTransform replaces the
        // previous one instead of adding to it.
        transformMatrix.reset();
        transformMatrix.setTranslate(x,y);
        //执行矩阵
        setTransform(transformMatrix);
    }

    @Override
    public void setListener(AnnoEditListener annoEditListener) {
        this.listener = annoEditListener;
    }

    public AnnoEditListener getListener() {
        return listener;
    }

    private void captureStrokes(OFDView view, float scale) {
        // Queues every page whose size is known and that is not already queued.
        for (int j = 0; j < view.getPageCount(); j++) {
            if (view.getMapOptimalPagesWH().get(j) != null && !pendingPages.contains(j)) {
                pendingPages.add(j);
            }
        }
        int l = pendingPages.size();
        for(int m=0;m<l;m++) {
            int i = pendingPages.get(m);
            float[] optimalWH = view.getMapOptimalPagesWH().get(i);
            if (optimalWH == null) {
                // A page without size data ends the whole capture at once, leaving the queue and
                // the drawn strokes in place.
                return;
            }
            RectF targetSelectRect, targetExportRect;
            float left, top, right, bottom, pageX = 0, sLeft, sTop;
            if (view.isSwipeVertical()) {
                top = view.getVerticalPageTop(i) + view.getContentRect().top;
                bottom = view.toCurrentScale(optimalWH[1]) + top;
                left = view.calculateGabW(i,true) + view.getContentRect().left;
                right = left + view.toCurrentScale(optimalWH[0]);
                // sTop and sLeft give the page's origin at scale 1 multiplied by the current
                // scale, while top and pageX hold where the page really sits on screen.
                sTop = view.getVerticalPageTop(i,1.0f)*scale;
                sLeft = 0;
            } else {
                pageX = view.getHorizontalPageLeft(i)+view.calculateGabW(i,true);
                left = pageX;
                top = view.calculateGabW(i,false);
                bottom = top + view.toCurrentScale(optimalWH[1]);
                right = left + view.toCurrentScale(optimalWH[0])+view.calculateGabW(i,true);
                sLeft = (view.calculateGabW(i,1.0f,true)+view.getHorizontalPageLeft(i,1.0f))*scale;
                sTop = view.calculateGabW(i,1.0f,false)*scale;
            }
            targetSelectRect = new RectF(left, top, right, bottom);
            targetExportRect = new RectF(left, top, right, bottom);
            if (select(targetSelectRect, PennableLayout.SelectMode.MOSTLY_IN).length == 0) continue;
            ExportData[] exportData = exportData(targetExportRect);
            // The captured strokes are stored per page so restoreStrokes can add them back after
            // clear removes them from the layer.
            exportDataMap.put(i, exportData);
            Matrix matrix = pageMatrices.get(i);
            for (int n = 0; n < exportData.length; n++) {
                ExportData data = exportData[n];
                Strokes strokes = (Strokes) data.getData();
                int h = strokes.toString().hashCode();
                Matrix pageMatrix = matrixByHash.get(h);
                if (pageMatrix != null) {
                    continue;
                }

                // With no stored page matrix, the forward mapping is scale then translate by
                // (pageX - sLeft, top - sTop). Example in vertical mode: scale 2, top 300 and sTop
                // 260 give translate (0, 40), so the inverse maps (100, 340) to (50, 150).
                Matrix inverse = new Matrix();
                if (matrix != null) {
                    matrix.invert(inverse);
                } else {
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(scale, scale);
                    scaleMatrix.postTranslate(pageX-sLeft, top-sTop);
                    scaleMatrix.invert(inverse);
                }
                DataUtils.transform(new ExportData[]{data}, inverse);
                ExportStrokes exportStrokes = (ExportStrokes) data;
                //笔迹已按缩放比例反变换，笔宽也需同比例缩小
                exportStrokes.setWidth(data.getWidth()/scale);
            }
        }
        //待转换队列清空
        pendingPages.clear();
        // Strokes are removed from the layer; until restoreStrokes runs, they exist only in
        // exportDataMap.
        clear();
    }

    //还原原始的笔画
    private void restoreStrokes(OFDView view, float scale) {
        for(int pageNum:exportDataMap.keySet()) {
            float left;
            float top;
            float pageLeft;
            float pageTop;
            if (view.isSwipeVertical()) {
                // The translation is the gap between where the page really starts at the new scale
                // and where pure scaling of its scale-1 origin would put it. Example: scale 1.5,
                // page top 450 and scale-1 top 290 give t = 450 - 435 = 15.
                top = view.getVerticalPageTop(pageNum,1.0f)*scale;
                pageTop = view.getVerticalPageTop(pageNum,scale);
                pageLeft = 0;
                left = 0;
            } else {
                left = (view.calculateGabW(pageNum,1.0f,true)+view.getHorizontalPageLeft(pageNum,1.0f))*scale;
                pageLeft = view.calculateGabW(pageNum,true)+view.getHorizontalPageLeft(pageNum,scale);
                top = view.calculateGabW(pageNum,1.0f,false)*scale;
                pageTop = view.calculateGabW(pageNum,scale,false);
            }
            float l = pageLeft-left;
            float t = pageTop-top;

            Matrix matrix = new Matrix();
            matrix.setScale(scale,scale);
            matrix.postTranslate(l,t);
            // Stored so the next captureStrokes can invert exactly this mapping for the page.
            pageMatrices.put(pageNum,matrix);

            ExportData[] exportData = exportDataMap.get(pageNum);
            for(int i = 0;i<exportData.length;i++) {
                int h = exportData[i].getData().toString().hashCode();
                // Registering each stroke set's hash lets createAnnotations and captureStrokes
                // find the matrix it is now drawn with.
                matrixByHash.put(h,matrix);

                // Each stroke set comes back as a new node holding its unscaled data, width and
                // colour, with the zoom scaling held in its Transform.
                final StrokesNode node = GraphicsNodeFactory.newStrokesNode();
                node.setStrokeData((Strokes) exportData[i].getData());
                StrokeWidth sw = new StrokeWidth(exportData[i].getWidth());
                node.setAttribute(sw);
                node.setAttribute(new ForegroundColor(exportData[i].getColor()));
                node.setAttribute(new Transform(matrix));
                add(node);
            }
        }
    }
}
