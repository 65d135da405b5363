/*
 * Shows an OFD document inside a RelativeLayout and passes most paging, zooming, drawing and
 * annotation work to a PageManager. Scroll and zoom animations go to an AnimationManager, revision
 * marks to a RevisionPanel, and the undo and redo history of annotation changes to a
 * RecoverManager. A document is opened through fromFile, which returns a LoadBuilder; its load
 * call recycles the view and starts a DocumentOpenTask on the view's own thread pool. openComplete
 * then starts a RenderingTask and hands the Document to PageManager. Edits go to the Document,
 * record old and new annotation snapshots in the RecoverManager, and repaint the touched page area
 * through updateBoundary, while a child pen host view takes handwriting.
 */
package com.dorvador.ofdview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.pen.AnnoPath;
import com.dorvador.widgets.EbenWriteView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.AnnoChangeListener;
import taurus.AnnoEditListener;
import taurus.AnnoPenHost;
import taurus.AnimationManager;
import taurus.AnnotationUtils;
import taurus.ByteDocumentSource;
import taurus.CacheManager2;
import taurus.CustomOperationListener;
import taurus.DocumentLoadListener;
import taurus.DocumentOpenTask;
import taurus.DocumentSource;
import taurus.DoubleTouchListener;
import taurus.ErrorListener2;
import taurus.FileDocumentSource;
import taurus.FullscreenListener;
import taurus.JumpCallback;
import taurus.LoadCompleteListener;
import taurus.Logger4;
import taurus.ModeListener;
import taurus.OffsetChangeListener;
import taurus.OnRenderCallback;
import taurus.PageChangeListener;
import taurus.PageManager;
import taurus.PageScrollListener;
import taurus.ReadyCallback;
import taurus.RecoverManager;
import taurus.RecoveryChangeListener;
import taurus.RenderingTask;
import taurus.RevisionPanel;
import taurus.SingleTouchListener;
import taurus.ThumbnailChangedListener;

/**
 * openComplete and onError are marked as overrides, so the open task reports its result through
 * them. Nearly every public method here either forwards to one of the helpers created in init or
 * calls getDocument() and forwards to the loaded Document.
 */
public class OFDView extends RelativeLayout implements DocumentLoadListener, OnRenderCallback {

    /**
     * Interaction modes handed to PageManager through setMode and read back by getMode;
     * handWriteDone switches back to MODE_NONE after turning strokes into annotations.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_HIGH_LIGHT = 1;

    public static final int MODE_UNDER_LINE = 2;

    public static final int MODE_DELETE_LINE = 3;

    public static final int MODE_WAVE_LINE = 4;

    public static final int MODE_SELECT_TEXT = 5;

    /**
     * MODE_PEN is the one mode whose paint width and color are read and written on the pen host
     * instead of PageManager; see setPaintWidth, getPaintWidth, setPaintColor and getPaintColor.
     */
    public static final int MODE_PEN = 7;

    public static final int MODE_RECTANGLE = 8;

    public static final int MODE_OVAL = 9;

    public static final int MODE_LINE = 10;

    public static final int MODE_ARROW = 11;

    public static final int MODE_ERASER = 12;// 橡皮擦

    public static final int MODE_REMARK = 15;// 备注

    public static final int MODE_REVISE = 16;// 修订

    public static final int MODE_REVISE_HIGH_LIGHT = 17;// 修订高亮

    public static final int MODE_REVISE_DELETE_LINE = 18;// 修订删除

    public static final int MODE_REVISE_INSERT = 19;// 修订

    public static final int MODE_REVISE_REPLACE = 20;// 修订
    public static final int MODE_REVISE_MOVE_OUT = 21;// 修订
    public static final int MODE_REVISE_MOVE_IN = 22;// 修订

    public static final int MODE_STAMP = 28;//电子印章
    public static final int MODE_SIGN_NAME = 29;//签名文字
    public static final int MODE_SIGN_PIC = 30;//签名图片
    public static final int MODE_WATER_MARK = 31;//水印
    public static final int MODE_PURPOSE = 32;

    /**
     * Default dash for annotation boxes: DashPathEffect takes alternating on and off lengths, so 3
     * drawn units are followed by 2 blank ones, with the pattern started 1 unit in.
     * setBoxPathEffect replaces it and redraws.
     */
    private PathEffect boxPathEffect = new DashPathEffect(new float[]{3, 2}, 1);
    private float[] dashPattern;// 虚线风格

    public static final int MODE_PEN_PIC = 34;//批注画笔
    public static final int MODE_RECT_PEN = 25;//矩形笔
    public static final int MODE_INSERT_PIC = 26; //插入图片
    public static final int MODE_INSERT_TEXT = 27; // 插入文本
    public static final int MODE_AREA_TEXT = 33;//区域文字高亮
    // 箭头类型
    private int arrowType = ARROW_0;

    /**
     * Arrow style values kept in arrowType by setArrowType; setAnnotArrowType writes one onto an
     * existing annotation model and saves it.
     */
    public static final int ARROW_0 = 0;

    public static final int ARROW_1 = 1;

    public static final int ARROW_2 = 2;

    public static final int ARROW_3 = 3;

    public static final int ARROW_4 = 4;

    public static final int ARROW_5 = 5;

    /**
     * Starts as a PenWriteView added as a child in init; initEbenView swaps in an EbenWriteView.
     * Every method in this class that uses it checks it for null first.
     */
    private AnnoPenHost penWriteView; // 手写View
    /**
     * Compared against the pen host's getPenMode in isPenWriteTouch and isFingerWriteTouch.
     */
    public static final int WRITE_PEN_MODE = 3;// 手写笔模式
    public static final int WRITE_FINGER_MODE = 5;// 手写指模式

    // 签名类型
    public static final int SIGN_EMPTY = 0;    // 空

    /**
     * Sign type values stored by setSignType and returned by getSignType; nothing else in this
     * class reads them.
     */
    public static final int SIGN_TEXT = 1;

    public static final int SIGN_PIC = 2;

    /**
     * True once recycle has run. loadDocument refuses to start unless it is true, and onDraw and
     * onSizeChanged skip page work while it is set. It starts false, so LoadBuilder.load calls
     * recycle before loading.
     */
    private boolean recycled = false;

    /**
     * Painted behind the pages in onDraw only when the view has no background drawable.
     */
    private int backgroundColor = Color.LTGRAY;

    /**
     * Kept so recycle can cancel an open that is still running.
     */
    private DocumentOpenTask loadTask;

    /**
     * Thread pool shared by the open task and the rendering task. It is shut down on detach and in
     * release; release then creates a new one through init.
     */
    private ExecutorService executor;
    /**
     * Helpers created in init, each given this view. pageManager is created only on the first init
     * and survives release; the others are replaced when release runs init again.
     */
    private AnimationManager animationManager;
    private PageManager pageManager;
    private RevisionPanel reviseManager;

    /**
     * Last size seen by onSizeChanged, used to drop calls that repeat the same size.
     */
    private int viewWidth, viewHeight;
    /**
     * Stored by setFill and returned by isFill; nothing else in this class reads it.
     */
    private boolean fill;
    /**
     * Stored by setAutoValid and returned by isAutoValid only.
     */
    private boolean autoValid;

    /**
     * Set on an ACTION_DOWN inside the content rect and cleared on any ACTION_UP or when the
     * finger leaves the rect. Events inside the rect are forwarded only while it is set.
     */
    private boolean touchInside;
    /**
     * This view's own copy of the latest event inside the content rect, kept so a synthetic up can
     * be sent when the finger leaves.
     */
    private MotionEvent lastTouchEvent;

    /**
     * 资源库项目
     */
    private String project;

    /**
     * 签名类型 0：空签名；1：文字签名；2：图片签名
     */
    private int signType;

    /**
     * 签名图片
     */
    private Bitmap signBitmap;
    /**
     * Set together with signBitmap by setSignBitmp and returned by getSignRectF.
     */
    private RectF signRectF;

    /**
     * Set through LoadBuilder and called at the end of openComplete, after PageManager has the
     * document.
     */
    private LoadCompleteListener loadCompleteListener;

    /**
     * Only stored and returned through useBestQuality and isBestQuality in this class.
     */
    private boolean bestQuality = false;
    /**
     * Starts true and stays so until openComplete, and release sets it back. So isLoadError is
     * also true for a view that has not finished opening a document.
     */
    private boolean loadError = true;

    /**
     * 文档加载出现异常监听
     */
    private ErrorListener2 errorListener;

    /**
     * 自己定义的水印View，可灵活调整其属性
     */
    private View waterMarkView;

    /**
     * 批注交互最后的保存标识
     */
    private boolean autoCleanAnnotMode = true;

    /**
     * Only stored and returned here; enableDoubleTap is the call that reaches PageManager.
     */
    private boolean doubleTabScale = true;// 双击是否可以放大

    /**
     * Created anew in every openComplete and cancelled by recycle. stopRender and
     * getRenderingAsyncTask use it, so it is null until the first open completes.
     */
    private RenderingTask mRenderingAsyncTask;

    /**
     * Pushed into PageManager by setBoxColor; tempBoxColor, by contrast, is only stored here.
     */
    private int boxColor = Color.RED;

    private int tempBoxColor = Color.parseColor("#30000000");

    /**
     * Gesture distances stay -1 until setGestureDistance supplies them, and are returned by their
     * getters.
     */
    private int portraitDistance = -1;

    private int landscapeDistance = -1;

    /**
     * Replaced in init with the display's densityDpi. This starting value remains only in edit
     * mode, where init returns early.
     */
    private float dpi = 96f;

    /**
     * These flags, together with longPressOperateAnno, clickEmptySave and penModeEnableMove, are
     * only stored and returned through their accessors; no method in this class acts on them.
     */
    private boolean autoVoiceLocation;

    private boolean longPressOperateAnno;

    private boolean clickEmptySave = true;

    private boolean penModeEnableMove;
    /**
     * 批注的操作View
     */
    private View operateView;

    /**
     * Default sign text size and date pattern returned by getSignFontSize and getSignFormat. The
     * pattern uses SimpleDateFormat letters, giving year/month/day.
     */
    private float signFontSize = 5.56f;

    private String signFormat = "yyyy/MM/dd";
    /**
     * Set by onSizeChanged after a real size change and not cleared anywhere in this class.
     */
    public boolean mIsOnsizeChange = false;
    /**
     * History of annotation changes used by undo and redo. It is created in init and created again
     * by release, and it is cleared by reset and by any successful save.
     */
    public RecoverManager mRecoverManager;


    /**
     * All constructors chain to the three-argument one, which calls init with release false, so a
     * new PageManager is made.
     */
    public OFDView(Context context) {
        this(context, null);
    }

    public OFDView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public OFDView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, false);
    }

    /**
     * Builds the helpers. release is true only when called from release(); then the existing
     * PageManager is kept, and the pool, animation manager, revision panel and recover manager are
     * replaced. The pen host is created and added only if there is none, so a later init keeps the
     * current one.
     */
    private void init(Context context, boolean release) {
        // The layout editor preview gets no helpers. onDraw and onSizeChanged also return early in
        // edit mode, so they never touch the missing managers.
        if (isInEditMode()) return;

        // A ViewGroup skips onDraw by default; clearing that flag lets this layout paint pages and
        // revisions itself.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        dpi = displayMetrics.densityDpi;
        // A cached pool creates threads as needed, so the open and rendering tasks can run at the
        // same time.
        executor = Executors.newCachedThreadPool();

        animationManager = new AnimationManager(this);

        if (!release) {
            pageManager = new PageManager(this);
        }

        reviseManager = new RevisionPanel(this);

        mRecoverManager = new RecoverManager(this);

        // PaintFlagsDrawFilter clears the first set of flags and sets the second. Here it clears
        // none and turns on anti-aliasing and bitmap filtering for everything onDraw paints.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        if (penWriteView == null) {
            penWriteView = new PenWriteView(getContext());
            addView((View) penWriteView);
        }
    }

    // 抗锯齿setDrawFilter
    private PaintFlagsDrawFilter drawFilter;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call runs even for repeated sizes; only this view's own reaction is filtered
        // below.
        super.onSizeChanged(w, h, oldw, oldh);

        // A call with the same width and height as last time returns before anything else, so
        // PageManager only relays out on a real change.
        if (viewWidth == w && viewHeight == h) {
            return;
        }

        // The new size is stored even when recycled or in edit mode, so that size is not seen as a
        // change on a later call.
        viewWidth = w;
        viewHeight = h;

        if (isInEditMode() || recycled) return;

        // Running scroll, fling and zoom animations are stopped before PageManager recomputes its
        // layout, so none keeps moving toward offsets worked out for the old size.
        animationManager.stopAll();

        pageManager.onSizeChanged(w, h, oldw, oldh);

        mIsOnsizeChange = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onEvented = false;
        // Only events inside PageManager's content rect are consumed. The return value is true
        // only for them, so an event outside the rect is left to other handlers.
        if (AnnotationUtils.contains(event, getContentRect())) {
            // The previous copy is recycled before a new one is taken, so exactly one pooled copy
            // of the latest inside event is held.
            if (lastTouchEvent != null) {
                lastTouchEvent.recycle();
            }
            lastTouchEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchInside = true;
            }
            // A move that enters the rect without a down inside it is copied but not forwarded, so
            // PageManager never sees a gesture start mid-stroke.
            if (touchInside) {
                pageManager.onTouchEvent(event);
            }
            onEvented = true;
        } else if (touchInside && lastTouchEvent != null) {
            // 手指移出内容区域时补发抬起事件
            lastTouchEvent.setAction(MotionEvent.ACTION_UP);
            // The stored copy was just rewritten to ACTION_UP at its last inside position. A fresh
            // copy of it is sent, so PageManager sees the gesture end inside the rect rather than
            // at the outside point.
            event = MotionEvent.obtain(lastTouchEvent);
            touchInside = false;
            pageManager.onTouchEvent(event);
        }
        // This checks the event after the swap above, so both a real up and the synthetic one end
        // the gesture and the next down starts fresh.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInside = false;
        }
        return onEvented;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) return;

        // The anti-aliasing filter is set before anything is drawn, so the background, pages and
        // revisions all use it.
        canvas.setDrawFilter(drawFilter);

        // A background drawable, if set, replaces backgroundColor.
        Drawable background = getBackground();
        if (background == null) {
            canvas.drawColor(backgroundColor);
        } else {
            background.draw(canvas);
        }

        // After recycle only the background is painted; pages and revisions are drawn by
        // PageManager and then RevisionPanel, so revision marks land on top of the pages.
        if (recycled) return;

        // 绘制页面
        pageManager.onDraw(canvas);
        // 绘制修订
        reviseManager.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tear-down order: shut the pool, cancel tasks and reset through recycle, let PageManager
        // detach, close the document, then free the sign bitmap through
        // AnnotationUtils.recycleBitmap. Any exception is printed only, so
        // super.onDetachedFromWindow is still reached.
        try {
            Logger4.d("OFDView", "onDetachedFromWindow: ");
            executor.shutdown();
            recycle();
            pageManager.onDetachedFromWindow();
            close();

            AnnotationUtils.recycleBitmap(signBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Flags the change in PageManager before the current spot is captured below.
        pageManager.setConfigurationChanged(true);

        // The negated offsets give the content position of the view's top-left corner. getXYPage
        // finds the page there, and -1, meaning no page, falls back to the current page.
        int midPage = getXYPage(-getCurrentXOffset(), -getCurrentYOffset(), false);
        midPage = midPage == -1 ? getCurrentPage() : midPage;
        // getRealXYPage returns page-local x and y plus the page index as a float. The index is
        // cast back, and all three are stored as PageManager's default position, so the same spot
        // can be shown after the new layout.
        float[] midLocation = getRealXYPage(-getCurrentXOffset(), -getCurrentYOffset(), midPage);

        pageManager.setDefaultRealXYPage(midLocation[0], midLocation[1], (int) midLocation[2]);
    }

    /**
     * @return 获取到Document
     */
    public Document getDocument() {
        return pageManager.getDocument();
    }

    /**
     * 通过文件源加载文档
     *
     * @param file     文档文件源
     * @param password 文档密码
     * @return 加载对象
     */
    public LoadBuilder fromFile(File file, String password) {
        // Wraps the file and password in a FileDocumentSource for a new LoadBuilder; nothing is
        // opened until load is called on that builder.
        return new LoadBuilder(new FileDocumentSource(file, password));
    }

    /**
     * 通过字节流文件源加载文档
     *
     * @param bytes    文档字节流文件源
     * @param password 文档密码
     * @return 加载对象
     */
    public LoadBuilder fromFile(byte[] bytes, String password) {
        // Same as the file overload, with the bytes and password wrapped in a ByteDocumentSource.
        return new LoadBuilder(new ByteDocumentSource(bytes, password));
    }

    /**
     * 加载文档
     *
     * @param documentSource 文档源
     */
    private void loadDocument(DocumentSource documentSource) {
        // Callers must recycle first. LoadBuilder.load does so, which is why this check passes on
        // a first load even though recycled starts false.
        if (!recycled) {
            throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        }

        // The flag is cleared before the task starts, so any further load must go through recycle
        // again.
        recycled = false;
        loadTask = new DocumentOpenTask(this, documentSource, this, this);
        // Runs on this view's own pool. The view is passed for three arguments, and it implements
        // both DocumentLoadListener and OnRenderCallback.
        loadTask.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Reapplies the default page, scaling permission and swipe direction, then asks PageManager to
     * reload. A running fling is stopped first so it cannot move the view during the reload.
     */
    public void reload(int defaultPage, boolean swipeVertical, boolean enableScale) {
        animationManager.stopFling();
        setDefaultPage(defaultPage);
        enabledScale(enableScale);
        setSwipeVertical(swipeVertical);
        pageManager.reload();
    }

    /**
     * Used after pages are deleted. reset clears PageManager state and the undo history; then the
     * same Document is handed back through setDocument, as on a first open.
     */
    private void reloadDocument() {
        reset();
        animationManager.stopFling();
        setDefaultPage(getCurrentPage());
        pageManager.setDocument(getDocument());
    }

    @Override
    public void openComplete(Document document) {
        // Cleared here, so isLoadError reports success from now on.
        this.loadError = false;
        // A new RenderingTask is started on the shared pool before the document reaches
        // PageManager, and the task is kept for stopRender and recycle.
        mRenderingAsyncTask = new RenderingTask(this);
        mRenderingAsyncTask.executeOnExecutor(executor, new Void[0]);

        pageManager.setDocument(document);
        // Bookmark labels are built only when they are visible, and the load listener is notified
        // last.
        if (pageManager.isBookmarkVisible()) {
            updateBookMark();
        }

        if (loadCompleteListener != null) {
            loadCompleteListener.onLoadComplete();
        }
    }

    @Override
    public void onError(Throwable t) {
        // The error is printed and passed to the ErrorListener2 set through LoadBuilder, if any;
        // loadError stays true.
        t.printStackTrace();
        if (errorListener != null) {
            errorListener.onLoadError(t);
        }
    }

    public boolean isLoadError() {
        return loadError;
    }

    /**
     * 重绘
     */
    public void redraw() {
        // Only invalidates, so onDraw runs again on a later frame.
        this.invalidate();
    }

    public void redrawWrites() {
        // The pen host is relaid out only while it has a parent view.
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.updateLayout();
        }
    }

    public void initEbenView() {
        // The old host is removed only if it has a parent view.
        if (penWriteView != null && penWriteView.getParentView() != null) {
            removeView((View) penWriteView);
        }
        // The new host fills this layout and is added after the existing children, so it is drawn
        // above them.
        penWriteView = new EbenWriteView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((View) penWriteView).setLayoutParams(params);
        addView((View) penWriteView);

        if (penWriteView instanceof EbenWriteView) {
            ((EbenWriteView) penWriteView).clear();
        }
    }

    public void showEbenPenIconOnTaskBar(boolean show) {
        // Icon visibility is changed only while the pen host has a parent view.
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.setPenIconVisible(show);
        }
    }

    public void setProject(String project) {
        // Only stored and returned by getProject.
        this.project = project;
    }

    /**
     * 第三方水印提供（可灵活定义水印图片）
     */
    public void setThirdPartWalterMark(Bitmap bitmap) {
        pageManager.setThirdPartWaterMark(bitmap);
    }

    /**
     * 设置自定义的水印View
     *
     * @param markView 水印的View
     */
    public void setWaterMarkView(View markView, ReadyCallback readyCallback) {
        // A null view is ignored, and any current water mark view is kept.
        if (markView == null)
            return;
        // The previous water mark view is removed before the new one takes its place.
        if (waterMarkView != null && waterMarkView.getParent() != null) {
            removeView(waterMarkView);
        }
        // A View can have only one parent, and addView throws if it still has one, so the new view
        // is first detached from its old layout.
        if (markView != null && markView.getParent() != null) {
            ViewGroup parent = (ViewGroup) markView.getParent();
            parent.removeView(markView);
        }
        waterMarkView = markView;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waterMarkView.setLayoutParams(params);
        addView(waterMarkView);
        // The ready callback is posted through the water mark view, so it runs later on the main
        // thread instead of inside this call.
        waterMarkView.post(new Runnable() {
            @Override
            public void run() {
                if (readyCallback != null) {
                    readyCallback.onReady();
                }
            }
        });
    }

    public String getProject() {
        return project;
    }

    public int getPageCount() {
        return pageManager.getPageCount();
    }

    // 设置滚动的默认位置(x,y)
    public void setDefalutRealXYPage(float realx, float realy, int pageIndex) {
        pageManager.setDefaultRealXYPage(realx, realy, pageIndex);
    }

    public void setOfdViewBackgroundColor(int backgroundColor) {
        // Only stored. It shows on the next onDraw, and only when no background drawable is set,
        // so call redraw for an immediate change.
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置目录标签的可见状态
     */
    public void bookmarkVisible(boolean visible) {
        // PageManager's visibility flag also decides whether openComplete and the bookmark edit
        // methods rebuild the labels.
        pageManager.setBookmarkVisible(visible);
    }

    /**
     * 添加、删除、编辑书签后需要调用该方法，刷新OFDView书签标签内容
     */
    public void updateBookMark() {
        pageManager.updateBookMark();
    }

    // ================================ 全文语义 ================================

    public void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> list) {
        pageManager.setCurrentSemantics(list);
    }

    public void jumpToCurrentSemantic() {
        pageManager.jumpToCurrentSemantic();
    }

    public void clearSemantics() {
        pageManager.clearSemantics();
    }


    public void setMode(int mode) {
        pageManager.setMode(mode);
    }

    public void zoomTo(float zoom) {
        pageManager.zoomTo(zoom);
    }

    public int getMode() {
        return pageManager.getMode();
    }

    /**
     * 设置批注画笔粗细
     *
     * @param mode  批注模式
     * @param width 画笔粗细
     */
    public void setPaintWidth(int mode, float width) {
        // Pen mode goes to the pen host, and nothing is set if there is none. Other modes go to
        // PageManager, and this view is invalidated so the change shows.
        if (mode == MODE_PEN) {
            if (penWriteView != null)
            penWriteView.setPenWidth(width);
        } else {
            pageManager.setPaintWidth(mode, width);
            redraw();
        }
    }

    /**
     * 获取当前批注画笔粗细
     *
     * @param mode 批注模式
     * @return 当前批注画笔粗细
     */
    public float getPaintWidth(int mode) {
        // Without a pen host, pen width reads as 1; other modes are always read from PageManager.
        if (mode == MODE_PEN) {
            if (penWriteView != null)
               return penWriteView.getPenWidth();
            else return 1f;
        } else
            return pageManager.getPaintWidth(mode);
    }

    /**
     * 设置橡皮大小
     *
     * @param eraseWidth 橡皮大小
     */
    public void setEraserWidth(int eraseWidth) {
        // The eraser size is carried in the pen host's pen style value; without a host,
        // getEraserWidth reports 1.
        if (penWriteView != null)
            penWriteView.setPenStyle(eraseWidth);
    }

    /**
     * 获取当前橡皮大小
     *
     * @return 当前橡皮大小
     */
    public int getEraserWidth() {
        if (penWriteView != null)
            return penWriteView.getPenStyle();
        else return 1;
    }

    /**
     * 设置批注画笔颜色
     *
     * @param mode  批注模式
     * @param color 批注画笔颜色
     */
    public void setPaintColor(int mode, int color) {
        // Same split as setPaintWidth: pen mode to the pen host, other modes to PageManager
        // followed by a redraw.
        if (mode == MODE_PEN) {
            if (penWriteView!=null)
                penWriteView.setPenColor(color);
        } else {
            pageManager.setPaintColor(mode, color);
            redraw();
        }
    }

    /**
     * 获取当前批注画笔颜色
     *
     * @param mode 批注模式
     * @return 当前批注画笔颜色
     */
    public int getPaintColor(int mode) {
        // Without a pen host, pen color reads as a fixed ARGB value.
        if (mode == MODE_PEN) {
            if (penWriteView != null)
                return  penWriteView.getPenColor();
            else return 0xff0000ff;
        } else
            return pageManager.getPaintColor(mode);
    }

    /**
     * 设置选中的搜索文字颜色
     *
     * @param searchColor 颜色
     */
    public void setSearchSelectColor(int searchColor) {
        pageManager.setSearchSelectColor(searchColor);
    }

    /**
     * 设置普通的搜索文字颜色
     *
     * @param searchColor 颜色
     */
    public void setSearchNormalColor(int searchColor) {
        pageManager.setSearchNormalColor(searchColor);
    }

    /**
     * 获取选中的搜索文字颜色
     */
    public int getSearchSelectColor() {
        return pageManager.getSearchSelectColor();
    }

    /**
     * 获取普通的搜索文字颜色
     */
    public int getSearchNormalColor() {
        return pageManager.getSearchNormalColor();
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        // Only stored and returned by isFill.
        this.fill = fill;
    }

    /**
     * @return 当前OFDView的页码，从0开始
     */
    public int getCurrentPage() {
        return pageManager.getCurrentPage();
    }

    /**
     * 获取某一页的宽高
     *
     * @param pageIndex 页码
     * @return 宽高float数组【 宽度：float[0] 、高度： float[1]】
     */
    public float[] getPageWH(int pageIndex) {
        // Null when no document is loaded; otherwise the Document's page width and height.
        if (getDocument() != null)
            return getDocument().getPageWH(pageIndex);
        else
            return null;
    }

    /**
     * @param x  x坐标
     * @param y  y坐标
     * @return 实际页面坐标：float[0] = x、float[1] = y、float[2] = index
     */
    public float[] getDocXYPage(float x, float y) {
        // View coordinates become content coordinates by removing the content rect origin and the
        // scroll offset. With x 300, a content left of 20 and an x offset of -500, realX is 300 -
        // 20 + 500 = 780. A null result means no page lies under the point.
        float realX = x - getContentRect().left - getCurrentXOffset();
        float realY = y - getContentRect().top - getCurrentYOffset();
        int pageIndex = getXYPage(realX, realY, false);
        return pageIndex == -1 ? null : getRealXYPage(realX, realY, pageIndex);
    }

    /**
     * 根据页码跳转到特定页
     *
     * @param page 跳转的页码，从0开始
     */
    public void jumpTo(int page, boolean smooth) {
        // Jumps with the given smoothness and no callback.
        pageManager.jumpTo(page, smooth, null);
    }

    /**
     * 根据页码跳转到特定页
     *
     * @param page 跳转的页码，从0开始
     */
    public void jumpTo(final int page, JumpCallback jumpCallback) {
        // This overload always animates and reports the jump to jumpCallback.
        pageManager.jumpTo(page, true, jumpCallback);
    }

    /**
     * 是否为自动校验
     *
     * @param autoValid
     */
    public void setAutoValid(boolean autoValid) {
        this.autoValid = autoValid;
    }

    public boolean isAutoValid() {
        return autoValid;
    }

    /**
     * 是否隐藏批注
     *
     * @hide
     */
    public boolean isHideAnnotation() {
        return pageManager.isHideAnnotation();
    }

    /**
     * 是否批注可交互
     *
     * @hide
     */
    public boolean isEnabledClickAnnot() {
        return pageManager.isEnabledClickAnnot();
    }

    /**
     * 设置批注是否可交互
     *
     * @param enabledClickAnnot 是否可交互
     * @hide
     */
    public void enabledClickAnnot(boolean enabledClickAnnot) {
        pageManager.enabledClickAnnot(enabledClickAnnot);
    }

    /**
     * 等高浏览
     */
    public void equalHeightMode() {
        // With vertical scrolling this only animates back to zoom 1 about the content centre.
        if (isSwipeVertical()) {
            startZoomAnimation(getContentRect().width() / 2F, getContentRect().height() / 2F, 1F);
        } else {
            // Map.get returns null when page 0 has no entry, and then nothing happens.
            float[] pageWidth = getMapOptimalPagesWH().get(0);
            if (pageWidth == null) {
                return;
            }
            // The first page's optimal height sets the zoom: a content height of 1600 over a page
            // height of 1000 gives 1.6. That value also becomes the minimum zoom before the
            // animation starts.
            float zoomTo = getContentRect().height() / pageWidth[1];
            setMinZoom(zoomTo);
            startZoomAnimation(getContentRect().width() / 2F, getContentRect().height() / 2F, zoomTo);
        }
    }

    /**
     * 等宽浏览
     */
    public void equalWidthMode() {
        // Works like equalHeightMode but fits the width.
        if (isSwipeVertical()) {
            startZoomAnimation(getContentRect().width() / 2F, getContentRect().height() / 2F, 1F);
        } else {
            float[] pageWidth = getMapOptimalPagesWH().get(0);
            if (pageWidth == null) {
                return;
            }

            // A content width of 1080 over a first-page width of 900 gives a zoom of 1.2, which
            // also becomes the minimum zoom.
            float zoomTo = getContentRect().width() / pageWidth[0];
            setMinZoom(zoomTo);
            startZoomAnimation(getContentRect().width() / 2F, getContentRect().height() / 2F, zoomTo);
        }
    }

    /**
     * 获取指定页码和指定矩形区域内的文字
     *
     * @param pageIndex 页码index
     * @param rectF     区域
     * @return 文字集
     */
    public List<OFDText> getDocumentTextInfo(int pageIndex, RectF rectF, int mediaInRotation) {
        // Calls getDocument() without a null check, like most of the document pass-throughs below,
        // so a document must be loaded first.
        return getDocument().getDocumentTextInfo(pageIndex, rectF, mediaInRotation);
    }

    /**
     * 获取OFDView可视区域的矩形
     *
     * @return OFDView可视区域的矩形(物理坐标)
     */
    public RectF getVisibleRectfOfdView() {
        RectF visibleRectF = new RectF();
        // The corners are in scrolled content coordinates. A content rect at (20, 40) sized 1000
        // by 1500 with offsets (-200, -3000) gives left 220, top 3040, right 1220 and bottom 4540.
        visibleRectF.left = -getCurrentXOffset() + getContentRect().left;
        visibleRectF.top = -getCurrentYOffset() + getContentRect().top;
        visibleRectF.right = visibleRectF.left + getContentRect().width();
        visibleRectF.bottom = visibleRectF.top + getContentRect().height();
        return visibleRectF;
    }

    /**
     * 添加水印
     *
     * @param canvasX       画布左上角x坐标
     * @param canvasY       画布左上角y坐标
     * @param canvasWidth   画布宽
     * @param canvasHeight  画布高
     * @param x             水印x位置
     * @param y             水印y位置
     * @param content       水印文字
     * @param pageNumbers   指定页码列表（null-全部页码）
     */
    public void addWaterMark(float canvasX,
                             float canvasY,
                             int canvasWidth,
                             int canvasHeight,
                             float x,
                             float y,
                             String content,
                             List<Integer> pageNumbers) {
        // Adds only when a document is loaded, then refreshes the affected pages. A null page list
        // goes to the Document unchanged and makes updateMultiBoundary refresh every visible page.
        if (getDocument() != null) {
            getDocument().addWaterMark(canvasX,
                    canvasY,
                    canvasWidth,
                    canvasHeight,
                    x,
                    y,
                    content,
                    pageNumbers);
            updateMultiBoundary(pageNumbers);
        }
    }

    /**
     * 添加水印
     *
     * @param imagePath     图片本地路径
     * @param imageFormat   图片格式(jpeg、jpg、png、bmp)
     * @param canvasWidth   画布宽
     * @param canvasHeight  画布高
     * @param x             水印x位置
     * @param y             水印y位置
     * @param content       水印文图
     * @param pageNumbers   指定页码列表（null:全部页码）
     */
    public void addWaterMark(String imagePath,
                             String imageFormat,
                             int canvasWidth,
                             int canvasHeight,
                             float x,
                             float y,
                             String content,
                             List<Integer> pageNumbers) {
        // Same flow as the first overload, using an image file as the water mark source.
        if (getDocument() != null) {
            getDocument().addWaterMark(
                    imagePath,
                    imageFormat,
                    canvasWidth,
                    canvasHeight,
                    x,
                    y,
                    content,
                    pageNumbers);
            updateMultiBoundary(pageNumbers);
        }
    }

    /**
     * 添加水印
     *
     * @param canvasX       画布左上角x坐标
     * @param canvasY       画布左上角y坐标
     * @param canvasWidth   画布宽
     * @param canvasHeight  画布高
     * @param bold          是否粗体
     * @param fontSize      字体大小
     * @param italic        是否斜体
     * @param fontColor     字体颜色
     * @param content       水印文字
     * @param pageNumber    指定页码列表
     */
    public void addWaterMark(float canvasX,
                             float canvasY,
                             int canvasWidth,
                             int canvasHeight,
                             boolean bold,
                             int fontSize,
                             boolean italic,
                             int fontColor,
                             String content,
                             List<Integer> pageNumber) {
        // Same add-then-refresh flow, with font style details passed to the Document.
        if (getDocument() != null) {
            getDocument().addWaterMark(
                    canvasX,
                    canvasY,
                    canvasWidth,
                    canvasHeight,
                    bold,
                    fontSize,
                    italic,
                    fontColor,
                    content,
                    pageNumber);
            updateMultiBoundary(pageNumber);
        }
    }

    /**
     * 添加水印
     *
     * @param imagePath     图片本地路径
     * @param imageFormat   图片格式(jpeg、jpg、png、bmp)
     * @param canvasWidth   画布宽
     * @param canvasHeight  画布高
     * @param bold          是否粗体
     * @param fontSize      字体大小
     * @param italic        是否斜体
     * @param fontColor     字体颜色
     * @param content       水印文图
     * @param pageNumber    指定页码列表
     */
    public void addWaterMark(String imagePath,
                             String imageFormat,
                             int canvasWidth,
                             int canvasHeight,
                             boolean bold,
                             int fontSize,
                             boolean italic,
                             int fontColor,
                             String content,
                             List<Integer> pageNumber) {
        // Same add-then-refresh flow for an image with font style details.
        if (getDocument() != null) {
            getDocument().addWaterMark(
                    imagePath,
                    imageFormat,
                    canvasWidth,
                    canvasHeight,
                    bold,
                    fontSize,
                    italic,
                    fontColor,
                    content,
                    pageNumber);
            updateMultiBoundary(pageNumber);
        }
    }

    /**
     * 数字签名
     *
     * @param x           隐心章X坐标
     * @param y           隐心章Y坐标
     * @param certName    证书名称（根据证书名称来获取证书路径与保护口令）
     * @param pageNumber  指定页码
     * @param fontName    字体名称
     * @param fontSize    字体大小
     * @param location    签名地点
     * @param reason      签名原因
     * @param certPath    证书路径
     * @param certCode    证书保护口令
     * @return 是否成功
     */
    public boolean signatureSign(float x,
                                 float y,
                                 String certName,
                                 int pageNumber,
                                 String fontName,
                                 int fontSize,
                                 String location,
                                 String reason,
                                 String certPath,
                                 String certCode) {

        // Needs a loaded document. On success the stamp area is estimated from the width of
        // certName at a fixed size in skewed bold text, centred on (x, y), and that page area is
        // refreshed.
        boolean b = getDocument().signatureSign(x,
                y,
                certName,
                pageNumber,
                fontName,
                fontSize,
                location,
                reason,
                certPath,
                certCode);
        if (b) {
            Paint paint = new Paint();
            paint.setTextSkewX(0.5f);
            paint.setFakeBoldText(true);
            paint.setTextSize(17.63889f);
            // FontMetrics top is negative and bottom positive relative to the baseline, so bottom
            // minus top below is the full line height.
            Paint.FontMetrics fm = paint.getFontMetrics();

            float canvasX = x;
            float canvasY = y;
            float fontTop = canvasY + fm.top;//文字上高度
            float fontBottom = canvasY + fm.bottom;//文字下高度
            float canvasHeight = fontBottom - fontTop;

            float fontWidth = paint.measureText(certName);//文字展开距离
            float canvasWidth = fontWidth;//文字展开距离

            // x and y are taken as the centre: with x 100 and a text width of 80 the box starts at
            // 60.
            float x_top = canvasX - canvasWidth / 2;
            float y_top = canvasY - canvasHeight / 2;


            float[] pageWH = getPageWH(pageNumber);
            // The box start is clamped to the page's top-left corner.
            if (x_top < 0f) {
                x_top = 0f;
            }
            if (y_top < 0f) {
                y_top = 0f;
            }
            // canvasWidth and canvasHeight become the right and bottom edges here, capped at the
            // page size. x_top 60 with width 80 gives right 140, unless 140 exceeds the page
            // width, in which case right becomes the page width.
            if ((x_top + canvasWidth) > pageWH[0]) {
                canvasWidth = pageWH[0];
            } else {
                canvasWidth = x_top + canvasWidth;
            }
            if ((y_top + canvasHeight) > pageWH[1]) {
                canvasHeight = pageWH[1];
            } else {
                canvasHeight = y_top + canvasHeight;
            }

            // RectF takes left, top, right and bottom, so the last two arguments are the edges
            // just computed, not sizes.
            RectF boundary = new RectF(x_top, y_top, canvasWidth, canvasHeight);
            updateBoundary(boundary, pageNumber, true);
        }

        return b;
    }

    /**
     * 数字签名
     *
     * @param certName      证书名称（根据证书名称来获取证书路径与保护口令）
     * @param certPath      证书路径
     * @param certCode      证书保护口令
     * @param pageNumberStr 指定页码
     * @param fontName      字体名称
     * @param fontSize      字体大小
     * @param location      签名地点
     * @param reason        签名原因
     * @param sealID        签章ID
     * @param signTips      签名时间格式
     * @return 是否成功
     */
    public boolean signatureSign(String certName, String certPath, String certCode, int pageNumberStr,
                                 String signTips, int sealID, String location, String reason,
                                 String fontName, String fontSize) {

        // On success the single page is wrapped in a list, so the shared multi-page refresh path
        // is used.
        boolean b = getDocument().signatureSign(certName, certPath, certCode, pageNumberStr, signTips, sealID, location, reason, fontName, fontSize);
        if (b) {
            List<Integer> pages = new ArrayList<>();
            pages.add(pageNumberStr);
            updateMultiBoundary(pages);
        }
        return b;
    }

    /**
     * 数字签名
     *
     * @param certName      证书名称（根据证书名称来获取证书路径与保护口令）
     * @param certPath      证书路径
     * @param certCode      证书保护口令
     * @param pageNumberStr 指定页码（null:全部页面）
     * @param fontName      字体名称
     * @param fontSize      字体大小
     * @param location      签名地点
     * @param reason        签名原因
     * @param sealID        签章ID
     * @param signTips      签名时间格式
     * @return 是否成功
     */
    public boolean signatureSign(String certName, String certPath, String certCode, List<Integer> pageNumberStr,
                                 String signTips, int sealID, String location, String reason,
                                 String fontName, String fontSize) {
        // A null page list makes updateMultiBoundary refresh the current page and every visible
        // page.
        boolean b = getDocument().signatureSign(certName, certPath, certCode, pageNumberStr, signTips, sealID, location, reason, fontName, fontSize);
        if (b) {
            updateMultiBoundary(pageNumberStr);
        }
        return b;
    }

    /**
     * 添加数字签章
     *
     * @param x          签章X坐标
     * @param y          签章Y坐标
     * @param pageNumber 指定页码
     * @param certName   证书名称
     * @param certPath   证书路径
     * @param certCode   证书保护口令
     * @return 是否添加成功
     */
    public boolean signatureSign(float x,
                                 float y,
                                 int pageNumber,
                                 String certName,
                                 String certPath,
                                 String certCode) {
        // The single page is refreshed through the same list-based path when the Document reports
        // success.
        boolean b = getDocument().signatureSign(x,
                y,
                pageNumber,
                certName,
                certPath,
                certCode);

        if (b) {
            List<Integer> pages = new ArrayList<>();
            pages.add(pageNumber);
            updateMultiBoundary(pages);
        }

        return b;
    }

    /**
     * 添加数字签章
     *
     * @param x           签章X坐标
     * @param y           签章Y坐标
     * @param pageNumbers 指定页码，null为全部页
     * @param certName    证书名称
     * @param certPath    证书路径
     * @param certCode    证书保护口令
     * @return 是否添加成功
     */
    public boolean signatureSign(float x,
                            float y,
                            List<Integer> pageNumbers,
                            String certName,
                            String certPath,
                            String certCode) {
        // Only pages that are both listed and visible are refreshed, or all visible pages when the
        // list is null.
        boolean b = getDocument().signatureSign(x,
                y,
                pageNumbers,
                certName,
                certPath,
                certCode);

        if (b) {
            updateMultiBoundary(pageNumbers);
        }

        return b;
    }

    /**
     * 添加书签
     *
     * @param pageNumber 指定页码
     * @param content    书签名称
     * @return 是否添加成功
     */
    public boolean addBookMark(int pageNumber, String content) {
        // Bookmark labels are rebuilt only after a successful change and only while they are
        // visible; removeBookMark and modifyBookMark follow the same rule.
        boolean b = getDocument().addBookMark(pageNumber, content);
        if (b && pageManager.isBookmarkVisible())
            updateBookMark();
        return b;
    }

    /**
     * 获取书签
     *
     * @return 书签列表
     */
    public List<OFDBookMark> getBookMarks() {
        // A direct pass-through to the loaded Document, as are the plugin, seal, certificate and
        // signature queries that follow.
        return getDocument().getBookMarks();
    }

    /**
     * 删除书签
     *
     * @param content 书签名称
     * @return 是否删除成功
     */
    public boolean removeBookMark(String content) {
        boolean b = getDocument().removeBookMark(content);
        if (b && pageManager.isBookmarkVisible())
            updateBookMark();
        return b;
    }

    /**
     * 书签重命名
     *
     * @param oldContent 旧书签名称
     * @param newContent 新书签名称
     * @return 是否重命名成功
     */
    public boolean modifyBookMark(String oldContent, String newContent) {
        boolean b = getDocument().modifyBookMark(oldContent, newContent);
        if (b && pageManager.isBookmarkVisible())
            updateBookMark();
        return b;
    }

    /**
     * 获取本地安装的OES插件列表
     *
     * @return OES插件列表
     */
    public List<String> getOESPlugins() {
        return getDocument().getOESPlugins();
    }

    /**
     * 指定证书获取印章列表
     *
     * @param filePath 插件完整路径(包含文件名)
     * @param certCode 证书保护口令
     * @return 印章列表
     */
    public List<Seal> getSealList(String filePath, String certCode) {
        return getDocument().getSealList(filePath, certCode);
    }

    /**
     * 获取印章图片显示数据
     *
     * @param filePath 插件完整路径(包含文件名)
     * @param certCode 证书保护口令
     * @param sealID   印章唯一ID
     * @return 印章图片信息
     */
    public SealImage getSealImage(String filePath, String certCode, String sealID) {
        return getDocument().getSealImage(filePath, certCode, sealID);
    }

    /**
     * 获取印章信息
     *
     * @param filePath 插件完整路径(包含文件名)
     * @param certCode 证书保护口令
     * @param sealID   印章唯一ID
     * @return 印章信息
     */
    public SealInfo getSealInfo(String filePath, String certCode, String sealID) {
        return getDocument().getSealInfo(filePath, certCode, sealID);
    }

    /**
     * 获取证书列表
     *
     * @param filePath 插件完整路径(包含文件名)
     * @param certCode 证书保护口令
     * @return 证书列表
     */
    public List<OesCert> getCertList(String filePath, String certCode) {
        return getDocument().getCertList(filePath, certCode);
    }

    public List<String> getPurposeAnnots() {
        return getDocument().getPurposeAnnots();
    }

    /**
     * 验证签名
     *
     * @param signatureID 签章的唯一ID
     * @return 是否验证通过
     */
    public boolean signatureVerify(String signatureID) {
        return getDocument().signatureVerify(signatureID);
    }

    /**
     * 获取签名的数量
     *
     * @return 签名数量
     */
    public int getSignaturesCount() {
        return getDocument().getSignaturesCount();
    }

    /**
     * 获取所有签名信息
     *
     * @return 所有签名信息
     */
    public List<OFDSignature> getSignaturesInfo() {
        return getDocument().getSignaturesInfo();
    }

    /**
     * 设置下划线模式显示
     *
     * @param underline 模式
     */
    public void setUnderline(Underline underline) {
        pageManager.setUnderline(underline);
    }

    /**
     * 获取当前下划线的模式
     */
    public Underline getUnderline() {
        return pageManager.getUnderline();
    }

    /**
     * 批注上下移动时是否需要自动校验语音批注方位。true：自动校准；false：不进行校准，默认为false；
     */
    public void setAutoVoiceLocation(boolean autoVoiceLocation) {
        this.autoVoiceLocation = autoVoiceLocation;
    }

    public boolean isAutoVoiceLocation() {
        return autoVoiceLocation;
    }

    /**
     * 获取原始信息
     *
     * @return 原始信息dom字符串
     */
    public String getOriginalInfo() {
        return getDocument().getOriginalInfo();
    }

    /**
     * 导出页面图片
     *
     * @param outPath    输出页面图片路径
     * @param imageName  输出图片名称
     * @param imageType  输出图片类型(jpg、png、bmp)
     * @return 是否成功
     */
    public boolean exportPictuare(String outPath,
                                  String imageName,
                                  String imageType,
                                  String pageIndexs,
                                  boolean fixedSize,
                                  float width,
                                  float height,
                                  int exportType,
                                  int mode) {
        return getDocument().exportPictuare(outPath,
                imageName,
                imageType,
                pageIndexs,
                fixedSize,
                width,
                height,
                exportType,
                mode);
    }

    /**
     * 获取当前文档此批注页码列表批注集
     *
     * @param pageIndexs 批注页码列表
     * @return 批注集
     */
    public List<OFDAnnotation> getOFDAnnotationByPages(List<Integer> pageIndexs) {
        return getDocument().getOFDAnnotationByPages(pageIndexs);
    }

    /**
     * 获取批注数量
     *
     * @param pageIndex 页码(0~n)
     * @return 批注数量
     */
    public int getOFDAnnotationCount(int pageIndex) {
        return getDocument().getOFDAnnotationCount(pageIndex);
    }

    /**
     * 获取批注集
     *
     * @param pageIndex 页码(0~n)
     * @return 批注集
     */
    public List<OFDAnnotation> getOFDAnnotationByPage(int pageIndex) {
        return getDocument().getOFDAnnotationByPage(pageIndex);
    }

    /**
     * 获取批注
     *
     * @param pageIndex 页码(0~n)
     * @param index     批注index(0~n)
     * @return 批注实例
     */
    public OFDAnnotation getOFDAnnotationByIndex(int pageIndex, int index) {
        return getDocument().getOFDAnnotationByIndex(pageIndex, index);
    }

    /**
     * 获取批注
     *
     * @param pageIndex     页码(0~n)
     * @param annotationID  批注ID
     * @return 批注实例
     */
    public OFDAnnotation getOFDAnnotationByID(int pageIndex, long annotationID) {
        return getDocument().getOFDAnnotationByID(pageIndex, annotationID);
    }

    /**
     * 删除批注
     *
     * @param pageIndex     页码(0~n)
     * @param annotationID  批注ID
     * @return 是否成功
     */
    public boolean deleteAnnotation(int pageIndex, long annotationID) {
        return deleteAnnotation(pageIndex, annotationID, true);
    }

    /**
     * 删除批注
     *
     * @param pageIndex     页码(0~n)
     * @param annotationID  批注ID
     * @return 是否成功
     */
    public boolean deleteAnnotation(int pageIndex, long annotationID, boolean saveRecord) {
        // The annotation is fetched before deletion, so its pre-delete state is available for the
        // history and its boundary for the repaint.
        OFDAnnotation oldAnnot = getOFDAnnotationByID(pageIndex, annotationID);
        boolean deleteAnnotation = getDocument().deleteAnnotation(pageIndex, annotationID);
        if (deleteAnnotation) {
            // History is recorded on every successful delete. saveRecord only decides whether the
            // old area is repainted, and that repaint passes isSave false.
            mRecoverManager.record(oldAnnot, null, 2);
            if (saveRecord) updateBoundary(oldAnnot.getBoundary(), pageIndex, false);
        }
        return deleteAnnotation;
    }

    /**
     * 添加批注
     *
     * @param page          页码(0~n)
     * @param ofdAnnotation new批注
     * @return 此批注的ID,0：失败
     */
    public long addAnnotation(int page, OFDAnnotation ofdAnnotation) {
        return addAnnotation(page, ofdAnnotation, true);
    }

    /**
     * 添加批注
     *
     * @param page           页码(0~n)
     * @param ofdAnnotaion   new批注
     * @param isRecordHistry 是否刷新批注所在区域
     * @return 此批注的ID,0：失败
     */
    public long addAnnotation(int page, OFDAnnotation ofdAnnotaion, boolean isRecordHistry) {

        // Creator, modification time and user parameters are stamped onto the annotation before it
        // is stored.
        setUserInfo(ofdAnnotaion);
        long l = getDocument().addAnnotation(page, ofdAnnotaion);
        // A return of 0 means the Document did not add it; then nothing is recorded or repainted.
        if (l != 0) {

            // The history gets no old state and the new annotation whatever isRecordHistry is;
            // that flag only decides whether the annotation's area is repainted.
            mRecoverManager.record(null, ofdAnnotaion, 1);
            if (isRecordHistry) {
                updateBoundary(ofdAnnotaion.getBoundary(), page, true);
            }

        }
        return l;
    }

    /**
     * 修改批注
     *
     * @param pageIndex       页码(0~n)
     * @param modifyAnnotaion 修改批注
     * @return
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation modifyAnnotaion) {
        return modifyAnnotation(pageIndex, modifyAnnotaion, true);
    }

    /**
     * 修改批注
     *
     * @param pageIndex       页码(0~n)
     * @param modifyAnnotaion 修改批注
     * @return
     */
    public boolean modifyAnnotation(int pageIndex, OFDAnnotation modifyAnnotaion, boolean isRecordHistry) {
        // The annotation is stamped with the current user and time before the old copy is read and
        // the change applied.
        setUserInfo(modifyAnnotaion);
        // The old state is looked up by the annotation's own page and ID rather than by pageIndex,
        // and it is read before the Document applies the change.
        OFDAnnotation oldAnnotation = getOFDAnnotationByID(modifyAnnotaion.getPage(), modifyAnnotaion.getId());

        boolean b = getDocument().modifyAnnotation(pageIndex, modifyAnnotaion);
        // Recording and repainting need both the old and the new annotation. The repaint covers
        // AnnotationUtils.union of the two boundaries, so the area the annotation moved away from
        // is redrawn too.
        if (b && oldAnnotation != null && modifyAnnotaion != null) {

            mRecoverManager.record(oldAnnotation, modifyAnnotaion, 3);
            if (isRecordHistry) {
                RectF boundary = modifyAnnotaion.getBoundary();
                boundary = AnnotationUtils.union(oldAnnotation.getBoundary(), boundary);
                updateBoundary(boundary, pageIndex, true);
            }
        }
        return b;
    }

    /**
     * 改变批注的形状
     *
     * @param pageIndex   页码(0~n)
     * @param annotationID 批注ID
     * @param matrix       transform：缩放移动等操作的矩阵
     */
    public void transformAnnot(int pageIndex,
                               long annotationID,
                               Matrix matrix) {
        // Only forwards to the Document; no history entry or repaint is made here.
        getDocument().transformAnnot(pageIndex,
                annotationID,
                matrix);
    }

    /**
     * 设置批注颜色
     *
     * @param pageIndex   页码(0~n)
     * @param annotationID 批注ID
     * @param color        颜色
     */
    public void setAnnotColor(int pageIndex,
                              long annotationID,
                              final int color) {
        // Snapshots are taken before and after the Document change so the history holds both
        // states, and then the new boundary is repainted.
        OFDAnnotation oldAnnotation = getOFDAnnotationByID(pageIndex, annotationID);
        getDocument().setAnnotColor(pageIndex, annotationID, color);
        OFDAnnotation newAnnotation = getOFDAnnotationByID(pageIndex, annotationID);
        mRecoverManager.record(oldAnnotation, newAnnotation, 3);
        updateBoundary(newAnnotation.getBoundary(), pageIndex, true);
    }

    /**
     * 设置批注填充
     *
     * @param pageIndex    页码(0~n)
     * @param annotationID 批注ID
     * @param fill         true:填充，false:不填充
     */
    public void setAnnotFill(int pageIndex,
                             long annotationID,
                             boolean fill) {
        // Same snapshot, record and repaint sequence as setAnnotColor.
        OFDAnnotation oldAnnotation = getOFDAnnotationByID(pageIndex, annotationID);
        getDocument().setAnnotFill(pageIndex, annotationID, fill);
        OFDAnnotation newAnnotation = getOFDAnnotationByID(pageIndex, annotationID);
        mRecoverManager.record(oldAnnotation, newAnnotation, 3);
        updateBoundary(newAnnotation.getBoundary(), pageIndex, true);
    }

    /**
     * 设置批注线宽
     *
     * @param annotationModel
     * @param lineWidth
     */
    public void setAnnotLineWidth(AnnotationModel annotationModel, float lineWidth) {
        // The model is marked modified because saveAnnotationModel skips models that are not. The
        // appearance is set to null before the save.
        annotationModel.setWidth(lineWidth);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        saveAnnotationModel();
    }

    /**
     * 设置批注图片
     *
     * @param annotationModel
     * @param imagaPath
     */
    public void setAnnotPic(AnnotationModel annotationModel, String imagaPath) {
        pageManager.setAnnotPic(annotationModel, imagaPath);
    }

    /**
     * 锁定某一个批注
     *
     * @param annotationModel
     */
    public void lockAnoot(AnnotationModel annotationModel) {
        // A model that is not yet saved is written first. If its ID is still 0 after that, nothing
        // is locked and the model stays selected.
        if (annotationModel.isNoSave()) {
            saveAnnotationModel();
            if (annotationModel.getId() != 0) {
                // The ID is read before clearAnnotationModel drops the model, and is then passed
                // to the history.
                long a_id = annotationModel.getId();
                getDocument().lockAnoot(annotationModel.getPage(), annotationModel.getId());
                clearAnnotationModel();
                mRecoverManager.onAnnotLocked(a_id);
            }
        } else {
            // An already saved model is locked and cleared without touching the history.
            getDocument().lockAnoot(annotationModel.getPage(), annotationModel.getId());
            clearAnnotationModel();
        }
    }

    /**
     * 设置批注箭头模式
     *
     * @param annotationModel 需要设置的批注
     * @param arrowType       箭头模式
     */
    public void setAnnotArrowType(AnnotationModel annotationModel, int arrowType) {
        // Same update-and-save sequence as setAnnotLineWidth, with the arrow style changed
        // instead.
        annotationModel.setArrowType(arrowType);
        annotationModel.setAppearance(null);
        annotationModel.setModify(true);
        saveAnnotationModel();
    }

    /**
     * 删除指定页
     *
     * @param docPageIndex 所删除的文档页码，从0开始
     * @return 是否删除成功
     */
    public boolean deleteDocPage(int docPageIndex) {
        return getDocument().deleteDocPage(docPageIndex);
    }

    /**
     * 删除指定页
     *
     * @param docPageIndexs 所删除的文档页码列表，从0开始
     * @return 是否删除成功
     */
    public boolean deleteDocPages(List<Integer> docPageIndexs) {
        // A successful multi-page delete reloads the Document into PageManager, which also clears
        // the undo history through reset.
        boolean b = getDocument().deleteDocPages(docPageIndexs);
        if (b) reloadDocument();
        return b;
    }

    // ================================ 元数据 ================================

    public Map<String, Object> getStandardMetadata() {
        return getDocument().getStandardMetadata();
    }

    public Map<String, Object> getCustomMetadata() {
        return getDocument().getCustomMetadata();
    }

    public Map<String, Object> getAllMetadata() {
        return getDocument().getAllMetadata();
    }

    // ================================ 附件 ================================

    public int getAttachmentCount() {
        return getDocument().getAttachmentCount();
    }

    public List<Attachment> getAttachmentInfo(String attachmentName) {
        return getDocument().getAttachmentInfo(attachmentName);
    }

    public boolean exportAttachment(String attachmentName, String desPath) {
        return getDocument().exportAttachment(attachmentName, desPath);
    }

    public boolean save() {
        // A successful save clears the undo history; after a failure the history is kept. Both
        // saveAs overloads follow the same rule.
        boolean b = getDocument().save();
        if (b) mRecoverManager.clear();
        return b;
    }

    public boolean saveAs(String filePath) {
        boolean b = getDocument().saveAs(filePath);
        if (b) mRecoverManager.clear();
        return b;
    }

    public boolean saveAs(String filePath, String userPw) {
        boolean b = getDocument().saveAs(filePath, userPw);
        if (b) mRecoverManager.clear();
        return b;
    }

    /**
     * 显示A4大小
     */
    public void A4Mode() {

        // 210 millimetres are converted to pixels at the display density, using 25.4 millimetres
        // per inch. At 480 dpi that is about 3968.5 pixels, and a first-page optimal width of 1000
        // then gives a zoom of about 3.97. The density is read fresh from the display metrics
        // rather than from the dpi field.
        float dpi = getResources().getDisplayMetrics().densityDpi;
        float dpips = dpi * 210 / (float) 25.4;
        float[] pageWidth = getMapOptimalPagesWH().get(0);
        if (pageWidth == null) {
            return;
        }
        float zoomTo = dpips / pageWidth[0];
        startZoomAnimation(getContentRect().width() / 2F, getContentRect().height() / 2F, zoomTo);
    }

    /**
     * 设置是否是手写笔模式
     *
     * @param penMode
     */
    public void setPenToFinger(boolean penMode) {
        if (penWriteView != null) {
            penWriteView.setPenEnabled(penMode);
        }
    }

    /**
     * 是否是手写笔模式
     *
     * @return
     */
    public boolean isPenToFinger() {
        if (penWriteView != null) {
            return penWriteView.isPenEnabled();
        }
        return false;
    }

    /**
     * 设置手写书写模式 {@link #WRITE_FINGER_MODE} 或 {@link #WRITE_PEN_MODE}
     *
     * @param mode 书写模式
     */
    public void setWriteTouchMode(int mode) {
        // Expects WRITE_PEN_MODE or WRITE_FINGER_MODE. Without a pen host getWriteTouchMode
        // reports 0, which matches neither, and both is...WriteTouch checks return false.
        if (penWriteView != null) {
            penWriteView.setPenMode(mode);
        }
    }

    public int getWriteTouchMode() {
        if (penWriteView != null) {
            return penWriteView.getPenMode();
        }
        return 0;
    }

    public boolean isPenWriteTouch() {
        if (penWriteView != null) {
            return penWriteView.getPenMode() == WRITE_PEN_MODE;
        }
        return false;
    }

    public boolean isFingerWriteTouch() {
        if (penWriteView != null) {
            return penWriteView.getPenMode() == WRITE_FINGER_MODE;
        }
        return false;
    }

    /**
     * 设置手写橡皮是否可以使用
     *
     * @param eableEraser
     */
    public void setEableEraser(boolean eableEraser) {
        if (penWriteView != null) {
            // Stored as the pen host's pen visibility; isEableEraser reads the same flag back, or
            // false without a host.
            penWriteView.setPenVisible(eableEraser);
        }
    }

    public boolean isEableEraser() {
        if (penWriteView != null) {
            return penWriteView.isPenVisible();
        }
        return false;
    }

    public boolean isDoubleTabScale() {
        return doubleTabScale;
    }

    public void setDoubleTabScale(boolean doubleTabScale) {
        this.doubleTabScale = doubleTabScale;
    }

    public boolean isReadOnlyMode() {
        return pageManager.isReadOnlyMode();
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        // Read-only is applied to both PageManager and the pen host, and it also makes the user
        // name, user ID and data tag setters do nothing.
        pageManager.setReadOnlyMode(readOnlyMode);
        if (penWriteView != null) {
            penWriteView.setReadOnly(readOnlyMode);
        }
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSignType() {
        return this.signType;
    }

    public void setSignBitmp(Bitmap signBitmap, RectF rectF) {
        // The bitmap is kept by reference and passed to AnnotationUtils.recycleBitmap when the
        // view detaches.
        this.signBitmap = signBitmap;
        this.signRectF = rectF;
    }

    public float getSignFontSize() {
        return signFontSize;
    }

    public void setSignTimeFormat(String format) {
        signFormat = format;
    }

    public void setSignFontSize(float signFontSize) {
        this.signFontSize = signFontSize;
    }

    /**
     * 是否为软笔模式
     *
     * @return
     */
    public boolean isSoftPen() {
        if (penWriteView != null) {
            return isSoftPen();
        }
        return false;
    }

    /**
     * 修改笔画是否为软笔画
     *
     * @param soft
     */
    public void setSoftPen(boolean soft) {
        if (penWriteView != null) {
            penWriteView.setEraserEnabled(soft);
        }
    }

    public void setBoxColor(int boxColor) {
        // Stored here and pushed into PageManager, then redrawn so boxes change at once.
        this.boxColor = boxColor;
        pageManager.setBoxColor(this.boxColor);
        redraw();
    }

    public int getBoxColor() {
        return boxColor;
    }

    public void setTempBoxColor(int tempBoxColor) {
        // Only stored; unlike setBoxColor, it neither reaches PageManager nor redraws.
        this.tempBoxColor = tempBoxColor;
    }

    public int getTempBoxColor() {
        return tempBoxColor;
    }

    public void setBoxPathEffect(PathEffect boxPathEffect) {
        // Replaces the default dashed effect and redraws; getBoxPathEffect returns it to drawing
        // code.
        this.boxPathEffect = boxPathEffect;
        redraw();
    }

    public PathEffect getBoxPathEffect() {
        return boxPathEffect;
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public int getArrowType() {
        return arrowType;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    /**
     * 获取整个画板上的画笔信息
     *
     * @return
     */
    public List<AnnoPath> getPenPaths() {
        // Null when there is no pen host.
        if (penWriteView != null) {
            return penWriteView.getAnnoPaths();
        }
        return null;
    }

    /**
     * 是否启用双击放大
     *
     * @param enable
     */
    public void enableDoubleTap(boolean enable) {
        pageManager.enableDoubleTap(enable);
    }

    /**
     * 是否允许缩放
     *
     * @param enabledScale
     */
    public void enabledScale(boolean enabledScale) {
        pageManager.enabledScale(enabledScale);
    }

    public void setEnabledMagnifier(boolean enabledMagnifier) {
        pageManager.setEnabledMagnifier(enabledMagnifier);
    }

    public void setAutoCleanModeOperateDone(boolean autoCleanMode) {
        this.autoCleanAnnotMode = autoCleanMode;
    }

    public boolean isAutoCleanAnnotMode() {
        return autoCleanAnnotMode;
    }

    /**
     * 获取当前缩放最小值
     */
    public float getMinZoom() {
        return pageManager.getMinZoom();
    }

    /**
     * 设置最小的缩放值
     *
     * @param minZoom
     */
    public void setMinZoom(float minZoom) {
        // Also set by equalHeightMode and equalWidthMode to the zoom they fit to.
        pageManager.setMinZoom(minZoom);
    }

    /**
     * 获取当前缩放比例数值大小
     *
     * @return
     */
    public float getZoom() {
        return pageManager.getZoom();
    }

    /**
     * 获取放大前缩放比例数值大小
     *
     * @return
     */
    public float getBeforeZoom() {
        return pageManager.getBeforeZoom();
    }

    /**
     * 是否放大过
     */
    public boolean isZoomed() {
        return pageManager.isZoomed();
    }

    public float getMaxZoom() {
        return pageManager.getMaxZoom();
    }

    public boolean isSwipeVertical() {
        return pageManager.isSwipeVertical();
    }

    public void setSwipeVertical(boolean swipeVertical) {
        pageManager.setSwipeVertical(swipeVertical);
    }

    public void setDefaultPage(int defaultPage) {
        // Also set by reload, reloadDocument and LoadBuilder.defaultPage.
        pageManager.setDefaultPage(defaultPage);
    }


    public void setConfigurationChanged(boolean isConfigurationChanged) {
        pageManager.setConfigurationChanged(isConfigurationChanged);
    }

    /**
     * 将当前显示大小转换为最小的正常大小
     *
     * @param size
     * @return
     */
    public float toCurrentScale(float size) {
        return pageManager.toCurrentScale(size);
    }

    public RectF getContentRect() {
        // PageManager's content rectangle. Touch handling, getDocXYPage, the fit modes and
        // getVisibleRectfOfdView all measure against it.
        return pageManager.getContentRect();
    }

    public int getDivider() {
        // Reads PageManager's divider field directly.
        return pageManager.divider;
    }

    /**
     * 长按是否操作批注
     *
     * @param longPressOperateAnno
     */
    public void setLongPressOperateAnno(boolean longPressOperateAnno) {
        this.longPressOperateAnno = longPressOperateAnno;
    }

    public boolean isLongPressOperateAnno() {
        return longPressOperateAnno;
    }

    public void setPenModeEnableMove(boolean enable) {
        this.penModeEnableMove = enable;
    }

    public boolean isPenModeEnableMove() {
        return penModeEnableMove;
    }

    public boolean isClickEmptySave() {
        return clickEmptySave;
    }

    public void setClickEmptySave(boolean clickEmptySave) {
        this.clickEmptySave = clickEmptySave;
    }


    public boolean isOpenRevise() {
        return reviseManager.isOpenRevise();
    }

    /**
     * 获取页面matrix
     *
     * @param pageIndex
     * @return
     */
    public Matrix getMatrix(int pageIndex) {
        return pageManager.getMatrix(pageIndex);
    }

    /**
     * 手写后的处理
     */
    public void handWriteDone() {
        handWriteDone(true);
    }

    public void handWriteDone(boolean isHighLight) {
        // Without a pen host, or in read-only mode, nothing happens and the mode is not changed.
        // Otherwise the pen host turns its strokes into annotations and the view returns to
        // MODE_NONE.
        if (penWriteView != null) {
            if (isReadOnlyMode()) return;
            penWriteView.createAnnotations(isHighLight);
            setMode(MODE_NONE);
        }
    }

    public void clearPath() {
        if (penWriteView != null) {
            // Asks the pen host to commit its current path; used by clear and release.
            penWriteView.commitPath();
        }
    }

    public void clear(){
        // Clears PageManager state, commits pen paths and removes the annotation operation view
        // from this layout.
        pageManager.clear();
        clearPath();
        removeView(operateView);
    }

    /**
     * 设置护眼模式
     *
     * @param enable 是否护眼
     * @param alpha  透明度
     */
    public void setProtectEye(boolean enable, int alpha) {
        pageManager.setProtectEye(enable, alpha);
    }

    public boolean isProtectEye() {
        return pageManager.isProtectEye();
    }

    /**
     * @param pageIndex
     * @return 获得页面缩放比例
     */
    public float getPageRadio(int pageIndex) {
        return pageManager.getPageRadio(pageIndex);
    }

    /**
     * @param x    x
     * @param y    y
     * @param url  url
     * @param page 当前页为关键识别点
     */
    public void addPictureUI(int page, List<Integer> pages, float x, float y, int itemText, RectF reatF, String url) {
        pageManager.addPictureUI(page, pages, x, y, itemText, reatF, url);
    }

    public void addPictureUI(int page, List<Integer> pages, float x, float y, int itemText, RectF reatF, Bitmap bitmap) {
        pageManager.addPictureUI(page, pages, x, y, itemText, reatF, bitmap);
    }

    /**
     * 设置批注文本
     *
     * @param pageIndex     页面编号
     * @param annotType     批注类型
     * @param x             批注的x位置
     * @param y             批注的y位置
     * @param boundary      相对位置 left:左 right:右 top上 bottom:下
     * @param text          文本
     * @param fontName      字体类型
     * @param fontsize      字体大小
     * @param color         字体颜色
     * @param alpha         透明度
     * @param isBold        是否是粗体
     * @param isItalic      是否是斜体
     * @param isUnderline   是否是下划线
     * @param isBackDiatect 是否打开反清
     */
    public void addTextAnnotation(int pageIndex, int annotType, float x, float y, RectF boundary, String text, String fontName, float fontsize, int color, int alpha
            , boolean isBold, boolean isItalic, boolean isUnderline, boolean isBackDiatect) {
        pageManager.addTextAnnotation(pageIndex, annotType, x, y, boundary, text, fontName, fontsize, color, alpha, isBold, isItalic, isUnderline, isBackDiatect);
    }

    /**
     * 插入资源文件
     *
     * @param resourceLocation 资源文件绝对路径
     * @return
     */
    public int addResource(String resourceLocation) {
        return getDocument().addResource(resourceLocation);
    }

    /**
     * 添加数字签名的章
     *
     * @param x          x
     * @param y          y
     * @param sealBitmap 印章图片
     */
    public void addSealPictureUI(int page, List<Integer> showPages, float x, float y, Bitmap sealBitmap, String certName, String certPath, String seatId) {
        pageManager.addSealPictureUI(page, showPages, x, y, sealBitmap, certName, certPath, seatId);
    }

    public List<OutLine> getOutLine() {
        return getDocument().getOutLine();
    }

    public boolean isScrolling() {
        return animationManager.isScrolling();
    }

    /**
     * 设置批注的显示状态
     *
     * @param page
     * @param visible
     */
    public void setAnnotViewVisible(int page, boolean visible) {
        pageManager.setAnnotViewVisible(page, visible);
    }

    /**
     * 该页批注是否可见
     *
     * @param page
     * @return
     */
    public boolean isAnnotViewVisible(int page) {
        return pageManager.isAnnotViewVisible(page);
    }

    /**
     * 设置当前批注的旋转角度
     *
     * @param rotate
     */
    public void setCurrentAnnotRotate(float rotate) {
        pageManager.setCurrentAnnotRotate(rotate);
    }

    /**
     * 批注操作完成时调用
     */
    public boolean saveAnnotationModel() {
        // Returns true only when a selected model was modified and PageManager was asked to save
        // it; an absent or unmodified model returns false.
        boolean result = false;
        if (getAnnotationModel() != null && getAnnotationModel().isModify()) {
            pageManager.saveAnnotationModel();
            result = true;
        }
        return result;
    }

    /**
     * 清除annot操作
     */
    public void clearAnnotationModel() {
        // setAnnotationModel already clears PageManager's model and removes operateView before
        // setting null.
        setAnnotationModel(null);
        removeView(operateView);
    }

    /**
     * 是否开启修订
     *
     * @param openRevise
     */
    public void openRevise(boolean openRevise) {
        reviseManager.openRevise(openRevise);
    }

    /**
     * 清除操作，如果有更改，会执行保存操作
     *
     * @return 是否有变化
     */
    public boolean disappearAnnotationOperation() {
        // Saving must come before clearing, since clearing drops the model that
        // saveAnnotationModel reads.
        boolean result = saveAnnotationModel();
        clearAnnotationModel();
        return result;
    }

    /**
     * 撤销操作
     */
    public void undo() {
        mRecoverManager.undo();
    }

    /**
     * 返回操作
     */
    public void redo() {
        mRecoverManager.redo();
    }

    public boolean isUndoEmpty() {
        return mRecoverManager.isUndoEmpty();
    }

    public boolean isRedoEmpty() {
        return mRecoverManager.isRedoEmpty();
    }

    /**
     * 设置批注者信息
     *
     * @param userName
     */
    public void setUserName(String userName) {
        // Ignored in read-only mode. commit writes the private "data" preferences at once, and its
        // success result is not checked; getUserName returns the default given in its call when
        // nothing is stored.
        if (isReadOnlyMode()) return;
        getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).edit().putString("userName", userName).commit();

    }


    public String getUserName() {
        return getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).getString("userName", "");
    }

    public void setUserID(String userID) {
        if (isReadOnlyMode()) return;
        // Same read-only guard and private preferences file as setUserName; setUserInfo copies
        // this value into each annotation's parameters.
        getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).edit().putString("userID", userID).commit();
    }


    public String getUserID() {
        return getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).getString("userID", "");
    }


    public void setDataTag(String dataTag) {
        if (isReadOnlyMode()) return;
        // Same pattern as setUserID, stored under its own key and also copied into annotation
        // parameters.
        getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).edit().putString("dataTag", dataTag).commit();

    }


    public String getDataTag() {
        return getContext().getSharedPreferences("data", Activity.MODE_PRIVATE).getString("dataTag", "");
    }

    public boolean isPenNoSave() {
        // True while the pen host holds strokes, which isModify counts as unsaved changes.
        if (penWriteView != null) {
            return penWriteView.hasStrokes();
        }
        return false;
    }

    /**
     * 是否编辑过
     *
     * @return
     */
    public boolean isModify() {
        // Modified if the loaded Document says so or the pen host holds strokes; with no document,
        // only the strokes count.
        return (getDocument() != null && getDocument().isModify()) || isPenNoSave();
    }

    public void close() {
        // Closes only a loaded document; onDetachedFromWindow calls it during tear-down.
        if (getDocument() != null)
            getDocument().close();
    }


    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    public RectF getSignRectF() {
        return signRectF;
    }

    public String getSignFormat() {
        return signFormat;
    }

    public List<Integer> getVisiblePages() {
        return pageManager.getVisiblePages();
    }

    public float[] getZoomXYPage(int pageIndex, float realx, float realy) {
        return pageManager.getZoomXYPage(pageIndex, realx, realy);
    }

    public void setOperateView(View views) {
        // Only stores the view; clear, clearAnnotationModel and setAnnotationModel are the calls
        // that remove it from this layout.
        this.operateView = views;
    }

    public View getOperateView() {
        return operateView;
    }

    public void setAnnotationModel(AnnotationModel annotationModel) {
        // The current model is cleared and its operation view removed before the new one is set,
        // and the history is then notified.
        pageManager.setAnnotationModel((AnnotationModel) null);
        removeView(operateView);
        pageManager.setAnnotationModel(annotationModel);
        mRecoverManager.notifyChanged();
    }

    private void setUserInfo(OFDAnnotation ofdAnnotation) {
        // Null annotations are skipped. The creator comes from preferences, and the modification
        // time comes from the clock in year.month.day hour:minute:second form.
        if (ofdAnnotation == null) return;
        ofdAnnotation.setCreator(getUserName());
        String format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        ofdAnnotation.setLastModDate(format);

        HashMap<String, String> parameters = ofdAnnotation.getParameters();
        // A parameter map is created when missing so the user ID and data tag can be added;
        // existing entries under those two keys are overwritten.
        if (parameters == null) parameters = new HashMap<>();
        parameters.put("userinfo.userid", getUserID());
        parameters.put("dataTag", getDataTag());
        ofdAnnotation.setParameters(parameters);
    }

    public void setRotateDegreeModel(RotateDegreeModel rotateDegreeModel) {
        pageManager.setRotateDegreeModel(rotateDegreeModel);
    }


    public AnnotationModel getAnnotationModel() {
        return pageManager.getAnnotationModel();
    }

    public Paint getImageAnnotPaint() {
        return pageManager.getImageAnnotPaint();
    }

    /**
     * 更新批注缓存
     *
     * @param pageIndexs
     */
    public void updateMultiBoundary(List<Integer> pageIndexs) {
        // The render cache is cleared and told which pages are visible before any page is
        // refreshed.
        List<Integer> visiblePages = AnnotationUtils.getVisiblePages(this);
        getCacheManager().clear();
        getCacheManager().setVisiblePages(visiblePages);
        // A null list refreshes the current page first, then every other visible page, each with
        // the same RectF(0, 0, 1, 1) and isSave true.
        if (pageIndexs == null) {
            RectF boundary = new RectF(0, 0, 1, 1);
            updateBoundary(boundary, getCurrentPage(), true);
            for (int i = 0; i < visiblePages.size(); i++) {
                if (visiblePages.get(i) == getCurrentPage()) {
                    continue;
                }
                updateBoundary(boundary, visiblePages.get(i), true);
            }
        } else {
            // With a list, the current page goes first if listed, then listed pages that are
            // visible. Pages [2, 5, 9] with current page 5 and visible pages [4, 5, 6] refresh
            // page 5 only.
            RectF boundary = new RectF(0, 0, 1, 1);
            if (pageIndexs.contains(getCurrentPage())) {
                updateBoundary(boundary, getCurrentPage(), true);
            }
            for (int i = 0; i < pageIndexs.size(); i++) {
                // The Integer element is unboxed for == against the int page, so numbers are
                // compared, not references.
                if (pageIndexs.get(i) == getCurrentPage()) {
                    continue;
                } else {
                    if (visiblePages.contains(pageIndexs.get(i))) {
                        updateBoundary(boundary, pageIndexs.get(i), true);
                    }
                }
            }
        }
    }

    /**
     * 显示搜索文字
     *
     * @param ofdTextList
     */
    public void setOfdTextList(List<SearchText> ofdTextList) {
        pageManager.setOfdTextList(ofdTextList);
    }

    /**
     * 清除搜索字眼
     */
    public void clearOfdTextList() {
        pageManager.clearOfdTextList();
    }

    /**
     * 搜索的时候跳转到指定页面
     *
     * @param searchText
     */
    public void jumpToOfdText(SearchText searchText) {
        pageManager.jumpToOfdText(searchText);
    }

    public void updateBoundary(RectF boundary, int page, boolean isSave) {
        // Central repaint request for a page area. In this class isSave is false only for a
        // deleted annotation's old area.
        pageManager.updateBoundary(boundary, page, isSave);
    }

    public void onBitmapRendered(PagePart pagePart) {
        pageManager.onBitmapRendered(pagePart);
    }

    public void moveRelativeTo(float dx, float dy) {
        pageManager.moveRelativeTo(dx, dy);
    }

    public void moveTo(float offsetX, float offsetY, boolean resetZoom) {
        pageManager.moveTo(offsetX, offsetY, resetZoom);
    }

    public void moveTo(float offsetX, float offsetY, boolean resetZoom, boolean pivot) {
        pageManager.moveTo(offsetX, offsetY, resetZoom, pivot);
    }

    public void loadPages() {
        pageManager.loadPages();
    }

    /**
     * 获取整个文档的原始的大小
     *
     * @return 文档的原始的大小
     */
    public Map<Integer, float[]> getMapPagesWH() {
        return pageManager.getMapPagesWH();
    }

    public Map<Integer, float[]> getMapOptimalPagesWH() {
        return pageManager.getMapOptimalPagesWH();
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public CacheManager2 getCacheManager() {
        return pageManager.getCacheManager();
    }

    public void resetZoomWithAnimation() {
        pageManager.resetZoomWithAnimation();
    }

    public void enableAnnotationRendering(boolean enable) {
        pageManager.enableAnnotationRendering(enable);
    }

    public void calculateOptimalWidthAndHeight() {
        pageManager.calculateOptimalWidthAndHeight();
    }

    public void startYAnimation(float yOffset, float yOffsetTo, JumpCallback callback) {
        // The three-argument form always animates smoothly.
        animationManager.startYAnimation(yOffset, yOffsetTo, callback, true);
    }

    public void startYAnimation(float yOffset, float yOffsetTo, JumpCallback callback, boolean smooth) {
        animationManager.startYAnimation(yOffset, yOffsetTo, callback, smooth);
    }

    /**
     * 设置是否是缩放状态
     *
     * @param scale
     */
    public void setScaling(boolean scale) {
        if (penWriteView != null) {
            penWriteView.setZooming(scale);
        }
    }

    public void startXAnimation(float xOffset, float xOffsetTo, JumpCallback callback) {
        animationManager.startXAnimation(xOffset, xOffsetTo, callback);
    }

    public void startXYAnimation(float velocityX, float velocityY, float xOffset, float yOffset) {

        // Ignored while another scroll animation is running.
        if (!animationManager.isScrolling()) {
            animationManager.startXYAnimation(velocityX, velocityY, xOffset, yOffset);
        }

    }

    public void startZoomAnimation(float centerX, float centerY, float scaleTo) {
        // Starts from the current zoom, so callers give only the pivot and the target zoom.
        animationManager.startZoomAnimation(centerX, centerY, getZoom(), scaleTo);
    }

    public void startFlingAnimation(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        animationManager.startFlingAnimation(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void stopAll() {
        animationManager.stopAll();
    }

    public void stopFling() {
        animationManager.stopFling();
    }


    public void setGestureDistance(int por, int land) {
        // Only stored; returned by getPortraitDistance and getLandscapeDistance.
        portraitDistance = por;
        landscapeDistance = land;

    }

    public void stopRender() {
        // Needs openComplete to have created the rendering task.
        mRenderingAsyncTask.stopRender();
    }

    public float getDpi() {
        return dpi;
    }

    public float getVerticalPageTop(int page) {
        return pageManager.getVerticalPageTop(page);
    }

    public float getVerticalPageTop(int page, float verticalSpace) {
        return pageManager.getVerticalPageTop(page, verticalSpace);
    }

    public float getHorizontalPageLeft(int page) {
        return pageManager.getHorizontalPageLeft(page);
    }

    public float getHorizontalPageLeft(int page, float horizontalSpace) {
        return pageManager.getHorizontalPageLeft(page, horizontalSpace);
    }

    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        pageManager.zoomCenteredRelativeTo(dzoom, pivot);
    }

    public void zoomCenteredTo(float zoom, PointF pivot, int pageIndex) {
        pageManager.zoomCenteredTo(zoom, pivot, pageIndex);
    }

    public Bitmap getSelectBitmap(int page) {
        return pageManager.getSelectBitmap(page);
    }

    public float calculateGabW(int spaceW, boolean vertical) {
        return pageManager.calculateGabW(spaceW, vertical);
    }


    public void handViewMoveTo(float offsetX, float offsetY) {
        // The pen forwarders below act only while the pen host has a parent view; otherwise the
        // call is dropped.
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.translateCanvas(offsetX, offsetY);
        }
    }

    public void penMotionEvent(MotionEvent event) {
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.handleTouchEvent(event);
        }
    }

    public void eraserMotionEvent(MotionEvent event) {
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.handleHoverEvent(event);
        }
    }

    public void removeMultiFingerPenPath() {
        if (penWriteView != null && penWriteView.getParentView() != null) {
            penWriteView.refresh();
        }
    }

    /**
     * 在最小情况下 修改间距
     *
     * @param pageIndex
     * @param spaceH
     */
    public float calculateGabW(int pageIndex, float spaceH, boolean doubleTab) {
        return pageManager.calculateGabW(pageIndex, spaceH, doubleTab);
    }

    public int getPortraitDistance() {
        return portraitDistance;
    }

    public int getLandscapeDistance() {
        return landscapeDistance;
    }

    public int getXYPage(float realx, float realy, boolean useHoriP) {
        // Returns -1 when no page lies at the point, which onConfigurationChanged and getDocXYPage
        // check for.
        return pageManager.getXYPage(realx, realy, useHoriP);
    }

    public float[] getRealXYPage(float realx, float realy, int pageIndex) {
        // The conversion always uses the current zoom.
        return pageManager.getRealXYPage(realx, realy, pageIndex, getZoom());
    }

    public int getPagePivotX(float wNow) {
        return pageManager.getPagePivotX(wNow);
    }

    public int getPagePivotX(float wOld, float wNow) {
        return pageManager.getPagePivotX(wOld, wNow);
    }

    public int getPagePivotY(float hNow) {
        return pageManager.getPagePivotY(hNow);
    }

    public int getPagePivotY(float hOld, float hNow) {
        return pageManager.getPagePivotY(hOld, hNow);
    }

    public void useBestQuality(boolean bestQuality) {
        this.bestQuality = bestQuality;
    }

    public boolean isBestQuality() {
        return bestQuality;
    }

    public float getCurrentXOffset() {
        // This class negates the offsets to get the content position at the view's top-left
        // corner.
        return pageManager.getCurrentXOffset();
    }

    public float getCurrentYOffset() {
        return pageManager.getCurrentYOffset();
    }

    public void updaterPage() {
        pageManager.updatePage();
    }

    public void rectifyScrollPage(float scrollView, int pageIndex) {
        pageManager.rectifyScrollPage(scrollView, pageIndex);
    }

    public void rectifyScrollVerticalPage() {
        pageManager.rectifyScrollVerticalPage();
    }

    public void rectifyScalePage() {
        pageManager.rectifyScalePage();
    }

    public RenderingTask getRenderingAsyncTask() {
        return mRenderingAsyncTask;
    }

    public void setPageBackgroundColor(int pageColor) {
        pageManager.setPageBackgroundColor(pageColor);
    }

    public void release() {
        Logger4.d("OFDView", "release: ");
        // Marks the view as not loaded, cancels tasks and resets through recycle, then shuts down
        // the pool.
        loadError = true;
        recycle();
        // The calling thread then spins until every task already on the pool ends, so PageManager
        // is released only after those tasks stop.
        executor.shutdown();
        // 等待线程池中的任务全部结束
        while (!executor.isTerminated()) {
        }
        pageManager.release();
        clearPath();
        // init with release true keeps the PageManager but makes a new pool, animation manager,
        // revision panel and undo history, so the view can load again.
        init(getContext(), true);
    }

    /**
     * 回收内存
     */
    public void recycle() {
        // Cancels rendering and opening with interruption allowed, marks the view recycled so a
        // new load is permitted, and resets PageManager and the undo history.
        if (mRenderingAsyncTask != null) {
            mRenderingAsyncTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        recycled = true;
        reset();
    }

    public void reset() {
        // Called by recycle and by reloadDocument.
        pageManager.reset();
        mRecoverManager.clear();
    }

    public float getReviseWidth() {
        return reviseManager.getReviseWidth();
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * 清除正在高清所有画图
     */
    public void clearUpdatePagePart() {
        pageManager.clearUpdatePagePart();
    }


    /**
     * 设置正在更新的页面块
     *
     * @param pagePart
     */
    public void setUpdatePagePart(PagePart pagePart,boolean onLoad,RectF boundary) {
        pageManager.setUpdatePagePart(pagePart,onLoad,boundary);
    }

    /**
     * 设置放大镜
     *
     * @param magnifierModel
     */
    public void setMagnifierModel(MagnifierModel magnifierModel) {
        pageManager.setMagnifierModel(magnifierModel);
    }

    /**
     * The listener fields below are only stored and returned in this class.
     */
    private PageChangeListener onPageChangeListener;
    private FullscreenListener onFullscreenListener;

    private SingleTouchListener onSingleTouchListener;
    private DoubleTouchListener onDoubleTouchListener;

    private ThumbnailChangedListener onThumbnailChangedListener;
    private OffsetChangeListener offsetChangeListener;

    private PageScrollListener onPageScrollListener;
    private ModeListener onModeListener;
    private RecoveryChangeListener onRecoveryChangeListener;
    private CustomOperationListener onCustomOperationViewListener;

    /**
     * 页面变化监听／页面滚动监听
     *
     * @return
     */
    public PageChangeListener getOnPageChangeListener() {
        // Set only through LoadBuilder.pageChangeListener.
        return onPageChangeListener;
    }

    /**
     * 全屏监听
     *
     * @return
     */
    public FullscreenListener getOnFullscreenListener() {
        return onFullscreenListener;
    }

    /**
     * 全屏监听
     */
    public void setOnFullscreenListener(FullscreenListener onFullscreenListener) {
        this.onFullscreenListener = onFullscreenListener;
    }

    /**
     * 单击监听
     *
     * @return
     */
    public SingleTouchListener getOnSingleTouchListener() {
        return onSingleTouchListener;
    }

    /**
     * 单击监听
     */
    public void setOnSingleTouchListener(SingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    /**
     * 双击监听
     *
     * @return
     */
    public DoubleTouchListener getOnDoubleTouchListener() {
        return onDoubleTouchListener;
    }

    /**
     * 双击监听
     */
    public void setOnDoubleTouchListener(DoubleTouchListener onDoubleTouchListener) {
        this.onDoubleTouchListener = onDoubleTouchListener;
    }

    /**
     * 页面的缩略图刷新监听
     *
     * @return
     */
    public ThumbnailChangedListener getOnThumbnailChangedListener() {
        return onThumbnailChangedListener;
    }

    /**
     * 页面的缩略图刷新监听
     */
    public void setOnThumbnailChangedListener(ThumbnailChangedListener onThumbnailChangedListener) {
        this.onThumbnailChangedListener = onThumbnailChangedListener;
    }

    /**
     * 设置偏移变化的监听
     */
    public void setOffsetChangeListener(OffsetChangeListener offsetChangeListener) {
        this.offsetChangeListener = offsetChangeListener;
    }

    public OffsetChangeListener getOffsetChangeListener() {
        return offsetChangeListener;
    }


    public PageScrollListener getOnPageScrollListener() {
        return onPageScrollListener;
    }

    /**
     * 设置模式监听
     */
    public void setOnModeListener(ModeListener onModeListener) {
        this.onModeListener = onModeListener;
    }

    public ModeListener getOnModeListener() {
        return onModeListener;
    }

    /**
     * 设置编辑监听
     */
    public void setOnWriteListener(AnnoEditListener onWriteListener) {
        // Edit and change listeners live on the pen host itself, so set them after initEbenView,
        // because the new host starts without them.
        if (penWriteView != null) {
            penWriteView.setListener(onWriteListener);
        }
    }

    public void setOnOFDViewTouchListener(AnnoChangeListener listener) {
        if (penWriteView != null) {
            penWriteView.setChangeListener(listener);
        }
    }

    /**
     * 撤销返回操作监听
     */
    public void setOnRecoveryChangeListener(RecoveryChangeListener listener) {
        this.onRecoveryChangeListener = listener;
    }

    public RecoveryChangeListener getOnRecoveryChangeListener() {
        return onRecoveryChangeListener;
    }

    /**
     * 自定义operationView ui操作
     */
    public void setOnCustomOperationViewListener(CustomOperationListener listener) {
        this.onCustomOperationViewListener = listener;
    }

    public View getAnnotOperationView(AnnotationModel annotationModel) {
        // Null unless a CustomOperationListener is set; onInterceptModeEvent and onClickSeal
        // likewise return false without one.
        if (onCustomOperationViewListener != null) {
            return onCustomOperationViewListener.getOperationView(annotationModel);
        }
        return null;
    }

    /**
     * 模式改变时候Callback
     */
    public boolean onInterceptModeEvent(int oldMode, int newMode, RectF boundary, float offsetX, float offsetY) {
        if (onCustomOperationViewListener != null) {
            return onCustomOperationViewListener.onInterceptModeEvent(oldMode, newMode, boundary, offsetX, offsetY);
        }
        return false;
    }

    /**
     * 点击电子章时的回调
     */
    public boolean onClickSeal(int page, OFDSignature ofdSignature) {
        if (onCustomOperationViewListener != null) {
            return onCustomOperationViewListener.onClickSeal(page, ofdSignature);
        }
        return false;
    }

    /**
     * An inner class, not a static one: each builder call writes straight into the enclosing view
     * and its PageManager, so the settings take effect at once, even if load is never called.
     */
    public class LoadBuilder {

        private final DocumentSource source;

        /**
         * Only fromFile creates builders, each holding the source that load will open.
         */
        private LoadBuilder(DocumentSource source) {
            this.source = source;
        }


        /**
         * 设置默认显示页码
         *
         * @param page 页码，从0 开始
         */
        public LoadBuilder defaultPage(int page) {
            // Applies at once through setDefaultPage.
            setDefaultPage(page);
            return this;
        }

        /**
         * 设置是否垂直滚动（竖向滚动就是上下滚动）
         */
        public LoadBuilder swipeVertical(boolean swipeVertical) {
            // Applies at once through setSwipeVertical.
            setSwipeVertical(swipeVertical);
            return this;
        }


        /**
         * 设置页面加载监听
         */
        public LoadBuilder loadCompleteListener(LoadCompleteListener loadCompleteListener) {
            // Stored on the view, so it stays in effect for later loads until replaced.
            OFDView.this.loadCompleteListener = loadCompleteListener;
            return this;
        }

        /**
         * 设置文档加载错误异常监听
         */
        public LoadBuilder errorListener(ErrorListener2 errorListener) {
            // Stored on the view and called from onError for this and later loads.
            OFDView.this.errorListener = errorListener;
            return this;
        }

        /**
         * 设置背景颜色
         */
        public LoadBuilder backgroundColor(int pageColor) {
            // Sets the page background in PageManager, not the view background that onDraw paints
            // behind the pages.
            setPageBackgroundColor(pageColor);
            return this;
        }

        /**
         * 启用滑动缩放
         *
         * @param isPinchZoom
         * @return
         */
        public LoadBuilder enableScale(boolean isPinchZoom) {
            enabledScale(isPinchZoom);
            return this;
        }

        /**
         * 启用翻页监听
         */
        public LoadBuilder pageChangeListener(PageChangeListener onPageChangeListener) {
            // The only place this listener is set in this class.
            OFDView.this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public void load() {

            String certPath = "";

            if (!TextUtils.isEmpty(certPath)) {
                long curTime = System.currentTimeMillis();
                long data = AnnotationUtils.parseTime(certPath, "yyyy年MM月dd日HH时mm分ss秒");
                Logger4.d("OFDView", "initView: " + curTime);
                Logger4.d("OFDView", "initView: " + data);
                Logger4.d("OFDView", "initView: ");
                if (curTime > data) {
                    Toast.makeText(getContext(), "授权过期！", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // recycle cancels any running open or render, clears PageManager and the undo history,
            // and sets the flag that loadDocument requires.
            recycle();

            loadDocument(source);

        }


    }
}
