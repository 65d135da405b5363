/*
 * Turns touch gestures on an OFDView into annotation work: drawing new shapes and text-range
 * selections, box selections handed to an intercept callback, tap hit-testing of seals and
 * existing annotations, and dragging, resizing or rotating the selected annotation. handleTouch
 * dispatches by the view's mode, but while the public editing flag is true it sends the event to
 * handleDragMove instead. handleTouchDown decides which handle or body region was pressed and
 * seeds the shared drag state (lastX/lastY, pageScale, handleIndex, dragMode, residuals).
 * handleDragMove and adjustBoundary read that state, and the ACTION_UP branch of handleDragMove
 * clears it again. The add* methods build models in code and attach a toolbar from
 * createOperationView.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.RotateDegreeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 批注触摸事件处理类
 * 封装触摸手势识别、批注创建/编辑/删除的交互逻辑
 */
class AnnotationTouchHandler {

    /**
     * The view that owns the document; coordinate conversions, page sizes, the current model,
     * toolbars and host callbacks are all read from or written to it.
     */
    private OFDView ofdView;

    /** 标记当前是否处于批注编辑状态（拖拽/缩放/旋转） */
    public boolean editing;

    // 拖拽操作状态
    private int pageIndex = -1;
    /**
     * Indices follow the order of the model's operation-point list: adjustBoundary treats 0–9 as
     * edge and corner handles, and 10 is the rotation handle. Text selection uses only 0 (start)
     * and 7 (end). Reset to -1 on ACTION_UP of a drag.
     */
    private int handleIndex = -1; // 拖拽的控制点索引，-1 表示整体拖拽
    /**
     * Chosen in handleTouchDown from the model's mode and type; 0 means no drag is in progress and
     * is restored on ACTION_UP. In mode 2 most minimum-size checks are skipped and the words under
     * the rectangle are fetched again on each move.
     */
    private int dragMode = 0; // 1=普通调整, 2=文本选择调整, 3=等比例缩放

    /**
     * Last touch position in content space (screen position minus the view's scroll offset), so
     * differences between moves stay correct while the view scrolls. It is advanced only after a
     * move has been applied.
     */
    private float lastX;
    private float lastY;
    /**
     * adjustBoundary makes movement in the opposite direction pay this back before the box moves
     * again, so after hitting a size or page limit the box only resumes once the finger returns to
     * where it stopped.
     */
    private float residualX; // 因尺寸或边界限制未生效而累积的位移
    private float residualY;

    /**
     * Content-rect origin minus the view's current scroll offset. updateContentOffset refreshes it
     * at the start of each public entry point that reads touches.
     */
    private float contentOffsetX;
    private float contentOffsetY;

    /**
     * Document-space start point of the current shape or box gesture. The boundary is built from
     * this corner to the clamped current point, and it is zeroed on ACTION_UP.
     */
    private float downX;
    private float downY;
    /**
     * On-screen width of the touched page divided by its document width, set in handleTouchDown.
     * Dividing pixel deltas by it gives document units: a page 210 wide drawn 630 px wide gives 3,
     * so a 30 px drag moves 10 units.
     */
    private float pageScale; // 页面屏幕缩放比例

    /**
     * Model under construction by handleShapeTouch or handleFreeTouch. It is created on
     * ACTION_DOWN and handed to the view on each move; drag edits read the selected model from the
     * view instead.
     */
    private AnnotationModel annotationModel;

    public AnnotationTouchHandler(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    /**
     * 刷新内容偏移量，用于坐标转换
     */
    private void updateContentOffset() {
        // Example: content rect left 20 and current x offset -500 give contentOffsetX 520, so a
        // touch at x 300 maps to 300 - 20 + 520 = 800, which is 300 minus the offset. Any
        // exception leaves the previous offsets in place.
        try {
            contentOffsetX = -(ofdView.getCurrentXOffset() - ofdView.getContentRect().left);
            contentOffsetY = -(ofdView.getCurrentYOffset() - ofdView.getContentRect().top);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 处理触摸事件的主入口
     * 根据当前模式分发到不同的处理逻辑
     *
     * @param event 触摸事件
     * @return true 表示事件已消费
     */
    public boolean handleTouch(MotionEvent event) {
        // Offsets must be current before any branch converts touch coordinates, because
        // handleDragMove reads contentOffsetX/Y directly.
        updateContentOffset();

        // 编辑状态下处理拖拽/缩放
        if (editing) {
            // editing is set by handleTouchDown when a handle or the body was hit. From then on
            // the mode is ignored until the ACTION_UP branch of handleDragMove clears the flag,
            // and every event of the drag is reported as consumed.
            handleDragMove(event);
            return true;
        }

        int mode = ofdView.getMode();

        // 模式 1~4：按范围选取文本
        if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
            return handleShapeTouch(event);
        }

        // 模式 25/27/33：框选区域
        if (mode == 25 || mode == 27 || mode == 33) {
            return handleFreeTouch(event);
        }
        // Mode 7 and mode 12 events are forwarded whole to the view's pen and eraser handlers.
        // Modes not listed anywhere above, including 0, do nothing and are reported as consumed.
        switch (mode) {
            case 7:
                ofdView.penMotionEvent(event);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                return handleShapeTouch(event);
            case 12:
                ofdView.eraserMotionEvent(event);
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                return handleFreeTouch(event);
        }

        return true;
    }

    /**
     * 处理形状绘制及文本范围选取的触摸事件
     */
    private boolean handleShapeTouch(MotionEvent event) {
        // Stops parent views from taking the gesture as a scroll while a shape is being drawn.
        ofdView.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int mode = ofdView.getMode();
                // 获取当前模式对应的画笔颜色和宽度
                int paintColor = ofdView.getPaintColor(mode);
                float paintWidth = ofdView.getPaintWidth(mode);

                // 获取点击位置对应的页码和坐标
                float[] docXYPage = ofdView.getDocXYPage(x, y);
                // A point the view cannot convert leaves the event unconsumed and creates no
                // model.
                if (docXYPage == null) {
                    return false;
                }
                // docXYPage holds document x, document y and the page index. Page -1 means the
                // point lies off every page; then the start point and the model fields below are
                // left as they were.
                int tempPageIndex = (int) docXYPage[2];
                float radio = ofdView.getPageRadio(tempPageIndex);
                if (tempPageIndex != -1) {
                    this.downX = docXYPage[0];
                    this.downY = docXYPage[1];
                    // 创建新的批注模型
                    annotationModel = new AnnotationModel(tempPageIndex, mode, paintColor, paintWidth, radio);

                    // Mode 1 is always filled and modes 8 and 9 follow the view's current fill
                    // switch; other modes keep the model's default.
                    if (mode == 1) {
                        annotationModel.setFill(true);
                    }
                    if (mode == 8 || mode == 9) {
                        annotationModel.setFill(ofdView.isFill());
                    }
                    // 模式 1~4 需要显示放大镜
                    if (mode == 1 || mode == 2
                            || mode == 3
                            || mode == 4) {
                        // The magnifier is built from the page's selection bitmap and the raw
                        // screen position of the finger.
                        MagnifierModel magnifierModel = new MagnifierModel(annotationModel.getPage(), ofdView.getSelectBitmap(annotationModel.getPage()), event.getX(), event.getY());
                        ofdView.setMagnifierModel(magnifierModel);
                    }
                    // 线条类：虚线样式与箭头类型
                    if (mode == 10 || mode == 11) {
                        // The dash pattern applies to both line modes; the arrow type applies only
                        // to mode 11.
                        if (ofdView.getDashPattern() != null) {
                            annotationModel.setDashPath(ofdView.getDashPattern());
                        }
                        if (mode == 11) {
                            annotationModel.setArrowType(ofdView.getArrowType());
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A move without a model from ACTION_DOWN is only consumed.
                if (annotationModel == null) {
                    return true;
                }
                int mode = annotationModel.getMode();
                int pageTemp = annotationModel.getPage();
                // 转换坐标到文档坐标系
                float[] docXYPage = ofdView.getDocXYPage(x, y);
                // Only points on the page where the gesture started update the shape. Moves over
                // another page or the gap between pages are ignored rather than clamped.
                if (docXYPage != null && docXYPage[2] == pageTemp) {
                    PointF pointF = clampToPage(pageTemp, docXYPage[0], docXYPage[1]);
                    if (pointF == null) {
                        return true;
                    }

                    // 更新批注边界矩形
                    RectF boundry = new RectF(downX, downY, pointF.x, pointF.y);
                    // Lines (10, 11) and text ranges (1–4) keep the raw corner order, so left/top
                    // stays the start point and right/bottom the end point; hitTestAnnotations
                    // later uses these as line endpoints. Other shapes go through normalizeRect.
                    if (mode != 10 && mode != 11 && !(mode >= 1 && mode <= 4)) {
                        boundry = AnnotationUtils.normalizeRect(boundry);
                    }
                    annotationModel.setBoundary(boundry);
                    // 模式 1~4 需要获取范围内的文本
                    if (mode >= 1 && mode <= 4) {
                        // Words are recomputed from the whole rectangle on every move, so
                        // shrinking the drag drops words again.
                        List<OFDText> listTexts = ofdView.getDocumentTextInfo(pageTemp, boundry, 0);
                        annotationModel.setOfdTexts(listTexts);
                    }
                    // Handing the model to the view on each move gives the live preview.
                    ofdView.setAnnotationModel(annotationModel);
                    // 更新放大镜位置
                    if (mode == 1 || mode == 2
                            || mode == 3 || mode == 4) {
                        // The magnifier is rebuilt on every move so it follows the finger.
                        MagnifierModel magnifierModel = new MagnifierModel(annotationModel.getPage(), ofdView.getSelectBitmap(annotationModel.getPage()), event.getX(), event.getY());
                        ofdView.setMagnifierModel(magnifierModel);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                // 移除放大镜
                ofdView.setMagnifierModel(null);
                // Zeroing the start point marks the gesture as finished; a gesture that never
                // created a model skips this.
                if (annotationModel != null) {
                    ofdView.disappearAnnotationOperation();
                    downX = 0;
                    downY = 0;
                }
                // 自动清除模式下，操作完成后切换回模式 0
                if (ofdView.isAutoCleanAnnotMode()) {
                    // In auto-clean mode a single shape ends drawing: the mode goes back to 0 and
                    // the listener is told.
                    ofdView.setMode(0);
                    if (ofdView.getOnModeListener() != null) {
                        ofdView.getOnModeListener().onModeReset();
                    }
                }
                break;
            default:
                break;
        }
        // Every action that reaches the end reports false, leaving the event unconsumed.
        return false;
    }

    /**
     * 处理框选区域的触摸事件（仅绘制边框，不保存）
     */
    private boolean handleFreeTouch(MotionEvent event) {
        ofdView.requestDisallowInterceptTouchEvent(true);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int mode = ofdView.getMode();
                int paintColor = ofdView.getPaintColor(mode);
                float paintWidth = ofdView.getPaintWidth(mode);

                // As in handleShapeTouch, a failed conversion leaves the event unconsumed and page
                // -1 creates no model.
                float[] docXYPage = ofdView.getDocXYPage(x, y);
                if (docXYPage == null) {
                    return false;
                }
                // 获取点击位置对应的页码和坐标
                int pageIndex = (int) docXYPage[2];
                float radio = ofdView.getPageRadio(pageIndex);
                if (pageIndex != -1) {
                    this.downX = docXYPage[0];
                    this.downY = docXYPage[1];
                    // Same start logic as handleShapeTouch, but the model is flagged noSave: the
                    // delete button in createOperationView clears it instead of deleting from the
                    // document, and the end of a drag only redraws it.
                    annotationModel = new AnnotationModel(pageIndex, mode, paintColor, paintWidth, radio);
                    annotationModel.setNoSave(true); // 不保存到文档
                    annotationModel.setDrawBox(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (annotationModel == null) {
                    return true;
                }
                int pageIndex = annotationModel.getPage();
                float[] docXYPage = ofdView.getDocXYPage(x, y);
                if (docXYPage != null && docXYPage[2] == pageIndex) {
                    PointF pointF = clampToPage(pageIndex, docXYPage[0], docXYPage[1]);
                    if (pointF == null) {
                        return true;
                    }
                    // 更新包围盒，实时预览绘制效果
                    RectF boundry = new RectF(downX, downY, pointF.x, pointF.y);
                    annotationModel.setBoundary(boundry);
                    ofdView.setAnnotationModel(annotationModel);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // A gesture whose model never got a boundary reaches neither the callback nor the
                // reset of the start point.
                if (annotationModel != null && annotationModel.getBoundary() != null) {
                    // 触发被拦截事件回调
                    boolean onInterceptModeEvent = ofdView.onInterceptModeEvent(
                            annotationModel.getMode(),
                            annotationModel.getPage(),
                            annotationModel.getBoundary(), Float.NaN, Float.NaN);
                    if (onInterceptModeEvent) {
                        ofdView.clearAnnotationModel(); // 若拦截则清除模型
                    }
                    downX = 0;
                    downY = 0;
                }
                // Modes 27 and 33 return to mode 0 after one box; other box modes do so only in
                // auto-clean mode.
                if (ofdView.isAutoCleanAnnotMode()
                        || ofdView.getMode() == 33
                        || ofdView.getMode() == 27) {
                    ofdView.setMode(0);
                    if (ofdView.getOnModeListener() != null) {
                        ofdView.getOnModeListener().onModeReset();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Clamps a document point into [0, width] × [0, height] of the size reported by getPageWH, or
     * returns null when that size is unknown. Example: on a 595 × 842 page, (-3, 900) becomes (0,
     * 842).
     */
    private PointF clampToPage(int pageIndex, float pageX, float pageY) {
        float[] pageWH = ofdView.getPageWH(pageIndex);
        if (pageWH == null) {
            return null;
        }
        PointF pointF = new PointF();
        float screenPageWidth = pageWH[0];
        float screenPageHeigth = pageWH[1];
        if (pageX < 0) {
            pageX = 0;
        }
        if (pageX > screenPageWidth) {
            pageX = screenPageWidth;
        }
        if (pageY < 0) {
            pageY = 0;
        }
        if (pageY > screenPageHeigth) {
            pageY = screenPageHeigth;
        }
        pointF.x = pageX;
        pointF.y = pageY;
        return pointF;
    }

    /**
     * 处理印章点击事件
     */
    public boolean handleSealTap(MotionEvent e) {
        updateContentOffset();
        // Seal hits are tested in document coordinates of the tapped point.
        float[] docXYPage = ofdView.getDocXYPage(e.getX(), e.getY());
        if (docXYPage == null) {
            return false;
        }
        // 获取印章信息列表
        List<OFDSignature> signaturesInfo = ofdView.getSignaturesInfo();
        if (null == signaturesInfo) {
            return false;
        }
        // Signatures are scanned in list order. A stamp hit whose callback returns false does not
        // end the search, so later overlapping stamps still get their turn.
        for (int i = 0; i < signaturesInfo.size(); i++) {
            OFDSignature ofdSignInfo = signaturesInfo.get(i);
            if (ofdSignInfo == null) {
                continue;
            }
            List<OFDSignature.PageInfo> signStampList = ofdSignInfo.getSignStampList();
            if (signStampList == null) {
                continue;
            }
            // 遍历所有印章，检查点击位置是否在印章内
            for (int j = 0; j < signStampList.size(); j++) {
                OFDSignature.PageInfo stampPageInfo = signStampList.get(j);
                RectF rectF = stampPageInfo.getRectF();
                // Stamp pages are 1-based while docXYPage[2] is 0-based, hence the subtraction.
                // The callback likewise receives a 1-based signature index.
                int page = stampPageInfo.getPage() - 1;
                if (docXYPage[2] != page || rectF == null || !rectF.contains(docXYPage[0], docXYPage[1])) {
                    continue;
                }
                // 触发印章点击回调
                boolean onClickSeal = ofdView.onClickSeal(i + 1, ofdSignInfo);
                if (onClickSeal) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理批注点击事件，检测是否点中已有批注
     */
    public boolean handleAnnotationTap(MotionEvent e) {
        // 只读模式不允许点击批注
        if (ofdView.isReadOnlyMode()) {
            return false;
        }
        updateContentOffset();

        float[] docXYPage = ofdView.getDocXYPage(e.getX(), e.getY());
        if (docXYPage == null) {
            return false;
        }
        int pageIndex = (int) docXYPage[2];
        PointF pointF = new PointF(docXYPage[0], docXYPage[1]);
        // 先关闭当前打开的批注操作视图
        boolean disappearAnnotationOperation = ofdView.disappearAnnotationOperation();
        // When a toolbar was open, this tap only dismisses it and counts as handled; a second tap
        // is needed to pick an annotation.
        if (disappearAnnotationOperation) {
            return true;
        }
        if (pageIndex != -1) {
            // Only annotations on the tapped page are tested.
            List<OFDAnnotation> listAnnotation = ofdView.getOFDAnnotationByPage(pageIndex);
            return hitTestAnnotations(pointF, listAnnotation, pageIndex);
        }
        return false;
    }

    /**
     * Returns on the first annotation in list order that passes the filters and contains the
     * point, so earlier entries win over later overlapping ones. On a hit the toolbar is attached
     * to a freshly built model and both are given to the view. Any exception ends the scan and
     * reports no hit.
     */
    private boolean hitTestAnnotations(PointF point, List<OFDAnnotation> annotations, int pageIndex) {
        try {
            for (int i = 0; i < annotations.size(); i++) {
                OFDAnnotation ofdAnnotation = annotations.get(i);
                // Parameters may be null; the skip checks below compare its string values.
                Map parameters = ofdAnnotation.getParameters();
                // 跳过已确认的签名、锁定的和只读的批注
                if (ofdAnnotation.getSubtype().equals("SignName")
                        && parameters != null && "1".equals(parameters.get("confirm"))) {
                    continue;
                }
                if (parameters != null && "true".equals(parameters.get("locked"))) {
                    continue;
                }
                if (parameters != null && "true".equals(parameters.get("sw_readonly"))) {
                    continue;
                }
                // 只处理可以编辑的批注
                boolean isCanEdit = AnnotationUtils.isEditable(ofdAnnotation, ofdView);
                if (!isCanEdit) {
                    continue;
                }
                // 将文档批注转换为模型对象
                AnnotationModel model = AnnotationModelFactory.create(ofdView, ofdView.getDocument(), ofdAnnotation);
                if (model == null) {
                    continue;
                }
                int mode = model.getMode();
                // 直线和箭头使用精确的线段命中检测
                RectF boundry = ofdAnnotation.getBoundary();
                if (boundry == null) {
                    continue;
                }
                boolean isCurrentAnnotation;
                // Lines use the model's boundary as endpoints with a band test; all other types
                // test the stored document boundary. A point in the empty corner of a diagonal
                // line's box is therefore no hit.
                if (mode == 10 || mode == 11) {
                    RectF annBoundry = model.getBoundary();
                    isCurrentAnnotation = hitTestLine(annBoundry.left, annBoundry.top,
                            annBoundry.right, annBoundry.bottom, point);
                } else {
                    isCurrentAnnotation = boundry.contains(point.x, point.y);
                }
                if (isCurrentAnnotation) {
                    // 创建操作视图并显示批注编辑操作视图
                    View operationView = createOperationView(model, pageIndex);
                    model.setView(operationView);
                    ofdView.setAnnotationModel(model);
                    ofdView.setOperateView(operationView);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 直线命中检测：判断点是否在线段附近
     */
    private boolean hitTestLine(float startX, float startY, float endX, float endY, PointF point) {
        // The path exists only to read the tangent at its end, which gives the line direction.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] pos = new float[2];
        float[] tan = new float[2];
        float pathLength = pathMeasure.getLength();
        pathMeasure.getPosTan(pathLength, pos, tan);
        // 计算直线方向角，创建矩形选区进行命中检测
        double angle = Math.atan2(tan[1], tan[0]);
        // (w, -h) is perpendicular to the direction (cos, sin), so the four corners form a band 2
        // × len wide centred on the segment. Example: (0,0)-(100,0) gives angle 0, w 0, h 10 and
        // corners (0,-10), (0,10), (100,10), (100,-10); (50,5) hits and (50,15) misses.
        int len = 10;
        float w = (float) (len * Math.sin(angle));
        float h = (float) (len * Math.cos(angle));
        Path selectPath = new Path();
        selectPath.moveTo(startX + w, startY - h);
        selectPath.lineTo(startX - w, startY + h);
        selectPath.lineTo(endX - w, endY + h);
        selectPath.lineTo(endX + w, endY - h);
        selectPath.close();

        RectF lineRectF = new RectF();
        selectPath.computeBounds(lineRectF, true);
        // The region is filled from the path clipped to its bounds cast to int, and the test point
        // is cast to int too, so the test works in whole units.
        Region lineRegion = new Region();
        Region clip = new Region((int) lineRectF.left, (int) lineRectF.top,
                (int) lineRectF.right, (int) lineRectF.bottom);
        lineRegion.setPath(selectPath, clip);

        return lineRegion.contains((int) point.x, (int) point.y);
    }

    /**
     * 根据屏幕坐标获取对应的页码
     */
    private int getPageIndex(float x, float y) {
        // Subtracts the content rect's top-left from the given coordinates before asking the view
        // which page they fall on.
        float tempX = x - ofdView.getContentRect().left;
        float tempY = y - ofdView.getContentRect().top;
        return ofdView.getXYPage(tempX, tempY, false);
    }

    /**
     * 添加图片批注
     *
     * @param mode      批注模式
     * @param pages     应用页码列表，为空时应用到所有页
     * @param pointX    批注插入点X（文档坐标系）
     * @param pointY    批注插入点Y（文档坐标系）
     * @param opacity   透明度
     * @param targetBox 参考框
     * @param bitmap    图片位图
     */
    public void addImageAnnotation(int mode, List<Integer> pages, float pointX, float pointY,
                                   int opacity, RectF targetBox, Bitmap bitmap) {
        // A missing or recycled bitmap makes the call do nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        List<Integer> newPages = pages;
        // A null or empty page list means pages 0 to count - 1. The first entry decides the
        // model's page, ratio and rotation centre.
        if (newPages == null || newPages.size() == 0) {
            newPages = new ArrayList<>();
            for (int i = 0; i < ofdView.getPageCount(); i++) {
                newPages.add(i);
            }
        }
        // 根据参考框尺寸与位图比例计算最终绘制的位置
        float left = 0f, top = 0f, width = 0f, height = 0f;
        float imgW = bitmap.getWidth();
        float imgH = bitmap.getHeight();
        float imgRatio = imgW / imgH;
        float boxRatio = targetBox.width() / targetBox.height();

        // The image is fitted inside targetBox keeping its aspect ratio; along the free axis it is
        // centred on the insertion point but kept inside the box. Example: box (0,0,200,100) and a
        // 400 × 100 image give width 200, height 50 and half 25; pointY 10 gives top 0, pointY 60
        // gives top 35, pointY 90 gives top 50.
        if (imgRatio > boxRatio) {
            // 图片更宽：以参考框宽度为准
            width = targetBox.width();
            height = width / imgRatio;
            left = targetBox.left;
            float half = height / 2f;
            if (pointY <= targetBox.top + half) {
                top = targetBox.top;
            } else if (pointY > targetBox.top + half
                    && pointY < targetBox.bottom - half) {
                top = pointY - half;
            } else {
                top = targetBox.bottom - height;
            }
        } else if (imgRatio == boxRatio) {
            // 比例相同，直接铺满
            width = targetBox.width();
            height = targetBox.height();
            left = targetBox.left;
            top = targetBox.top;
        } else if (imgRatio < boxRatio) {
            // 图片更高：以参考框高度为准
            height = targetBox.height();
            // Example: box (0,0,200,100) and a 100 × 100 image give height 100, width 100 and half
            // 50; pointX 120 gives left 70, pointX 20 gives left 0.
            width = height * imgRatio;
            top = targetBox.top;
            float half = width / 2f;
            if (pointX <= targetBox.left + half) {
                left = targetBox.left;
            } else if (pointX > targetBox.left + half
                    && pointX < targetBox.right - half) {
                left = pointX - half;
            } else {
                left = targetBox.right - width;
            }
        }

        // The reference box is replaced by the fitted rectangle, which becomes the boundary below.
        targetBox = new RectF(left, top, left + width, top + height);
        // 创建批注模型
        int firstPage = newPages.get(0);
        float radio = ofdView.getPageRadio(firstPage);
        int paintColor = ofdView.getPaintColor(mode);
        // Paint width is 0 for image annotations.
        AnnotationModel annotationModel = new AnnotationModel(firstPage, mode, paintColor, (float) 0, radio);
        annotationModel.setBitmap(bitmap);

        // Modes 26, 28 and 29 become Stamp and 31 Watermark; other modes get no type here.
        // handleTouchDown uses these types to choose proportional scaling.
        switch (mode) {
            case 26:
            case 28:
            case 29:
                annotationModel.setType("Stamp");
                break;
            case 31:
                annotationModel.setType("Watermark");
                break;
        }
        // 设置文档坐标系中的插入位置
        annotationModel.setPointX(pointX);
        annotationModel.setPointY(pointY);
        // 设置多页插入模式的页码列表
        annotationModel.setPages(newPages);
        // 设置图片边界
        annotationModel.setBoundary(targetBox);
        // 旋转中心
        float[] xyPage = ofdView.getZoomXYPage(firstPage, targetBox.centerX(), targetBox.centerY());
        // The rotation centre is stored in the coordinates returned by getZoomXYPage, while the
        // boundary stays in document units.
        annotationModel.setRotateCenterX(xyPage[0]);
        annotationModel.setRotateCenterY(xyPage[1]);
        // 透明度
        annotationModel.setOpacity(opacity);
        annotationModel.setDrawBox(true);
        // This method does not save: the model is only shown with its toolbar. handleDragMove
        // saves a model at the end of a drag unless it is noSave.
        View operationView = createOperationView(annotationModel, firstPage);
        annotationModel.setView(operationView);
        ofdView.setAnnotationModel(annotationModel);
        ofdView.setOperateView(operationView);
    }

    /**
     * 添加印章批注
     *
     * @param mode     批注模式（仅 30 时生效）
     * @param pages    应用页码列表，为空时应用到所有页
     * @param pointX   批注插入点X（文档坐标系）
     * @param pointY   批注插入点Y（文档坐标系）
     * @param bitmap   印章位图
     * @param oesName  OES 名称
     * @param sealId   印章标识
     * @param password 印章密码
     */
    public void addSealAnnotation(int mode, List<Integer> pages, float pointX, float pointY, Bitmap bitmap, String oesName, String sealId, String password) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // All three seal credentials must be non-empty, otherwise nothing happens.
        if (TextUtils.isEmpty(oesName) || TextUtils.isEmpty(sealId) || TextUtils.isEmpty(password)) {
            return;
        }
        List<Integer> newPages = pages;
        if (newPages == null || newPages.size() == 0) {
            newPages = new ArrayList<>();
            for (int i = 0; i < ofdView.getPageCount(); i++) {
                newPages.add(i);
            }
        }
        // The seal's size comes from the document's seal image, not from the passed bitmap; the
        // bitmap is only stored on the model.
        SealImage sealImage = ofdView.getDocument().getSealImage(oesName, sealId, password);
        float sealWidth = sealImage.getImageWidth();
        float sealHeight = sealImage.getImageHeight();
        // Only mode 30 builds a model; for any other mode the seal image is fetched and the call
        // ends without further effect.
        switch (mode) {
            case 30:
                // Centres the seal on the insertion point. Example: point (300,400) and a 40 × 40
                // seal give (280,380,320,420).
                float x = pointX - sealWidth / 2f;
                float y = pointY - sealHeight / 2f;
                RectF targetBox = new RectF(x, y, x + sealWidth, y + sealHeight);
                // 创建批注模型
                int firstPage = newPages.get(0);
                float radio = ofdView.getPageRadio(firstPage);
                AnnotationModel annotationModel = new AnnotationModel(firstPage, mode, ofdView.getPaintColor(mode), ofdView.getPaintWidth(mode), radio);
                annotationModel.setBitmap(bitmap);
                annotationModel.setType("Stamp");
                // 设置文档坐标系中的插入位置
                annotationModel.setPointX(pointX);
                annotationModel.setPointY(pointY);
                // 设置多页插入模式的页码列表
                annotationModel.setPages(newPages);
                annotationModel.setOesName(oesName);
                annotationModel.setSealId(sealId);
                annotationModel.setPassword(password);
                // 设置印章边界
                annotationModel.setBoundary(targetBox);
                // 旋转中心
                float[] xyPage = ofdView.getZoomXYPage(firstPage, targetBox.centerX(), targetBox.centerY());
                annotationModel.setRotateCenterX(xyPage[0]);
                annotationModel.setRotateCenterY(xyPage[1]);

                annotationModel.setDrawBox(true);
                View operationView = createOperationView(annotationModel, firstPage);
                annotationModel.setView(operationView);
                ofdView.setAnnotationModel(annotationModel);
                ofdView.setOperateView(operationView);

                break;
        }
    }

    /**
     * 添加文字批注并立即保存
     *
     * @param page      页码
     * @param textMode  文字模式（2 对应模式 33，其余对应模式 27）
     * @param x         插入点X（未指定边界时使用）
     * @param y         插入点Y（未指定边界时使用）
     * @param boundary  批注边界，可为空
     * @param text      文字内容
     * @param fontName  字体名称
     * @param fontSize  字号
     * @param fontColor 文字颜色
     * @param bgColor   背景颜色
     * @param stroke    是否描边
     * @param italic    是否斜体
     * @param bold      是否粗体
     * @param underline 是否下划线
     */
    public void addTextAnnotation(int page, int textMode, float x, float y, RectF boundary, String text,
                                  String fontName, float fontSize, int fontColor, int bgColor, boolean stroke,
                                  boolean italic, boolean bold, boolean underline) {
        if (TextUtils.isEmpty(text)) {
            LogUtil.log("AnnotationManager", "文字不存在！");
            return;
        }
        // A page of -1 or at or beyond the page count is ignored without notice.
        if (page != -1 && page < ofdView.getPageCount()) {
            int mode = 27;
            // textMode 2 selects mode 33 and any other value mode 27; handleFreeTouch and
            // handleTouchDown treat 27 and 33 differently from other modes.
            if (textMode == 2) {
                mode = 33;
            }
            // The ratio is taken from page 0's sizes whatever page is targeted: the on-screen
            // optimal width divided by the document width.
            float[] mapPagesWH = ofdView.getMapPagesWH().get(0);
            float[] mapPagesWHOptimal = ofdView.getMapOptimalPagesWH().get(0);
            if (mapPagesWH != null && mapPagesWHOptimal != null) {
                float radio = ofdView.toCurrentScale(mapPagesWHOptimal[0]) / mapPagesWH[0];
                // Without a boundary, a 1 × 1 box at (x, y) is used.
                RectF textBox = boundary == null ? new RectF(x, y, x + 1.0F, 1.0F + y) : boundary;
                AnnotationModel annotationModel = new AnnotationModel(page, mode, 0, 0.0F, radio);
                annotationModel.setNoSave(false);
                annotationModel.setDrawBox(true);
                annotationModel.setBoundary(textBox);
                annotationModel.setTextContent(text);
                annotationModel.setFontName(fontName);
                annotationModel.setFontSize(fontSize);
                annotationModel.setSignType(ofdView.getSignType());
                annotationModel.setSignFontSize(ofdView.getSignFontSize());
                annotationModel.setFontColor(fontColor);
                annotationModel.setBgColor(bgColor);
                annotationModel.setTextMode(textMode);
                annotationModel.setStroke(stroke);
                annotationModel.setItalic(italic);
                annotationModel.setBold(bold);
                annotationModel.setUnderline(underline);
                // 签名信息：1=用户名加时间，2=时间加签名图片
                if (ofdView.getSignType() != 0) {
                    if (ofdView.getSignType() == 1 && !TextUtils.isEmpty(ofdView.getUserName())) {
                        String time = new SimpleDateFormat(ofdView.getSignFormat()).format(new Date(System.currentTimeMillis()));
                        annotationModel.setSignNameInfo(ofdView.getUserName() + " " + time);
                    } else if (ofdView.getSignType() == 2) {
                        annotationModel.setSignNameInfo(new SimpleDateFormat(ofdView.getSignFormat())
                                .format(new Date(System.currentTimeMillis())));
                        Bitmap signBitmap = ofdView.getSignBitmap();
                        RectF signRectF = ofdView.getSignRectF();
                        if (signBitmap != null && !signBitmap.isRecycled() && signRectF != null) {
                            // 按签名图片比例适配签名区域
                            float imgRatio = (float) signBitmap.getWidth() / signBitmap.getHeight();
                            float boxRatio = signRectF.width() / signRectF.height();
                            float width;
                            float height;
                            if (imgRatio > boxRatio) {
                                width = signRectF.width();
                                height = width / imgRatio;
                            } else if (imgRatio == boxRatio) {
                                width = signRectF.width();
                                height = signRectF.height();
                            } else if (imgRatio < boxRatio) {
                                width = imgRatio * signRectF.height();
                                height = signRectF.height();
                            } else {
                                height = 0.0F;
                                width = 0.0F;
                            }
                            RectF signRect = new RectF(0.0F, 0.0F, width, height);
                            annotationModel.setSignPic(signBitmap);
                            annotationModel.setSignRectF(signRect);
                        }
                    }
                }
                // Unlike the image and seal paths, the model and toolbar are installed on the view
                // first and then saveAnnotationModel is called straight away.
                View operationView = createOperationView(annotationModel, page);
                annotationModel.setView(operationView);
                ofdView.setAnnotationModel(annotationModel);
                ofdView.setOperateView(operationView);
                ofdView.saveAnnotationModel();
            }
        }
    }

    /**
     * 创建批注操作视图（顶部工具栏）
     */
    private View createOperationView(AnnotationModel annotationModel, int pageIndex) {
        // 优先使用外部自定义的操作视图
        View view = ofdView.getAnnotOperationView(annotationModel);
        // A view supplied by the host replaces the default toolbar, and none of the listeners
        // below are attached to it.
        if (view != null) {
            return view;
        }
        // 创建默认操作视图（删除/分享/编辑等按钮）
        LayoutInflater inflater = LayoutInflater.from(ofdView.getContext());
        View operationView = inflater.inflate(AnnotationResources.LayoutRes.operation, null);
        TextView deleteView = operationView.findViewById(AnnotationResources.IdRes.delete);
        TextView shareView = operationView.findViewById(AnnotationResources.IdRes.share);
        TextView facadeView = operationView.findViewById(AnnotationResources.IdRes.facade);
        TextView copyView = operationView.findViewById(AnnotationResources.IdRes.copy);
        TextView maskView = operationView.findViewById(AnnotationResources.IdRes.mask);
        TextView editView = operationView.findViewById(AnnotationResources.IdRes.edit);
        TextView lookView = operationView.findViewById(AnnotationResources.IdRes.look);
        // The listener captures this method's model and pageIndex, so it acts on the annotation
        // the toolbar was built for even if the view's current model changes later.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RectF boundary = null;
                if (annotationModel != null) {
                    boundary = annotationModel.getBoundary();
                }
                // Without a boundary a click does nothing, not even closing the toolbar.
                if (boundary == null) {
                    return;
                }
                int id = v.getId();
                // 删除按钮
                if (id == AnnotationResources.IdRes.delete) {
                    // Unsaved models are just cleared from the view; saved ones are deleted from
                    // the document by page and id.
                    if (annotationModel.isNoSave()) {
                        ofdView.clearAnnotationModel();
                    } else {
                        ofdView.deleteAnnotation(pageIndex, annotationModel.getId());
                    }
                } else if (id == AnnotationResources.IdRes.share) {
                } else if (id == AnnotationResources.IdRes.copy) {
                } else if (id == AnnotationResources.IdRes.facade) {
                } else if (id == AnnotationResources.IdRes.mask) {
                } else if (id == AnnotationResources.IdRes.edit) {
                } else if (id == AnnotationResources.IdRes.look) {
                }
                // Each click that got past the boundary check ends by closing the toolbar,
                // whichever button was pressed.
                ofdView.disappearAnnotationOperation();
            }
        };
        deleteView.setOnClickListener(onClickListener);
        shareView.setOnClickListener(onClickListener);
        facadeView.setOnClickListener(onClickListener);
        copyView.setOnClickListener(onClickListener);
        maskView.setOnClickListener(onClickListener);
        editView.setOnClickListener(onClickListener);
        lookView.setOnClickListener(onClickListener);
        // 以下模式显示删除按钮
        int mode = annotationModel.getMode();
        // Listed modes make the delete button visible; for other modes its visibility is whatever
        // the layout sets.
        switch (mode) {
            case 8:
            case 9:
            case 10:
            case 11:
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 26:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 7:
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                deleteView.setVisibility(View.VISIBLE);
                break;
        }
        return operationView;
    }

    /**
     * 创建文字选择模式的操作视图
     */
    private View createSelectOperationView(AnnotationModel annotationModel) {
        // Toolbar for the mode-5 text selection; a view supplied by the host takes priority, as in
        // createOperationView.
        View view = ofdView.getAnnotOperationView(annotationModel);
        if (view != null) {
            return view;
        }
        LayoutInflater inflater = LayoutInflater.from(ofdView.getContext());
        View operationView = inflater.inflate(AnnotationResources.LayoutRes.operation_select, null);
        TextView deleteView = operationView.findViewById(AnnotationResources.IdRes.delete);
        TextView copyView = operationView.findViewById(AnnotationResources.IdRes.copy);
        TextView shareView = operationView.findViewById(AnnotationResources.IdRes.share);
        TextView highlightView = operationView.findViewById(AnnotationResources.IdRes.highlight);
        TextView underlineView = operationView.findViewById(AnnotationResources.IdRes.underline);
        TextView lineThroughView = operationView.findViewById(AnnotationResources.IdRes.lineThrough);
        TextView remarkView = operationView.findViewById(AnnotationResources.IdRes.remark);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除按钮
                if (v.getId() == AnnotationResources.IdRes.delete) {
                    // Delete removes the selection model; this listener does not close the
                    // toolbar.
                    ofdView.clearAnnotationModel();
                } else if (v.getId() == AnnotationResources.IdRes.copy) {
                } else if (v.getId() == AnnotationResources.IdRes.share) {
                } else if (v.getId() == AnnotationResources.IdRes.highlight) {
                } else if (v.getId() == AnnotationResources.IdRes.underline) {
                } else if (v.getId() == AnnotationResources.IdRes.lineThrough) {
                } else if (v.getId() == AnnotationResources.IdRes.remark) {
                }
            }
        };
        deleteView.setOnClickListener(onClickListener);
        copyView.setOnClickListener(onClickListener);
        shareView.setOnClickListener(onClickListener);
        highlightView.setOnClickListener(onClickListener);
        underlineView.setOnClickListener(onClickListener);
        lineThroughView.setOnClickListener(onClickListener);
        remarkView.setOnClickListener(onClickListener);
        deleteView.setVisibility(View.VISIBLE);
        return operationView;
    }

    /**
     * 选取点击位置的文字，进入文字选择模式
     */
    public boolean handleTextSelect(MotionEvent event) {
        // Ignored while a drag is in progress, so the model being edited is not replaced.
        if (editing) {
            return false;
        }
        updateContentOffset();
        float[] docXYPage = ofdView.getDocXYPage(event.getX(), event.getY());
        if (docXYPage == null) {
            return false;
        }
        int pageIndex = (int) docXYPage[2];
        if (pageIndex != -1) {
            // 创建选择区域，获取范围内的文本
            RectF boundry = new RectF(docXYPage[0] - 0.25f, docXYPage[1] - 0.25f,
                    docXYPage[0] + 0.25f, docXYPage[1] + 0.25f);
            // A 0.5 × 0.5 square around the tap point picks up the words touching it.
            List<OFDText> listWords = ofdView.getDocumentTextInfo(pageIndex, boundry, 0);
            if (listWords == null) {
                return false;
            }
            // Words are trimmed and joined only to check that some non-blank text was hit; the
            // joined string is not stored.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < listWords.size(); i++) {
                OFDText ofdTextOJ = listWords.get(i);
                try {
                    String text = ofdTextOJ.getText().trim();
                    if (!TextUtils.isEmpty(text)) {
                        buffer.append(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no text nothing changes and false is returned. Otherwise any open toolbar is
            // closed and a mode-5 model holding the full word list becomes the view's model.
            if (!TextUtils.isEmpty(buffer.toString())) {
                ofdView.disappearAnnotationOperation();
                /* 创建文字选择批注模型 */
                int mode = 5;
                int paintColor = ofdView.getPaintColor(mode);
                float paintWidth = ofdView.getPaintWidth(mode);
                float radio = ofdView.getPageRadio(pageIndex);
                AnnotationModel annotationModel = new AnnotationModel(pageIndex, mode, paintColor, paintWidth, radio);
                // The selection toolbar is only attached to the model; setOperateView is not
                // called here.
                View operationView = createSelectOperationView(annotationModel);
                annotationModel.setView(operationView);
                annotationModel.setOfdTexts(listWords);
                annotationModel.setFill(true);
                annotationModel.setDrawBox(true);
                annotationModel.setBoundary(boundry);
                ofdView.setAnnotationModel(annotationModel);
                return true;
            }
        }
        return false;
    }

    /**
     * 处理拖拽移动事件
     * 包含拖拽、缩放、旋转三种操作的处理逻辑
     */
    private void handleDragMove(MotionEvent event) {
        // Edits act on the model currently held by the view; without one the event is ignored.
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model == null) {
            return;
        }
        // 获取当前有效边界和角度（临时模式使用temp值，否则使用原始值）
        RectF dstRect = null;
        double theta;
        // When the model reports a temporary change, edits read and write the temp boundary, angle
        // and rotation centre, and ACTION_UP settles the result.
        if (model.isTempChange()) {
            dstRect = model.getTemBoundary();
            theta = model.getTempTheta();
        } else {
            dstRect = model.getBoundary();
            theta = model.getTheta();
        }
        pageIndex = model.getPage();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (ofdView.getParent() != null) {
                    // Stops parent scrolling for the whole drag; ACTION_UP releases it.
                    ofdView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Text selection: the box is first snapped to span from the first word's top-left
                // to the last word's bottom-right, so the drag starts from the exact selection.
                if (dragMode == 2) {
                    List<OFDText> listWords = model.getOfdTexts();
                    if (listWords != null && listWords.size() > 0) {
                        RectF start = listWords.get(0).getBoundary();
                        RectF end = listWords.get(listWords.size() - 1).getBoundary();
                        dstRect.left = start.left;
                        dstRect.top = start.top;
                        dstRect.right = end.right;
                        dstRect.bottom = end.bottom;
                        model.setBoundary(dstRect);
                    }
                    // 调整放大镜位置
                    MagnifierModel magnifierModel = null;
                    // The magnifier sits 100 px below the finger for the start handle (0) and 100
                    // px above it for the end handle (7); other handles get none.
                    if (handleIndex == 0) {
                        magnifierModel = new MagnifierModel(pageIndex, ofdView.getSelectBitmap(pageIndex), event.getX(), event.getY() + 100);
                    } else if (handleIndex == 7) {
                        magnifierModel = new MagnifierModel(pageIndex, ofdView.getSelectBitmap(pageIndex), event.getX(), event.getY() - 100);
                    }
                    ofdView.setMagnifierModel(magnifierModel);
                } else {
                    model.setModify(true);
                    // For a body drag or rotation, the box is shifted by the difference between
                    // its centre's zoomed position and that position rotated by theta about the
                    // stored rotation centre, divided by the page ratio to get document units. The
                    // rotated point becomes the new rotation centre.
                    if (handleIndex == -1 || handleIndex == 10) {
                        float[] zoomXYPage = ofdView.getZoomXYPage(pageIndex, dstRect.centerX(), dstRect.centerY());
                        float rotateX = model.getRotateCenterX();
                        float rotateY = model.getRotateCenterY();
                        PointF centerPointRotate = new PointF(rotateX, rotateY);
                        PointF pointPreviousRotate = new PointF(zoomXYPage[0], zoomXYPage[1]);
                        PointF pointPreviousRotateNew = AnnotationUtils.rotatePoint(pointPreviousRotate, centerPointRotate, theta);
                        float radio = ofdView.getPageRadio(pageIndex);
                        float offsetX = (zoomXYPage[0] - pointPreviousRotateNew.x) / radio;
                        float offsetY = (zoomXYPage[1] - pointPreviousRotateNew.y) / radio;
                        dstRect.left -= offsetX;
                        dstRect.top -= offsetY;
                        dstRect.right -= offsetX;
                        dstRect.bottom -= offsetY;
                        model.setRotateCenterX(pointPreviousRotateNew.x);
                        model.setRotateCenterY(pointPreviousRotateNew.y);
                        if (handleIndex == 10) {
                            // Rotation shows the angle indicator from the first touch.
                            RotateDegreeModel degreeModel = new RotateDegreeModel(pageIndex, pointPreviousRotateNew.x, pointPreviousRotateNew.y, theta);
                            ofdView.setRotateDegreeModel(degreeModel);
                        }
                    }
                }
                // Same content-space conversion as in handleTouchDown, so the first move measures
                // from the actual down point.
                lastX = event.getX() - ofdView.getContentRect().left + contentOffsetX;
                lastY = event.getY() - ofdView.getContentRect().top + contentOffsetY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                model.setChangeBoundary(true);
                // Pixel deltas in content space divided by pageScale give document units.
                float upX = event.getX() - ofdView.getContentRect().left + contentOffsetX;
                float upY = event.getY() - ofdView.getContentRect().top + contentOffsetY;
                float offsetX = (upX - lastX) / pageScale;
                float offsetY = (upY - lastY) / pageScale;

                if (dragMode == 2) {
                    float[] mapPagesWHOptimal = ofdView.getMapOptimalPagesWH().get(pageIndex);
                    if (mapPagesWHOptimal == null) {
                        return;
                    }
                    boolean isSwipeVertical = ofdView.isSwipeVertical();
                    float pageTop = 0, pageStartX = 0, pageEndY = 0, pageEndX = 0;

                    // Screen bounds of the page: vertical scrolling uses the page's top and
                    // horizontal gap, horizontal scrolling its left offset and vertical gap. The
                    // selection only follows the finger while it is inside these bounds.
                    if (isSwipeVertical) {
                        pageTop = ofdView.getVerticalPageTop(pageIndex) + ofdView.getContentRect().top;
                        pageEndY = pageTop + ofdView.toCurrentScale(mapPagesWHOptimal[1]);
                        float gabW = ofdView.calculateGabW(pageIndex, true) + ofdView.getContentRect().left;
                        pageStartX = gabW;
                        pageEndX = pageStartX + ofdView.toCurrentScale(mapPagesWHOptimal[0]);
                    } else {
                        float horizontalPageLeft = ofdView.getHorizontalPageLeft(pageIndex) + ofdView.calculateGabW(pageIndex, true) + ofdView.getContentRect().left;
                        pageStartX = horizontalPageLeft;
                        pageTop = ofdView.calculateGabW(pageIndex, false) + ofdView.getContentRect().top;
                        pageEndY = pageTop + ofdView.toCurrentScale(mapPagesWHOptimal[1]);
                        pageEndX = pageStartX + ofdView.toCurrentScale(mapPagesWHOptimal[0]) + ofdView.calculateGabW(pageIndex, true);
                    }
                    if (upX > pageStartX && upX < pageEndX && upY > pageTop && upY < pageEndY) {
                        // 根据当前拖拽留下的边框获取对应的文本
                        RectF newRect = adjustBoundary(dstRect, offsetX, offsetY, 0, theta);
                        List<OFDText> listWords = ofdView.getDocumentTextInfo(pageIndex, newRect, 0);
                        // When the trial rectangle holds no words, a 2-unit sliver at the fixed
                        // end is queried instead so the anchor word stays selected. The box keeps
                        // its old size and lastX/lastY are not advanced, so the offset keeps
                        // growing from the last good point until words are found.
                        if (listWords == null || listWords.size() == 0) {
                            RectF bounds = null;
                            if (handleIndex == 0) {
                                bounds = new RectF(dstRect.right - 2, dstRect.bottom - 2, dstRect.right, dstRect.bottom);
                            } else if (handleIndex == 7) {
                                bounds = new RectF(dstRect.left, dstRect.top, dstRect.left + 2, dstRect.bottom + 2);
                            }
                            listWords = ofdView.getDocumentTextInfo(pageIndex, bounds, 0);
                            if (listWords != null) {
                                model.setOfdTexts(listWords);
                            }
                            newRect = dstRect;
                        } else {
                            lastX = upX;
                            lastY = upY;
                            model.setOfdTexts(listWords);
                        }
                        // The result goes to the temp or original boundary, matching where it was
                        // read from.
                        if (model.isTempChange()) {
                            model.setTemBoundary(newRect);
                        } else {
                            model.setBoundary(newRect);
                        }
                        ofdView.setAnnotationModel(model);
                    }
                    // 调整放大镜位置
                    if (dragMode == 2) {
                        MagnifierModel magnifierModel = null;
                        if (handleIndex == 0) {
                            magnifierModel = new MagnifierModel(pageIndex, ofdView.getSelectBitmap(pageIndex), event.getX(), event.getY() + 100);
                        } else if (handleIndex == 7) {
                            magnifierModel = new MagnifierModel(pageIndex, ofdView.getSelectBitmap(pageIndex), event.getX(), event.getY() - 100);
                        }
                        ofdView.setMagnifierModel(magnifierModel);
                    }
                } else {
                    if (handleIndex == 10) { // 旋转
                        // 根据触点相对边界中心的位置计算旋转角度
                        float[] realXYPage = ofdView.getRealXYPage(upX - ofdView.getContentRect().left,
                                upY - ofdView.getContentRect().top, pageIndex);
                        // The angle is measured clockwise from straight up around the box centre,
                        // in radians within [0, 2π). Examples: a finger straight above the centre
                        // gives 0, to the right at the same height π/2, straight below π, and to
                        // the left just above the centre about 3π/2.
                        if (realXYPage[2] == pageIndex) {
                            float centerX = dstRect.centerX();
                            float centerY = dstRect.centerY();
                            float dx = realXYPage[0] - centerX;
                            float dy = realXYPage[1] - centerY;
                            if (realXYPage[1] < centerY) {
                                if (realXYPage[0] < centerX) {
                                    theta = 2 * Math.PI - Math.atan(dx / dy);
                                } else {
                                    theta = -Math.atan(dx / dy);
                                }
                            } else if (realXYPage[1] >= centerY) {
                                theta = Math.PI - Math.atan(dx / dy);
                            }
                            // An angle whose whole-degree part is 0 snaps to exactly 0, so a
                            // near-upright drag leaves the annotation unrotated.
                            double newTheta = (int) Math.toDegrees(theta) == 0 ? 0.0 : theta;
                            if (model.isTempChange()) {
                                model.setTempTheta(newTheta);
                            } else {
                                model.setTheta(newTheta);
                            }
                            RotateDegreeModel degreeModel = new RotateDegreeModel(pageIndex,
                                    model.getRotateCenterX(), model.getRotateCenterY(), newTheta);
                            ofdView.setRotateDegreeModel(degreeModel);
                        }
                    } else {
                        RectF adjustBoundary;
                        if (handleIndex == -1) { // 整体拖拽
                            adjustBoundary = adjustBoundary(dstRect, offsetX, offsetY, 0, theta);
                            // The rotation centre follows the moved box's centre, stored in the
                            // temp or original fields to match the boundary.
                            float[] zoomXYPage = ofdView.getZoomXYPage(pageIndex, adjustBoundary.centerX(), adjustBoundary.centerY());
                            if (model.isTempChange()) {
                                model.setTempRotateCenterX(zoomXYPage[0]);
                                model.setTempRotateCenterY(zoomXYPage[1]);
                            } else {
                                model.setRotateCenterX(zoomXYPage[0]);
                                model.setRotateCenterY(zoomXYPage[1]);
                            }
                        } else { // 缩放：将位移换算到未旋转坐标系
                            float rotateX = model.getRotateCenterX();
                            float rotateY = model.getRotateCenterY();
                            PointF centerPointRotate = new PointF(rotateX, rotateY);

                            // The current point and lastX/lastY both become screen position minus
                            // content origin minus scroll offset before conversion, so the two
                            // page points share one frame.
                            float x = event.getX() - ofdView.getContentRect().left - ofdView.getCurrentXOffset();
                            float y = event.getY() - ofdView.getContentRect().top - ofdView.getCurrentYOffset();
                            float[] realXYPage = ofdView.getRealXYPage(x, y, pageIndex);
                            PointF pointCurrent = new PointF(realXYPage[0], realXYPage[1]);

                            float xx = lastX - ofdView.getContentRect().left;
                            float yy = lastY - ofdView.getContentRect().top;
                            float[] realXYPagePrevious = ofdView.getRealXYPage(xx, yy, pageIndex);
                            PointF pointPrevious = new PointF(realXYPagePrevious[0], realXYPagePrevious[1]);

                            // Rotating both points by 2π − theta about the rotation centre undoes
                            // the annotation's rotation, so the offset is measured along the box's
                            // own axes. For theta 0 the offsets are plain page deltas.
                            double thetaTemp = 2 * Math.PI - theta;

                            PointF pointCurrentRotate = AnnotationUtils.rotatePoint(pointCurrent, centerPointRotate, thetaTemp);
                            PointF pointPreviousRotate = AnnotationUtils.rotatePoint(pointPrevious, centerPointRotate, thetaTemp);
                            offsetX = pointCurrentRotate.x - pointPreviousRotate.x;
                            offsetY = pointCurrentRotate.y - pointPreviousRotate.y;
                            adjustBoundary = adjustBoundary(dstRect, offsetX, offsetY, 0, theta);
                        }
                        if (model.isTempChange()) {
                            model.setTemBoundary(adjustBoundary);
                        } else {
                            model.setBoundary(adjustBoundary);
                        }
                        // Only moves and resizes advance the reference point; rotation works from
                        // the absolute finger position.
                        lastX = upX;
                        lastY = upY;
                    }
                }
                // The view is redrawn after each move, whichever branch ran.
                ofdView.redraw();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (ofdView.getParent() != null) {
                    ofdView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                //隐藏放大镜
                ofdView.setMagnifierModel(null);
                ofdView.setRotateDegreeModel(null);
                // 按旋转中心修正边界
                float rotateCenterX;
                float rotateCenterY;
                // The final boundary, angle and rotation centre come from the temp values when
                // they are in use.
                if (model.isTempChange()) {
                    dstRect = model.getTemBoundary();
                    theta = model.getTempTheta();
                    rotateCenterX = model.getTempRotateCenterX();
                    rotateCenterY = model.getTempRotateCenterY();
                } else {
                    dstRect = model.getBoundary();
                    theta = model.getTheta();
                    rotateCenterX = model.getRotateCenterX();
                    rotateCenterY = model.getRotateCenterY();
                }
                // The same centre correction as on ACTION_DOWN settles the box after the gesture.
                // The corrected centre is written to the original rotation-centre fields even when
                // temp values were edited.
                float[] zoomXYPage = ofdView.getZoomXYPage(pageIndex, dstRect.centerX(), dstRect.centerY());
                PointF centerPointRotate = new PointF(rotateCenterX, rotateCenterY);
                PointF pointPreviousRotate = new PointF(zoomXYPage[0], zoomXYPage[1]);
                PointF pointPreviousRotateNew = AnnotationUtils.rotatePoint(pointPreviousRotate, centerPointRotate, theta);
                float radio = ofdView.getPageRadio(pageIndex);
                float offsetX = (zoomXYPage[0] - pointPreviousRotateNew.x) / radio;
                float offsetY = (zoomXYPage[1] - pointPreviousRotateNew.y) / radio;
                dstRect.left -= offsetX;
                dstRect.top -= offsetY;
                dstRect.right -= offsetX;
                dstRect.bottom -= offsetY;

                model.setRotateCenterX(pointPreviousRotateNew.x);
                model.setRotateCenterY(pointPreviousRotateNew.y);
                model.setChangeBoundary(false); // 结束边界修改状态
                // Unsaved models are only redrawn. Saved ones are written, then reloaded from the
                // document by id and rebuilt through AnnotationModelFactory with a new toolbar, so
                // the view's model matches what was stored.
                if (model.isNoSave()) {
                    ofdView.redraw();
                } else {
                    ofdView.saveAnnotationModel();
                    // 更新批注模型，确保与原始数据一致
                    OFDAnnotation ofdAnnotation = ofdView.getOFDAnnotationByID(pageIndex, model.getId());
                    if (ofdAnnotation != null) {
                        AnnotationModel newAnnotationModel = AnnotationModelFactory.create(ofdView, ofdView.getDocument(), ofdAnnotation);
                        View operationView = createOperationView(newAnnotationModel, pageIndex);
                        newAnnotationModel.setView(operationView);
                        ofdView.setAnnotationModel(newAnnotationModel);
                        ofdView.setOperateView(operationView);
                    }
                }
                // Clears the drag state that handleTouchDown set, so handleTouch goes back to
                // dispatching by mode on the next event.
                pageIndex = -1;
                editing = false;
                handleIndex = -1;
                dragMode = 0;
                // Turned on in handleTouchDown when a drag starts.
                ofdView.enableAnnotationRendering(false);
                break;
            }
        }
    }

    /**
     * Applies a drag offset in document units to dstRect according to handleIndex and dragMode.
     * Returns a new rectangle, or dstRect itself when the move is refused; refused or clipped
     * movement is added to residualX/Y. marginEdge is an inset from each page edge, and the
     * callers here pass 0.
     */
    private RectF adjustBoundary(RectF dstRect, float offsetX, float offsetY, float marginEdge, double theta) {
        // Movement opposite to a stored residual pays it back first. Example: residualX -12 and
        // offsetX 5 leave residualX -7 and apply 0; a further 10 brings residualX to 3 and applies
        // 3.
        if (residualX < 0 && offsetX > 0) {
            residualX += offsetX;
            offsetX = residualX > 0 ? residualX : 0;
        } else if (residualX > 0 && offsetX < 0) {
            residualX += offsetX;
            offsetX = residualX < 0 ? residualX : 0;
        }
        if (residualY < 0 && offsetY > 0) {
            residualY += offsetY;
            offsetY = residualY > 0 ? residualY : 0;
        } else if (residualY > 0 && offsetY < 0) {
            residualY += offsetY;
            offsetY = residualY < 0 ? residualY : 0;
        }

        RectF dst = new RectF();
        // Body drag: every edge moves by the offset, keeping the size.
        if (handleIndex == -1) { // 整体移动
            dst.left = dstRect.left + offsetX;
            dst.top = dstRect.top + offsetY;
            dst.right = dstRect.right + offsetX;
            dst.bottom = dstRect.bottom + offsetY;
        } else {
            // Proportional scaling: a corner moves along one axis and the other follows by the
            // current aspect ratio. Example for handle 7: a 100 × 50 box (ratio 2) and offsetY 10
            // move the bottom by 10 and the right by 20, giving 120 × 60. Handles 1, 3, 4 and 6
            // move a single edge.
            if (dragMode == 3) {  //等比例缩放
                switch (handleIndex) {
                    case 0: {
                        // Handle 0 is driven by offsetY only: offsetY 10 on a 100 × 50 box moves
                        // the top by 10 and the left by 20, giving 80 × 40.
                        float scaleX = dstRect.width() / dstRect.height();
                        dst.right = dstRect.right;
                        dst.top = dstRect.top + offsetY;
                        dst.left = dstRect.left + offsetY * scaleX;
                        dst.bottom = dstRect.bottom;
                        // If either side would fall to MIN_SIZE or below, the whole offset is
                        // banked in the residual and the box is returned unchanged.
                        if (dstRect.width() - offsetY * scaleX <= AnnotationConstants.MIN_SIZE || dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            residualY += offsetY;
                            return dstRect;
                        }
                        break;
                    }
                    case 1: {
                        if (dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                            residualY += offsetY;
                            return dstRect;
                        }
                        dst.top = dstRect.top + offsetY;
                        dst.bottom = dstRect.bottom;
                        dst.left = dstRect.left;
                        dst.right = dstRect.right;
                        break;
                    }
                    case 2: {
                        float scaleX = dstRect.width() / dstRect.height();
                        dst.right = dstRect.right - offsetY * scaleX;
                        dst.top = dstRect.top + offsetY;
                        dst.left = dstRect.left;
                        dst.bottom = dstRect.bottom;
                        if (dstRect.width() - offsetY * scaleX <= AnnotationConstants.MIN_SIZE || dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            residualY += offsetY;
                            return dstRect;
                        }
                        break;
                    }
                    case 3: {
                        if (dstRect.width() - offsetX <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            return dstRect;
                        }
                        dst.left = dstRect.left + offsetX;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 4: {
                        if (dstRect.width() + offsetX <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            return dstRect;
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right + offsetX;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 5: {
                        // Handle 5 is driven by offsetX: the bottom moves by offsetX ×
                        // height/width in the opposite sense to the left edge, keeping the ratio.
                        float scaleY = dstRect.height() / dstRect.width();
                        dst.bottom = dstRect.bottom - offsetX * scaleY;
                        dst.left = dstRect.left + offsetX;
                        dst.right = dstRect.right;
                        dst.top = dstRect.top;
                        if (dstRect.width() - offsetX <= AnnotationConstants.MIN_SIZE || dstRect.height() - offsetX * scaleY <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            residualY += offsetY;
                            return dstRect;
                        }
                        break;
                    }
                    case 6: {
                        dst.bottom = dstRect.bottom + offsetY;
                        dst.left = dstRect.left;
                        dst.right = dstRect.right;
                        dst.top = dstRect.top;
                        if (dstRect.height() + offsetY <= AnnotationConstants.MIN_SIZE) {
                            residualY += offsetY;
                            return dstRect;
                        }
                        break;
                    }
                    case 7: {
                        float scaleX = dstRect.width() / dstRect.height();
                        dst.left = dstRect.left;
                        dst.bottom = dstRect.bottom + offsetY;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right + offsetY * scaleX;
                        if (dstRect.width() + offsetY * scaleX <= AnnotationConstants.MIN_SIZE || dstRect.height() + offsetY <= AnnotationConstants.MIN_SIZE) {
                            residualX += offsetX;
                            residualY += offsetY;
                            return dstRect;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Proportional results that leave the page are refused outright, with the offset
                // banked, instead of being clipped by the edge clamp below.
                float[] pagesWH = ofdView.getMapPagesWH().get(pageIndex);
                if (dst.left < 0 || dst.top < 0 || dst.right > pagesWH[0] || dst.bottom > pagesWH[1]) { // 超出边界返回
                    residualX += offsetX;
                    residualY += offsetY;
                    return dstRect;
                }
            } else {
                // Free resizing: handles 0, 2, 5 and 7 move two edges, handles 1, 3, 4 and 6 one
                // edge, and 8 and 9 move the top-left or bottom-right with no size check. In
                // text-selection mode only handles 0 and 7 are checked, against a height of 0.5
                // instead of MIN_SIZE.
                switch (handleIndex) {
                    case 0: {
                        if (dragMode == 2) {
                            if (dstRect.height() - offsetY <= 0.5) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        } else {
                            if (dstRect.width() - offsetX <= AnnotationConstants.MIN_SIZE || dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left + offsetX;
                        dst.top = dstRect.top + offsetY;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 1: {
                        if (dragMode != 2) {
                            if (dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top + offsetY;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 2: {
                        if (dragMode != 2) {
                            if (dstRect.width() + offsetX <= AnnotationConstants.MIN_SIZE || dstRect.height() - offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top + offsetY;
                        dst.right = dstRect.right + offsetX;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 3: {
                        if (dragMode != 2) {
                            if (dstRect.width() - offsetX <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left + offsetX;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 4: {
                        if (dragMode != 2) {
                            if (dstRect.width() + offsetX <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right + offsetX;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 5: {
                        if (dragMode != 2) {
                            if (dstRect.width() - offsetX <= AnnotationConstants.MIN_SIZE || dstRect.height() + offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left + offsetX;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom + offsetY;
                        break;
                    }
                    case 6: {
                        if (dragMode != 2) {
                            if (dstRect.height() + offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom + offsetY;
                        break;
                    }
                    case 7: {
                        if (dragMode == 2) {
                            if (dstRect.height() + offsetY <= 0.5) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        } else {
                            if (dstRect.width() + offsetX <= AnnotationConstants.MIN_SIZE || dstRect.height() + offsetY <= AnnotationConstants.MIN_SIZE) {
                                residualX += offsetX;
                                residualY += offsetY;
                                return dstRect;
                            }
                        }
                        dst.left = dstRect.left;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right + offsetX;
                        dst.bottom = dstRect.bottom + offsetY;
                        break;
                    }
                    case 8: {
                        dst.left = dstRect.left + offsetX;
                        dst.top = dstRect.top + offsetY;
                        dst.right = dstRect.right;
                        dst.bottom = dstRect.bottom;
                        break;
                    }
                    case 9: {
                        dst.left = dstRect.left;
                        dst.top = dstRect.top;
                        dst.right = dstRect.right + offsetX;
                        dst.bottom = dstRect.bottom + offsetY;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // Final clamp to the page inset by marginEdge/2: a body drag is shifted back keeping its
        // size, a resize just clips the edge, and the overflow goes to the residual. Example: on a
        // 595-wide page, a 30-wide box dragged to left 580 ends with right 595, left 565 and
        // residualX raised by 15.
        float[] pagesWH = ofdView.getMapPagesWH().get(pageIndex);
        if (dst.left < marginEdge / 2) {
            float width = dst.width();
            float left = dst.left;
            dst.left = marginEdge / 2;
            residualX += left - dst.left;
            if (handleIndex == -1) {
                dst.right = dst.left + width;
            }
        }
        if (dst.top < marginEdge / 2) {
            float height = dst.height();
            float top = dst.top;
            dst.top = marginEdge / 2;
            residualY += top - dst.top;
            if (handleIndex == -1) {
                dst.bottom = dst.top + height;
            }
        }
        if (dst.right > pagesWH[0] - marginEdge / 2) {
            float width = dst.width();
            float right = dst.right;
            dst.right = pagesWH[0] - marginEdge / 2;
            residualX += right - dst.right;
            if (handleIndex == -1) {
                dst.left = dst.right - width;
            }
        }
        if (dst.bottom > pagesWH[1] - marginEdge / 2) {
            float height = dst.height();
            float bottom = dst.bottom;
            dst.bottom = pagesWH[1] - marginEdge / 2;
            residualY += bottom - dst.bottom;
            if (handleIndex == -1) {
                dst.top = dst.bottom - height;
            }
        }
        return dst;
    }

    /**
     * 处理触摸按下事件
     * 识别用户点击的是批注的哪个控制点或区域
     */
    public void handleTouchDown(MotionEvent event) {
        updateContentOffset();
        // Residuals from a previous drag are cleared so a new gesture starts with no banked
        // movement.
        residualY = 0;
        residualX = 0;
        float upX = event.getX() - ofdView.getContentRect().left + contentOffsetX;
        lastX = upX;
        float upY = event.getY() - ofdView.getContentRect().top + contentOffsetY;
        lastY = upY;
        // pageIndex and pageScale come from this down point; handleDragMove later overwrites
        // pageIndex with the model's page.
        pageIndex = getPageIndex(upX, upY);
        float[] mapPagesWH = ofdView.getMapPagesWH().get(pageIndex);
        float[] mapPagesWHOptimal = ofdView.getMapOptimalPagesWH().get(pageIndex);
        // Without size data for the page, editing stays off and the touch starts no drag.
        if (mapPagesWH == null || mapPagesWHOptimal == null) {
            return;
        }
        pageScale = ofdView.toCurrentScale(mapPagesWHOptimal[0]) / mapPagesWH[0];

        AnnotationModel annotationModel = ofdView.getAnnotationModel();
        // Expects the view to hold a selected model with its operation points.
        int mode = annotationModel.getMode();
        List<RectF> listOperationPoints = annotationModel.getListOperationPoints();
        // Text selection (mode 5): the first operation point is the start handle (0) and any other
        // point the end handle (7). The loop does not stop on a hit, so when several points
        // contain the touch the last one decides.
        if (mode == 5) {
            for (RectF rectF : listOperationPoints) {
                if (rectF.contains(upX, upY)) {
                    ofdView.enableAnnotationRendering(true);
                    int indexP = listOperationPoints.indexOf(rectF);
                    if (indexP == 0) {
                        handleIndex = indexP;
                    } else {
                        handleIndex = 7;
                    }
                    editing = true;
                    dragMode = 2;
                    if (!annotationModel.isNoSave()) {
                        // Saved models get openTemp with the chosen handle before editing starts;
                        // unsaved models are edited directly.
                        annotationModel.openTemp(handleIndex);
                    }
                }
            }
        } else {
            String type = annotationModel.getType();
            // Stamps, watermarks and mode-7 paths scale proportionally (3), except in modes 27 and
            // 33; everything else resizes freely (1).
            if ("Stamp".equals(type) || "Watermark".equals(type) ||
                    ("Path".equals(type) && mode == 7)) {
                dragMode = 3;
                if (mode == 33 || mode == 27) {
                    dragMode = 1;
                }
            } else {
                dragMode = 1;
            }

            // The rotation handle at index 10 is tested first so it wins where it overlaps another
            // handle; lists shorter than 11 have none.
            if (listOperationPoints.size() >= 11) { // 有旋转控制点
                RectF rectFRotate = listOperationPoints.get(10);
                if (rectFRotate != null && rectFRotate.contains(upX, upY)) {
                    editing = true;
                    ofdView.enableAnnotationRendering(true);
                    handleIndex = listOperationPoints.indexOf(rectFRotate);
                    if (!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                    return;
                }
            }
            // 其余控制点
            for (RectF rectF : listOperationPoints) {
                if (rectF == null) {
                    continue;
                }
                if (rectF.contains(upX, upY)) {
                    editing = true;
                    ofdView.enableAnnotationRendering(true);
                    handleIndex = listOperationPoints.indexOf(rectF);
                    if (!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                    return;
                }
            }
            // The body test maps the document boundary through the page matrix into the touch's
            // space and tests against the bounding box of the result.
            RectF boundry = annotationModel.getBoundary();
            Path selectPath = new Path();
            selectPath.addRect(boundry, Path.Direction.CCW);
            Matrix matrix = ofdView.getMatrix(pageIndex);
            selectPath.transform(matrix);
            RectF rectF = new RectF();
            selectPath.computeBounds(rectF, true);
            // Only some dash flags allow dragging by the body: 1, 3 and 4, or 0 in mode 30. Flag 2
            // gets the precise line test in document coordinates; any other case leaves editing
            // false, so the touch starts no drag.
            int dashFlag = annotationModel.getDashFlag();
            // 包围盒命中判断
            if (rectF.contains(upX, upY) && (dashFlag == 1 || dashFlag == 3 || dashFlag == 4
                    || (annotationModel.getMode() == 30 && dashFlag == 0))) {
                editing = true;
                handleIndex = -1;
                if (!annotationModel.isNoSave()) {
                    annotationModel.openTemp(handleIndex);
                }
                ofdView.enableAnnotationRendering(true);
            } else if (dashFlag == 2) {
                // dashFlag 为 2 时按线段精确命中检测
                float[] docXYPage = ofdView.getDocXYPage(event.getX(), event.getY());
                if (docXYPage == null) {
                    return;
                }
                PointF pointF = new PointF(docXYPage[0], docXYPage[1]);
                // The boundary's corners serve as the line's endpoints, as stored by
                // handleShapeTouch for line modes.
                if (hitTestLine(boundry.left, boundry.top, boundry.right, boundry.bottom, pointF)) {
                    editing = true;
                    handleIndex = -1;
                    if (!annotationModel.isNoSave()) {
                        annotationModel.openTemp(handleIndex);
                    }
                    ofdView.enableAnnotationRendering(true);
                }
            }
        }
    }
}
