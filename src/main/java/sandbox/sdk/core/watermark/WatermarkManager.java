/*
 * Stamps text watermarks onto Android views and image views, using one shared instance that holds
 * the current configuration. setWatermarkConfig stores the config and fills contentTexts.
 * translateConfig then maps the numeric color, size and style codes into paintConfig and joins the
 * chosen text slots into one watermark string. addWatermark and addImageViewWatermark check that a
 * config is loaded, switched on and enabled for the page before drawing. A ViewGroup gets a
 * WatermarkDrawable background, other views get a bitmap background cached in ConfigStore and as a
 * PNG file, and image views have their drawable redrawn with the text on top. The draw paths share
 * viewWidth, viewHeight and displayMetrics, which each path sets before building text bitmaps.
 */
package sandbox.sdk.core.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nq.model.PageConfig;
import com.nq.model.PaintTextConfig;
import com.nq.model.WatermarkConfig;

import app.watermark.SandboxSdkImpl;
import sandbox.sdk.core.util.ConfigStore;
import sandbox.core.util.common.Logger2;
import taurus.FileUtils3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every field below belongs to the single shared instance, so it is overwritten by whichever call
 * ran last and is not kept per view.
 */
public class WatermarkManager {
    /**
     * Created lazily by getInstance and never reset, so all callers share one configuration.
     */
    private static WatermarkManager instance;

    /**
     * Null until setWatermarkConfig runs and again after clearConfigs; while it is null both add
     * methods return false.
     */
    private WatermarkConfig config;
    /**
     * Slots filled by setWatermarkConfig and translateConfig: 0 custom text, 1 user name, 2 last
     * four characters of phone or device id, 3 date, 4 custom text or empty; translateConfig
     * indexes it by the config's content type codes.
     */
    private String[] contentTexts;
    /**
     * Size of the view currently being drawn, set by the draw entry points before the drawVisible
     * methods and textAsBitmap read it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Built by translateConfig from config; holds the color, the size in dp, the typeface, the
     * joined watermark string and the raw custom text.
     */
    private PaintTextConfig paintConfig;
    /**
     * Taken from the view's resources at each draw and used to turn the dp font size into pixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Keys are held weakly, so an entry disappears once its view is collected; each value is the
     * last layout listener addWatermark registered for that view, which lets a later call remove
     * it.
     */
    private final Map<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> layoutListeners = new WeakHashMap<>();

    private WatermarkManager() {

    }

    /**
     * Renders the ImageView's current drawable stretched to width by height, copies it onto a
     * fresh ARGB_8888 bitmap, draws the visible watermark over it and makes that the view's image.
     * Returns false when there is no drawable or on any exception, and in both cases the view
     * keeps its old image.
     */
    private boolean drawWatermarkToImageView(ImageView imageView, int width, int height) {
        Logger2.log("WatermarkManager", "====drawWatermarkToImageView====");
        try {
            displayMetrics = imageView.getResources().getDisplayMetrics();
            viewWidth = width;
            viewHeight = height;
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                Logger2.log("WatermarkManager", "====drawWatermarkToImageView......imageView.getDrawable() is null");
                return false;
            }
            // An opaque drawable needs no alpha channel, so RGB_565 halves the memory; any other
            // opacity keeps alpha with ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, viewWidth, viewHeight);
            drawable.draw(canvas);
            // The watermark is drawn with partial alpha, so the result is always ARGB_8888, even
            // when the source copy was RGB_565.
            Bitmap watermarkedBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas watermarkCanvas = new Canvas(watermarkedBitmap);
            Paint leftPaint = new Paint();
            watermarkCanvas.drawBitmap(bitmap, 0, 0, null);
            drawVisibleWatermark(watermarkCanvas, leftPaint);
            imageView.setImageBitmap(watermarkedBitmap);
        } catch (Exception e) {
            Logger2.log("WatermarkManager", "====drawWatermarkToImageView====" + e.toString());
            return false;
        }
        return true;

    }

    /**
     * Checks for null, then checks again while holding the class lock before creating the
     * instance.
     */
    public static WatermarkManager getInstance() {
        if (instance == null) {
            synchronized (WatermarkManager.class) {
                if (instance == null) {
                    instance = new WatermarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops all three values the add methods check, so they return false until setWatermarkConfig
     * is called again; listeners already registered and backgrounds already set on views are left
     * as they are.
     */
    public void clearConfigs() {
        Logger2.log("WatermarkManager", "====clearConfigs====");
        this.config = null;
        this.contentTexts = null;
        this.paintConfig = null;
    }

    /**
     * config must be non-null because its contentCustom is read directly. The date in slot 3 is
     * taken now, so it shows when the config was set, not when it is drawn.
     */
    public void setWatermarkConfig(WatermarkConfig config, String deviceId, String userName, String phoneNumber) {
        Logger2.log("WatermarkManager", "====setWatermarkConfig====" + config);
        this.config = config;
        contentTexts = new String[6];

        // This check only logs; the method goes on and stores the config even when both the custom
        // text and the device id are empty.
        if (TextUtils.isEmpty(config.contentCustom) && TextUtils.isEmpty(deviceId)) {
            Logger2.log("WatermarkManager", "====setWatermarkConfig====水印内容login或自定义内容为null");
        }
        contentTexts[0] = config.contentCustom;
        contentTexts[1] = userName;
        // Slot 2 keeps the last four characters of the phone number, or of the device id when no
        // phone number is given; "5550001234" gives "1234", a value of four or fewer characters
        // such as "abc" is kept whole, and a null device id stays null.
        if (TextUtils.isEmpty(phoneNumber)) {
            //如果没获取到
            contentTexts[2] = (deviceId != null && deviceId.length() > 4) ? deviceId.substring(deviceId.length() - 4) : deviceId;
        } else {
            contentTexts[2] = (phoneNumber.length() > 4) ? phoneNumber.substring(phoneNumber.length() - 4) : phoneNumber;
        }
        contentTexts[3] = DateFormat.format("yyyy/MM/dd", (new Date()).getTime()).toString();
        // Must run after the slots above are filled, because it joins them into the watermark
        // string.
        translateConfig();
    }

    /**
     * Maps the config's numeric codes into a new PaintTextConfig and replaces paintConfig only at
     * the end. Colors: 0 red, 1 black, 2 blue, anything else black. Sizes in dp: 0 gives 12, 1
     * gives 16, 2 gives 22, and any other code keeps the initial 20. Style: 0 normal, anything
     * else bold.
     */
    private void translateConfig() {
        int fontColor;
        int fontSize = 20;
        Typeface fontStyle;
        Logger2.log("WatermarkManager", "===translateConfig==PaintTextConfig===");
        PaintTextConfig paintTextConfig = new PaintTextConfig();
        switch (config.fontColor) {
            case 0:
                fontColor = Color.RED;
                break;
            case 1:
                fontColor = Color.BLACK;
                break;
            case 2:
                fontColor = Color.BLUE;
                break;
            default:
                fontColor = Color.BLACK;

        }
        paintTextConfig.fontColor = fontColor;
        switch (config.fontSize) {
            case 0:
                fontSize = 12;
                break;
            case 1:
                fontSize = 16;
                break;
            case 2:
                fontSize = 22;
                break;
        }
        paintTextConfig.fontSize = fontSize;
        switch (config.fontStyle) {
            case 0:
                fontStyle = Typeface.DEFAULT;
                break;
            case 1:
                fontStyle = Typeface.DEFAULT_BOLD;
                break;
            default:
                fontStyle = Typeface.DEFAULT_BOLD;
        }
        paintTextConfig.fontStyle = fontStyle;

        String contentCustom = config.contentCustom;
        Logger2.log("WatermarkManager", "===translateConfig==contentCustom===" + contentCustom);
        // Slot 4 mirrors the custom text but turns null into an empty string, so choosing type 4
        // never appends the word null.
        if (contentTexts != null) {
            contentTexts[4] = contentCustom == null ? "" : contentCustom;
        }
        int[] contentType = config.contentType;

        StringBuilder builder = new StringBuilder();
        // Code 0 is skipped and every other code is used directly as an index into contentTexts,
        // each value followed by a space; types {1, 3} give the user name, a space, the date and a
        // trailing space. A null type array yields an empty watermark string.
        if (config.contentType != null && contentType != null) {
            for (int type : contentType) {
                if (type == 0) {
                    continue;
                }
                builder.append(contentTexts[type] + " ");
            }
        }
        paintTextConfig.watermark = builder.toString();
        // The raw custom text, possibly null; when it is non-empty the tiling code draws it as a
        // second, alternating row of tiles.
        paintTextConfig.customText = config.contentCustom;
        Logger2.log("WatermarkManager", "===translateConfig==watermark content===" + builder.toString());
        this.paintConfig = paintTextConfig;
    }

    /**
     * Compresses to PNG, which ignores the quality argument because it is lossless, and returns
     * the Base64 text; a null bitmap or an IOException leaves the result null.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                // 将字节流转换成字符串(String)
                byte[] bitmapBytes = baos.toByteArray();

                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally releases the stream even if compression threw; closing a
            // ByteArrayOutputStream a second time has no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Used for plain views. It rotates the canvas itself by -10 degrees instead of rotating each
     * tile. Style "0" tiles the text across the view; any other numeric style places one text
     * bitmap according to config.position. A non-numeric style or any other exception is logged
     * and ends the drawing.
     */
    private void drawVisibleWatermarkNew(Canvas canvas, Paint leftPaint) {
        try {
            Logger2.log("WatermarkManager", "====drawVisibleWatermarkNew====");
            int xPosition;
            int yPosition;
            int frontTextColumnCount, frontcustomCodeColumnCount, lineCountNew;
            String watermarkStyle = config.watermarkStyle;
            if (TextUtils.isEmpty(watermarkStyle)) {
                return;
            }
            Bitmap watermarkBitmap = textAsBitmapV2(paintConfig.watermark);
            int diaphaneity = config.fontDiaphaneity;
            // The alpha comes from the transparency percentage, converted by alphaFromDiaphaneity.
            leftPaint.setAlpha(alphaFromDiaphaneity(diaphaneity));
            if (Integer.parseInt(watermarkStyle) == 0) {// 满屏
                // The rotation is about the canvas origin, so the rows below are shifted left by y
                // times tan(10°) to keep the tiles over the view.
                canvas.rotate(-10);//旋转画布
                double lx = Math.tan(Math.toRadians(10));
                Bitmap customCodeWatermarkBitmap = null;
                if (!TextUtils.isEmpty(paintConfig.customText)) {
                    customCodeWatermarkBitmap = textAsBitmapV2(paintConfig.customText); //自定义文字bitmap
                }
                // Density 1 narrows the gap between tiles from 200 px to 80 px, both across and
                // down.
                int density = config.watermarkShowDensity;
                Integer width = 200;
                Integer height = 200;
                if (density == 1) {
                    width = 80;
                    height = 80;
                }
                int textWidth = watermarkBitmap.getWidth();//指定字符串对应的位图宽
                int textHeight = watermarkBitmap.getHeight();//指定字符串对应的位图高
                int imgWidth = 0;
                int imgHeight = 0;
                if (customCodeWatermarkBitmap != null) {
                    imgWidth = customCodeWatermarkBitmap.getWidth();
                    imgHeight = customCodeWatermarkBitmap.getHeight();
                }
                // Columns are rounded up, so the last tile may run past the right edge; a 1080 px
                // view, 400 px text and a 200 px gap give ceil(1080 / 600) = 2.
                frontTextColumnCount = (int) Math.ceil(viewWidth / (double) (textWidth + width));
                if (imgWidth != 0) {
                    frontcustomCodeColumnCount = (int) Math.ceil(viewWidth / (double) (imgWidth + width));
                } else {
                    frontcustomCodeColumnCount = 0;
                }
                // Rows are counted against the diagonal so the rotated grid still reaches the
                // corners; 1080 by 1920 gives a diagonal of 2202, and 60 px text with a 200 px gap
                // gives ceil(2202 / 260) = 9 rows.
                lineCountNew = (int) Math.ceil((int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / (double) (textHeight + width));
                // With custom text, each pair of rows holds one text row and one custom row, so
                // pairs are counted over both heights and then doubled; with 60 px for both,
                // ceil(2202 / 520) = 5 pairs, which is 10 rows.
                if (customCodeWatermarkBitmap != null) { //画两行
                    lineCountNew = (int) Math.ceil((int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / (double) (textHeight + width + imgHeight + width)) * 2;
                }
                Logger2.log("WatermarkManager", "===drawVisibleWatermarkNew===" + "textColumnCount:" + frontTextColumnCount + " customColumnCount" + frontcustomCodeColumnCount + "  lineCountNew: " + lineCountNew);
                for (int i = 0; i < lineCountNew; i++) {
                    // Row i sits below i/2 custom rows and (i+1)/2 text rows; with 60 px bitmaps
                    // and a 200 px gap, row 0 is at 0, row 1 at 260 and row 2 at 520.
                    if (imgHeight != 0) {
                        yPosition = i / 2 * (imgHeight + height) + (i + 1) / 2 * (textHeight + height);
                    } else {
                        yPosition = (textHeight + height) * i;
                    }
                    if (i % 2 == 0) {     //文字行
                        for (int s = 0; s < frontTextColumnCount; s++) {
                            xPosition = s * (textWidth + width);
                            // Subtracting yPosition times tan(10°), about 0.176, shifts deeper
                            // rows further left; a row at 260 moves about 46 px.
                            canvas.drawBitmap(watermarkBitmap, (float) (xPosition - yPosition * lx), yPosition, leftPaint);
                        }
                    } else {    //自定义行
                        // Odd rows start 180 px in (120 px at density 1), so their tiles sit
                        // between the text tiles of the row above.
                        int off = 180;
                        if (density == 1) {
                            off = 120;
                        }
                        if (imgWidth != 0) {
                            for (int j = 0; j < frontcustomCodeColumnCount; j++) {
                                xPosition = (imgWidth + width) * j + off;
                                canvas.drawBitmap(customCodeWatermarkBitmap, (float) (xPosition - yPosition * lx), yPosition, leftPaint);
                            }
                        } else {  //第二行自定义文字为空，就按照文字来
                            // Without custom text, the odd rows repeat the main text at the same
                            // offset.
                            for (int j = 0; j < frontTextColumnCount; j++) {
                                xPosition = (textWidth + width) * j + off;
                                canvas.drawBitmap(watermarkBitmap, (float) (xPosition - yPosition * lx), yPosition, leftPaint);
                            }
                        }
                    }
                }
                canvas.save();
                canvas.restore();

            } else { //按位置摆放
                // Position "0" puts the text at the bottom right, lifted by getStatusBarHeight;
                // "1" centres it within the view height less that same amount; any other number
                // puts it at the top left. With a 1080 px view and 400 px text, x is 680 for
                // position 0 and 340 for position 1.
                int num = Integer.parseInt(config.position);
                int textWidth = watermarkBitmap.getWidth();//指定字符串对应的位图宽
                int textHeight = watermarkBitmap.getHeight();//指定字符串对应的位图高
                switch (num) {
                    case 0:
                        xPosition = viewWidth - textWidth;
                        yPosition = viewHeight - textHeight - getStatusBarHeight();
                        break;
                    case 1:
                        xPosition = (viewWidth - textWidth) >> 1;
                        yPosition = (viewHeight - textHeight - getStatusBarHeight()) >> 1;
                        break;
                    default:
                        xPosition = 0; //默认放置在左上角
                        yPosition = 0;

                }
                canvas.drawBitmap(watermarkBitmap, xPosition, yPosition, leftPaint);
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            Logger2.logError("WatermarkManager", "===drawVisibleWatermarkNew exception===" + e);
        }
    }


    /**
     * 载入水印图片
     *
     * @param view     绘制图片的父布局
     * @param width    第一次获取到的view的宽度
     * @param moduleID 模块ID
     */
    public boolean addWatermark(View view, int width, int height, String moduleID) {
        // Null views, zero sizes and empty module ids return before any listener is registered, so
        // such calls are not retried on later layouts.
        if (view == null) {
            Logger2.log("WatermarkManager", "view must not be null!");
            return false;
        }
        if (width == 0 || height == 0) {
            Logger2.log("WatermarkManager", "width or height must not be 0 return ");
            return false;
        }
        if (TextUtils.isEmpty(moduleID)) {
            Logger2.log("WatermarkManager", "====addWatermark====moduleID is null");
            return false;
        }
        // 宽度变化后，用新的宽高重新添加水印
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int newWidth = view.getWidth();
                int newHeight = view.getHeight();
                // Only a change in width re-adds the watermark; a change in height alone keeps the
                // old background. The listener removes itself first, so the nested addWatermark
                // call registers exactly one new listener that carries the new width.
                if (newWidth != 0) {
                    if (newWidth != width) {
                        Logger2.log("WatermarkManager", "====onGlobalLayout====rootView: " + view);
                        Logger2.log("WatermarkManager", "====removeOnGlobalLayoutListener====rootView: " + view);
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        addWatermark(view, newWidth, newHeight, moduleID);
                    }
                }

            }

        };
        // The listener is registered before the config checks, so a call that returns false here
        // is still retried after a later width change. Any listener added earlier for this view
        // is removed first, so only one stays registered.
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> previousListener = layoutListeners.get(view);
        if (previousListener != null && previousListener.get() != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(previousListener.get());
        }
        // The map keeps only a weak reference; the view tree observer holds the listener strongly
        // until it is removed.
        layoutListeners.put(view, new WeakReference<>(onGlobalLayoutListener));
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(onGlobalLayoutListener);
        Logger2.log("WatermarkManager", "====addOnGlobalLayoutListener====rootView: " + view);
        Logger2.log("WatermarkManager", "====addWatermark====rootView: " + view + " moduleID = " + moduleID);
        try {
            //防止重复添加 如果重复
            if (view.getBackground() instanceof WatermarkBitmapDrawable) {
                Logger2.log("WatermarkManager", "====addWatermark==== remove bg");
                view.setBackground(null);
            }
            // Both watermark background types are cleared before the config checks, so a call that
            // is then refused also removes an older watermark.
            if (view.getBackground() instanceof WatermarkDrawable) {
                Logger2.log("WatermarkManager", "====addWatermark==== remove WaterMarkDrawable bg");
                view.setBackground(null);
            }
            //配置不存在则不显示水印
            if (config == null || contentTexts == null || paintConfig == null) {
                Logger2.log("WatermarkManager", "add watermark failed====some param is null");
                return false;
            }
            // A watermarkStatus of 0 means off; any other value counts as on.
            if (config.watermarkStatus == 0) {
                Logger2.log("WatermarkManager", "watermark function is not open");
                return false;
            }
            List<PageConfig> targetPages = config.targetPages;
            if (targetPages == null || targetPages.size() == 0) {
                Logger2.logError("WatermarkManager", "===addWatermark exception=== targetPages is null 水印模块配置为空");
                return false;
            }
            //校验指定的模块是否满足打开的条件
            boolean isTrueModule = false;
            // Only the first page entry whose name matches decides, and its value must be exactly
            // "1"; when no entry matches, the watermark is refused.
            for (PageConfig pageConfig : targetPages) {
                if (pageConfig.name.equals(moduleID)) {
                    isTrueModule = pageConfig.value.equals("1");
                    break;
                }
            }
            if (!isTrueModule) {
                Logger2.log("WatermarkManager", "===your page is not permission to add watermark====");
                return false;
            }

            // The boolean result is not used because drawWatermarkToViewGroup always returns true
            // and logs its own failures.
            drawWatermarkToViewGroup(view, width, height);
        } catch (Exception e) {
            Logger2.logError("WatermarkManager", "===addWatermark exception===" + e);
            return false;
        }
        return true;
    }

    /**
     * Looks up the platform status_bar_height dimension in pixels and adds a fixed 160; a 72 px
     * status bar gives 232, and a missing resource gives just 160.
     */
    private int getStatusBarHeight() {
        int resourceId = SandboxSdkImpl.getAppContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = SandboxSdkImpl.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result + 160;
    }


    /**
     * Renders text for the rotated-canvas path. The layout width is the measured text width, and
     * the bitmap is the narrower of that width and the text bounds plus 20 px of padding. Height
     * is the line count times the line height. Empty text measures 0 px wide, so a 1 by 1 bitmap
     * is returned. paintConfig and displayMetrics must already be set.
     */
    private Bitmap textAsBitmapV2(String text) {
        int padding = 10;
        int textColor = paintConfig.fontColor;
        Logger2.log("WatermarkManager", "===textAsBitmap===");
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(255);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paintConfig.fontSize, displayMetrics));
        textPaint.setTypeface(paintConfig.fontStyle);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(5);
        float baseline = (int) (1 - textPaint.ascent()); // ascent() is negative
        // An ascent of -40 and a descent of 10 give a baseline of 41 and a line height of 54.
        int textHeight = (int) (baseline + textPaint.descent() + 3.0f);
        Rect rect = new Rect();
        Logger2.log("WatermarkManager", "===textAsBitmap===" + "watermarkText：" + text);
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int imageTextWidth = rect.width() + padding * 2;
        int textWidth = (int) textPaint.measureText(text);
        imageTextWidth = textWidth > imageTextWidth ? imageTextWidth : textWidth;
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(),
                textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, false);

        int imageTextHeight = staticLayout.getLineCount() *textHeight;
        // storing the width and height information of string
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        if (imageTextWidth > 0 && imageTextHeight > 0) {
            bitmap = Bitmap.createBitmap(imageTextWidth, imageTextHeight, Bitmap.Config.ARGB_8888); //指定位图的宽和高

        }
        Canvas canvas = new Canvas(bitmap);//将位图 及位图的宽高放到Canvas里面
        staticLayout.draw(canvas);
        Logger2.log("WatermarkManager", "****image getHeight:" + bitmap.getHeight() + "****image width:" + bitmap.getWidth());
        return bitmap;
    }
    /**
     * 载入水印图片
     *
     * @param rootView 绘制图片的父布局
     */
    boolean drawWatermarkToViewGroup(View rootView, int width, int height) {
        // A ViewGroup gets a WatermarkDrawable background built from the current config and size.
        // This branch sets none of viewWidth, viewHeight or displayMetrics and skips the cache
        // below.
        if (rootView instanceof ViewGroup) {
            rootView.setBackground(new WatermarkDrawable(rootView.getContext(), config, paintConfig, width, height));
        } else {
            Bitmap viewBitmap;
            Bitmap pngBitmap;
            Logger2.log("WatermarkManager", "====View==drawWatermarkToViewGroup====");
            try {
                // These must be set before drawVisibleWatermarkNew, which reads them in
                // textAsBitmapV2 and in its layout maths.
                displayMetrics = rootView.getResources().getDisplayMetrics();
                viewWidth = width;
                viewHeight = height;
                // Cache key made from the view id and size, such as "7_1080_1920"; the same view
                // at another size stores a separate entry.
                String viewConfig = rootView.getId() + "_" + width + "_" + height;
                Logger2.log("WatermarkManager", "  watermark viewConfig=" + viewConfig);
                String wmConfig = ConfigStore.getInstance().getString("sandbox_wmconfig" + viewConfig);
                String paintTextConfig = ConfigStore.getInstance().getString("sandbox_painttextconfig" + viewConfig);
                String storeBitmap = ConfigStore.getInstance().getString("sandbox_bitmap" + viewConfig);
                // The stored config text is compared with the live config text; a change in
                // either, or a missing stored bitmap, forces a redraw.
                String localConfig = wmConfig + paintTextConfig; //用于判断是否重新绘制水印图片
                String newConfig = config.toString() + paintConfig.toString();
                boolean isNeedCreateBitmap = TextUtils.isEmpty(localConfig) || (!newConfig.equals(localConfig)) || TextUtils.isEmpty(storeBitmap);
                String localPath = SandboxSdkImpl.getAppContext().getFilesDir().getPath();
                // The PNG name starts with the hash of the current config text, which is how
                // deleteLocalFiles later finds files by config.
                String pngFileName = (newConfig.hashCode()) + "_" + width + "_" + height + ".png";
                String pngFilePath = localPath + File.separator + pngFileName;
                if (isNeedCreateBitmap) {
                    Logger2.log("WatermarkManager", "create watermark isNeedCreateBitmap=" + isNeedCreateBitmap);
                    // Drawn on a transparent bitmap the size of the view, so the background holds
                    // only the watermark text.
                    viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(viewBitmap);//将位图 及位图的宽高放到Canvas里面
                    Paint leftPaint = new Paint();
                    canvas.drawBitmap(viewBitmap, 0, 0, null);
                    drawVisibleWatermarkNew(canvas, leftPaint);
                    pngBitmap = viewBitmap;
                    //将viewBitmap存储为base64，存入本地
                    String newStoreBitmap = encodeBitmapToBase64(pngBitmap);
                    saveBitmapToFile(pngBitmap, pngFilePath);
                    //当新的水印配置/生成，是需要删除上一个水印配置对应的本地图片
                    deleteLocalFiles(localConfig, localPath);
                    // The config strings and the Base64 bitmap are stored only after drawing, so
                    // the next call with the same config and size takes the load branch.
                    ConfigStore.getInstance().putString("sandbox_wmconfig" + viewConfig, config.toString());
                    ConfigStore.getInstance().putString("sandbox_painttextconfig" + viewConfig, paintConfig.toString());
                    ConfigStore.getInstance().putString("sandbox_bitmap" + viewConfig, newStoreBitmap);
                    Logger2.log("WatermarkManager", "save watermark connfig WMConfig=" + config.toString() + ";PaintTextConfig=" + paintConfig.toString() + ";BitmapConfig=" + newStoreBitmap);
                } else {
                    Logger2.log("WatermarkManager", "base64ToBitmap isNeedCreateBitmap=" + isNeedCreateBitmap);
                    // The PNG file is tried first; if it is missing or fails to decode, the stored
                    // Base64 is decoded and written back to the file.
                    boolean isLocalPngFileExists = new File(pngFilePath).exists();
                    if (isLocalPngFileExists) {
                        Logger2.log("WatermarkManager", "pngFilePath exists");
                        pngBitmap = null;
                        Logger2.log("WatermarkManager", "getBitmap from:" + pngFilePath);
                        try {
                            System.gc();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPurgeable = true;
                            // inSampleSize 2 decodes the file at half width and half height, so a
                            // 1080 by 1920 PNG loads as 540 by 960; the Base64 fallback decodes at
                            // full size.
                            options.inSampleSize = 2;
                            pngBitmap = BitmapFactory.decodeFile(pngFilePath, options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pngBitmap == null) {  //获取失败，重新解析
                            Logger2.log("WatermarkManager", "base64ToBitmap");
                            byte[] bitmapArray;
                            bitmapArray = Base64.decode(storeBitmap, Base64.DEFAULT);
                            pngBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                                    bitmapArray.length);
                            saveBitmapToFile(pngBitmap, pngFilePath);
                        }
                    } else {
                        Logger2.log("WatermarkManager", "base64ToBitmap");
                        byte[] bitmapArray;
                        bitmapArray = Base64.decode(storeBitmap, Base64.DEFAULT);
                        pngBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                                bitmapArray.length);
                        saveBitmapToFile(pngBitmap, pngFilePath);
                    }
                }
                // If anything above throws, the exception is logged and no background is set here,
                // yet the method still returns true.
                rootView.setBackground(new WatermarkBitmapDrawable(pngBitmap));
                Logger2.log("WatermarkManager", "add watermark finished");

            } catch (Exception e) {
                Logger2.logError("WatermarkManager", "====drawWatermarkToViewGroup==exception====" + e);
            }
        }
        return true;
    }

    /**
     * 载入水印图片
     *
     * @param imageView 绘制图片的父布局
     */
    public boolean addImageViewWatermark(ImageView imageView, int width, int height) {
        // Same gates as addWatermark, except that the page entry is always looked up as
        // "contactList", no layout listener is registered and no earlier background is cleared;
        // the result is that of drawWatermarkToImageView.
        if (imageView == null) {
            Logger2.log("WatermarkManager", "view must not be null!");
            return false;
        }
        if (width == 0 || height == 0) {
            Logger2.log("WatermarkManager", "width or height must not be 0 return ");
            return false;
        }
        Logger2.log("WatermarkManager", "====addImageViewWatermark====rootView: " + imageView);
        try {
            //配置不存在则不显示水印
            if (config == null || contentTexts == null || paintConfig == null) {

                Logger2.log("WatermarkManager", "add watermark failed====some param is null");
                return false;
            }
            if (config.watermarkStatus == 0) {
                Logger2.log("WatermarkManager", "watermark function is not open");
                return false;
            }
            List<PageConfig> targetPages = config.targetPages;
            if (targetPages == null || targetPages.size() == 0) {
                Logger2.logError("WatermarkManager", "===addWatermark exception=== targetPages is null 水印模块配置为空");
                return false;
            }
            //校验指定的模块是否满足打开的条件
            boolean isTrueModule = false;
            for (PageConfig pageConfig : targetPages) {
                if (pageConfig.name.equals("contactList")) {
                    isTrueModule = pageConfig.value.equals("1");
                    break;
                }
            }
            if (!isTrueModule) {
                Logger2.log("WatermarkManager", "===your page is not permission to add watermark====");
                return false;
            }

            return drawWatermarkToImageView(imageView, width, height);
        } catch (Exception e) {
            Logger2.logError("WatermarkManager", "===addWatermark exception===" + e);
        }
        return false;
    }

    /**
     * 删除文件夹下与前缀相等并且后缀是.png 的文件
     * 新的水印配置/生成，是需要删除上一个水印配置对应的本地图片
     */
    private void deleteLocalFiles(String localConfig, String localPath) {
        // Deletes every .png file in the directory whose name starts with the hash of localConfig,
        // the config text stored before this redraw; files named from other hashes are left.
        Logger2.log("WatermarkManager", "deleteLacalFile");
        File file = new File(localPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File localPngFile : files) {
                if (localPngFile.isFile()) {
                    if (localPngFile.getName().endsWith(".png")) {
                        if (localPngFile.getName().startsWith(localConfig.hashCode() + "")) {
                            localPngFile.delete();
                            Logger2.log("WatermarkManager", "delete localPngFile,stratwith:" + localConfig.hashCode());
                        }
                    }
                }
            }
        }
    }

    /**
     * 将图片保存到本地
     */
    private void saveBitmapToFile(Bitmap secondBitmap, String saveBitmapPath) {
        // Replaces any existing file with a full-quality PNG. The stream is closed directly after
        // a successful compress, and quietly in finally otherwise. File and I/O errors are only
        // printed, but a null bitmap throws out to the caller.
        File file = new File(saveBitmapPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (secondBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils3.closeQuietly(fos);
        }

    }


    /**
     * Used for image views. Instead of rotating the canvas, it rotates each text bitmap by -10
     * degrees and lays them on an unrotated grid. Style "0" tiles the view; other styles place one
     * unrotated bitmap by position, as drawVisibleWatermarkNew does.
     */
    private void drawVisibleWatermark(Canvas canvas, Paint leftPaint) {
        try {
            Logger2.log("WatermarkManager", "====drawVisibleWatermark====");
            int xPosition;
            int yPosition;
            int frontTextColumnCount, lineCountNew;
            String watermarkStyle = config.watermarkStyle;
            if (TextUtils.isEmpty(watermarkStyle)) {
                return;
            }
            Bitmap watermarkBitmap = textAsBitmap(paintConfig.watermark);
            int diaphaneity = config.fontDiaphaneity;
            leftPaint.setAlpha(alphaFromDiaphaneity(diaphaneity));
            if (Integer.parseInt(watermarkStyle) == 0) {// 满屏
                Bitmap frontTextWatermarkBitmap = adjustPhotoRotation(watermarkBitmap);
                Bitmap customCodeWatermarkBitmap = null;
                if (!TextUtils.isEmpty(paintConfig.customText)) {
                    customCodeWatermarkBitmap = adjustPhotoRotation(textAsBitmap(paintConfig.customText));//自定义文字bitmap
                }
                int density = config.watermarkShowDensity;
                Integer width = 200;
                Integer height = 200;
                if (density == 1) {
                    width = 80;
                    height = 80;
                }
                int textWidth = frontTextWatermarkBitmap.getWidth();//指定字符串对应的位图宽
                int textHeight = frontTextWatermarkBitmap.getHeight();//指定字符串对应的位图高
                int imgWidth = 0;
                int imgHeight = 0;
                if (customCodeWatermarkBitmap != null) {
                    // With custom text, both bitmaps share one cell size, the larger of each
                    // dimension, so the alternating tiles line up.
                    imgWidth = textWidth > customCodeWatermarkBitmap.getWidth() ? textWidth : customCodeWatermarkBitmap.getWidth();
                    imgHeight = textHeight > customCodeWatermarkBitmap.getHeight() ? textHeight : customCodeWatermarkBitmap.getHeight();
                    textWidth = imgWidth;
                    textHeight = imgHeight;
                }
                frontTextColumnCount = (int) Math.ceil(viewWidth / (double) (textWidth + width));
                // Rows are counted over the view height only, because the grid itself is not
                // rotated.
                lineCountNew = (int) Math.ceil(viewHeight / (double) (textHeight + width));
                Logger2.log("WatermarkManager", "===drawVisibleWatermark===" + "columnCount:" + frontTextColumnCount + "  lineCount: " + lineCountNew);


                // Cells are visited row by row: x comes from column i % columns and y from row
                // ceil((i+1) / columns) - 1; with 2 columns, i = 2 is row 1, column 0.
                for (int i = 0; i < (frontTextColumnCount * lineCountNew); i++) {
                    xPosition = (i % frontTextColumnCount) * (textWidth + width);
                    yPosition = (int) ((Math.ceil((i + 1) / (double) frontTextColumnCount)) - 1) * (textHeight + height);
                    // Even indices draw the main text and odd ones the custom text, or the main
                    // text again; with an even column count each column holds one kind, so 2
                    // columns put the main text on the left and the custom text on the right.
                    if (i % 2 == 0) {
                        canvas.drawBitmap(frontTextWatermarkBitmap, xPosition, yPosition, leftPaint);
                    } else {
                        if (customCodeWatermarkBitmap != null) {
                            canvas.drawBitmap(customCodeWatermarkBitmap, xPosition, yPosition, leftPaint);
                        } else {
                            canvas.drawBitmap(frontTextWatermarkBitmap, xPosition, yPosition, leftPaint);
                        }
                    }
                }
            } else { //按位置摆放
                int num = Integer.parseInt(config.position);
                int textWidth = watermarkBitmap.getWidth();//指定字符串对应的位图宽
                int textHeight = watermarkBitmap.getHeight();//指定字符串对应的位图高
                switch (num) {
                    case 0:
                        xPosition = viewWidth - textWidth;
                        yPosition = viewHeight - textHeight - getStatusBarHeight();
                        break;
                    case 1:
                        xPosition = (viewWidth - textWidth) >> 1;
                        yPosition = (viewHeight - textHeight - getStatusBarHeight()) >> 1;
                        break;
                    default:
                        xPosition = 0; //默认放置在左上角
                        yPosition = 0;

                }
                canvas.drawBitmap(watermarkBitmap, xPosition, yPosition, leftPaint);

            }
        } catch (Exception e) {
            Logger2.logError("WatermarkManager", "===drawVisibleWatermark exception===" + e);
        }
    }

    /**
     * Works like textAsBitmapV2 but wraps at half the view width. The layout width is the smaller
     * of the measured text and viewWidth / 2, and the bitmap width is capped by it. 700 px of text
     * in a 1080 px view wraps at 540 px into two lines, so the bitmap is 540 px wide and two line
     * heights tall.
     */
    private Bitmap textAsBitmap(String text) {
        int padding = 10;
        int textColor = paintConfig.fontColor;
        Logger2.log("WatermarkManager", "===textAsBitmap===");
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAlpha(255);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paintConfig.fontSize, displayMetrics));
        textPaint.setTypeface(paintConfig.fontStyle);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(5);
        float baseline = (int) (1 - textPaint.ascent()); // ascent() is negative
        int textHeight = (int) (baseline + textPaint.descent() + 3.0f);
        Rect rect = new Rect();
        Logger2.log("WatermarkManager", "===textAsBitmap===" + "watermarkText：" + text);
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int imageTextWidth = rect.width() + padding * 2;
        int textWidth = (int) textPaint.measureText(text);
        // 换行宽度不超过视图宽度的一半
        int layoutWidth = viewWidth / 2 >= textWidth ? textWidth : viewWidth / 2;
        if (imageTextWidth > layoutWidth) {
            imageTextWidth = layoutWidth;
        }
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(),
                textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, false);

        int imageTextHeight = staticLayout.getLineCount() *textHeight;
        // storing the width and height information of string
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        if (imageTextWidth > 0 && imageTextHeight > 0) {
            bitmap = Bitmap.createBitmap(imageTextWidth, imageTextHeight, Bitmap.Config.ARGB_8888); //指定位图的宽和高

        }
        Canvas canvas = new Canvas(bitmap);//将位图 及位图的宽高放到Canvas里面
        staticLayout.draw(canvas);
        Logger2.log("WatermarkManager", "****image getHeight:" + bitmap.getHeight() + "****image width:" + bitmap.getWidth());
        return bitmap;
    }


    /**
     * Rotates by -10 degrees about the centre. Bitmap.createBitmap with a matrix sizes the result
     * to the rotated bounds, so the returned bitmap is larger than the input, and filtering
     * smooths the edges.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm) {
        Logger2.log("WatermarkManager", "===adjustPhotoRotation===");
        final float rotationAngle = -10f;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle,
                bm.getWidth() / 2.0f,
                bm.getHeight() / 2.0f);
        return Bitmap.createBitmap(bm, 0, 0,
                bm.getWidth(), bm.getHeight(), matrix, true);
    }

    // 根据透明度的百分比获取透明度的cp值
    private int alphaFromDiaphaneity(int diaphaneity) {
        float value = (float) (new BigDecimal((float) diaphaneity / 100).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
        return (int) ((1.0f - value) * 255);
    }


}
