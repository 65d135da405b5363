/*
 * Image view that draws a user avatar as a circle, rounded rectangle or rectangle. It loads a
 * remote image through the IMAGE artifact when a URL is given, and otherwise paints a coloured
 * shape with the nick text. The set*Avatar methods set the shape flags and an image type, then
 * loadAvatar formats the nick, records whether an image is expected and hands the resized URL and
 * this view to ImageMagician. onDrawImpl chooses a draw path from burnChat, defaultRes, nick and
 * hasAvatar, then overlays an optional border, an inactive mask and a bottom-right icon. Paints
 * are created once per view, and two static flags read at class load change the border paint and
 * the mask resources.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashMap;

import taurus.ActivityUtils;
import taurus.FeatureSwitches;
import taurus.GaeaFeatureGates;
import taurus.ImageUrlResizer;
import taurus.LogUtils;
import taurus.R;
import taurus.StringUtils3;

public class AvatarImageView extends ImageView {
    /**
     * Read once at class load. When true, round-rect and rect borders are stroked with
     * borderPaint; when false, those shapes are drawn with fillPaint in whatever colour it holds.
     */
    private static boolean borderUsesStroke;
    /**
     * Shared by all instances and keyed by text size alone; only the nick-without-image path reads
     * and fills it.
     */
    private static HashMap<Float, Paint.FontMetricsInt> fontMetricsCache = new HashMap<>();
    /**
     * Passed to ImageMagician as both extra-parameter arguments; filled once in the static block.
     */
    private static HashMap<String, String> extraParams = new HashMap<>();
    private static final String TAG = AvatarImageView.class.getSimpleName();
    public static int DEFAULT_VIEW_SIZE_DP = 32;
    public static int DEFAULT_SIZE = 40;
    /**
     * Set at class load from a feature switch. It picks the non-round mask resources in initPaints
     * and turns on clipping of the mask to the rounded shape.
     */
    private static boolean useChineseRes = false;
    private String nick = null;
    protected ImageMagician mImageMagician = null;
    /**
     * Lazily computed hex of hashCode(), used only to tag debug log lines.
     */
    private String viewIdHex = null;
    /**
     * Passed to ImageUrlResizer as both width and height of the requested image.
     */
    private int tfsImageSize = DEFAULT_SIZE;
    /**
     * Whether an image is expected or set; false lets onDrawImpl draw the coloured nick shape.
     * Written by loadAvatar and by the setImageDrawable and setImageResource overrides.
     */
    private boolean hasAvatar = false;
    private boolean hasBorder = false;
    private int borderColor = 0;
    private float borderWidth = 0.0f;
    private Paint fillPaint = null;
    private Paint borderPaint = null;
    private boolean roundRect = false;
    private boolean rect = false;
    private boolean showInactiveMask = false;
    private Paint bitmapPaint = null;
    private boolean bezier = false;
    /**
     * When true, onDrawImpl skips the avatar and draws a filled oval with the burn icon.
     */
    private boolean burnChat = false;
    private Bitmap burnFuzzyBitmap = null;
    /**
     * Zero means none. A nonzero value together with an empty nick selects the default-resource
     * draw path.
     */
    private int defaultRes = 0;
    private int defaultBgColorRes = R.color.avatar_download_bg;
    /**
     * Decoded from defaultRes on first use; setDefaultRes drops it when the id changes.
     */
    private Bitmap defaultResBitmap = null;
    /**
     * Decoded on the first draw with the mask shown and kept afterwards, so a later locale change
     * does not reload it.
     */
    private Bitmap inactiveMaskBitmap = null;
    private int inactiveRectResZh = R.drawable.avatar_inactive_rect_round_zh;
    private int inactiveRectResEn = R.drawable.avatar_inactive_rect_round_en;
    /**
     * The attribute constructor and setTextSize overwrite this; only the single-argument
     * constructor keeps 12.
     */
    private float textSize = 12.0f;
    private Paint textPaint = null;
    /**
     * Reused for the default-resource bitmap on every draw instead of allocating new rects.
     */
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private Drawable defaultDrawable = null;
    private Drawable rightBottomIcon = null;

    /**
     * Draws the border over the content box in the current shape. The circle case always uses
     * borderPaint with a radius of half the larger side: a 40x30 box gives radius 20 centred at
     * (left+20, top+15).
     */
    private void drawBorder(Canvas canvas, int left, int top, int width, int height) {
        // The paint is created on first use, but its colour and width are refreshed on every call,
        // so setBorder takes effect on the next draw.
        if (this.borderPaint == null) {
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
        }
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        Paint paint;
        if (borderUsesStroke) {
            paint = this.borderPaint;
        } else {
            paint = this.fillPaint;
        }
        if (this.roundRect) {
            float roundRectRadius = getRoundRectRadius(width, height);
            canvas.drawRoundRect(new RectF(left, top, left + width, top + height), roundRectRadius, roundRectRadius, paint);
        } else if (this.rect) {
            canvas.drawRect(new RectF(left, top, left + width, top + height), paint);
        } else {
            canvas.drawCircle(left + (width >> 1), top + (height >> 1), Math.max(width, height) >> 1, this.borderPaint);
        }
    }

    public void setAvatar(String nick, String avatarUrl) {
        setAvatar(nick, avatarUrl, null);
    }

    /**
     * Unqualified setAvatar always uses the rounded-rectangle shape.
     */
    public void setAvatar(String nick, String avatarUrl, AbsListView absListView) {
        setRoundRectAvatar(nick, avatarUrl, absListView);
    }

    static {
        // Runs once when the class loads, so later changes to either feature switch are not seen
        // by this class.
        extraParams.put("bizType", "avatar");
        useChineseRes = FeatureSwitches.isRectInactiveMaskEnabled();
        borderUsesStroke = GaeaFeatureGates.isAvatarBorderPaintFixEnabled();
    }

    public AvatarImageView(Context context) {
        super(context);
        initPaints();
    }

    public AvatarImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Text size falls back to 30 px when the attribute is absent, which the -1 sentinel detects.
     * The border defaults to off, white and 1 px wide.
     */
    public AvatarImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AvatarImageView, defStyleAttr, 0);
        float dimension = typedArray.getDimension(R.styleable.AvatarImageView_textSize, -1.0f);
        if (dimension >= 0.0f) {
            this.textSize = dimension;
        } else {
            this.textSize = 30.0f;
        }
        this.hasBorder = typedArray.getBoolean(R.styleable.AvatarImageView_hasBorder, false);
        this.borderColor = typedArray.getColor(R.styleable.AvatarImageView_borderColor, Color.WHITE);
        this.borderWidth = typedArray.getDimension(R.styleable.AvatarImageView_borderWidth, 1.0f);
        typedArray.recycle();
    }

    /**
     * Radius is 5/32 of the shorter side; a 64x48 box gives 48*5/32 = 7.5.
     */
    protected float getRoundRectRadius(int width, int height) {
        return (Math.min(width, height) * 5.0f) / 32.0f;
    }

    /**
     * Returns the same fixed colour for every nick, whatever its value.
     */
    public int getAvadarColor(String nick) {
        return -16741889;
    }

    public void setTFSImageSize(int imageSize) {
        this.tfsImageSize = imageSize;
    }

    /**
     * The int width is stored as a float and used directly as the stroke width in pixels.
     */
    public void setBorder(boolean hasBorder, int borderColor, int borderWidth) {
        this.hasBorder = hasBorder;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public void setRoundRect(boolean roundRect) {
        this.roundRect = roundRect;
    }

    public void setRect(boolean rect) {
        this.rect = rect;
    }

    public void setShowInactiveMask(boolean showInactiveMask) {
        this.showInactiveMask = showInactiveMask;
    }

    @Deprecated
    public void setInactiveMaskRes(int i, int i2) {
    }

    public void setDefaultColor(int color) {
    }

    /**
     * Every constructor calls this before reading attributes. The IMAGE artifact may be null, and
     * each use of mImageMagician checks for that.
     */
    private void initPaints() {
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        Paint paint = new Paint();
        this.fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        Paint textPaint = new Paint();
        this.textPaint = textPaint;
        textPaint.setColor(Color.WHITE);
        this.textPaint.setAntiAlias(true);
        Paint bitmapPaint = new Paint();
        this.bitmapPaint = bitmapPaint;
        bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        // With the flag on, the round-corner mask resources are replaced by plain ones, and
        // onDrawImpl clips the mask to the rounded shape instead.
        if (useChineseRes) {
            this.inactiveRectResZh = R.drawable.avatar_inactive_rect_zh;
            this.inactiveRectResEn = R.drawable.avatar_inactive_rect_en;
        }
    }

    public void setRectAvatar(String nick, String avatarUrl) {
        setRectAvatar(nick, avatarUrl, null);
    }

    /**
     * Clears roundRect so drawing takes the rect branch; ImageMagician receives image type 0.
     */
    public void setRectAvatar(String nick, String avatarUrl, AbsListView absListView) {
        this.rect = true;
        this.roundRect = false;
        loadAvatar(nick, avatarUrl, absListView, 0);
    }

    public void setRoundRectAvatar(String nick, String avatarUrl) {
        setRoundRectAvatar(nick, avatarUrl, null);
    }

    public void setRoundRectAvatar(String nick, String avatarUrl, AbsListView absListView) {
        this.roundRect = true;
        this.rect = false;
        loadAvatar(nick, avatarUrl, absListView, 29);
    }

    public void setBezierAvatar(String nick, String avatarUrl) {
        setBezierAvatar(nick, avatarUrl, null);
    }

    /**
     * Leaves roundRect unchanged, so the drawn shape follows whatever roundRect held before; image
     * type 49 is passed on.
     */
    public void setBezierAvatar(String nick, String avatarUrl, AbsListView absListView) {
        this.bezier = true;
        this.rect = false;
        loadAvatar(nick, avatarUrl, absListView, 49);
    }

    /**
     * Clearing both flags sends every draw branch, and the border, to the oval or circle case.
     */
    public void setCircleAvatar(String nick, String avatarUrl, AbsListView absListView) {
        this.rect = false;
        this.roundRect = false;
        loadAvatar(nick, avatarUrl, absListView, 1);
    }

    public void setCircleAvatar(String nick, String avatarUrl) {
        setCircleAvatar(nick, avatarUrl, null);
    }

    /**
     * An empty or null URL clears hasAvatar, binds a null URL to this view in ImageMagician and
     * clears the drawable, so the nick shape is drawn. With a URL, hasAvatar is set before the
     * request. Drawing then takes the drawable path, which still paints a shape and the nick while
     * no drawable is set.
     */
    private void loadAvatar(String nick, String avatarUrl, AbsListView absListView, int imageType) {
        this.nick = StringUtils3.formatNick(nick);
        if (!TextUtils.isEmpty(avatarUrl)) {
            this.hasAvatar = true;
            loadImage(avatarUrl, absListView, imageType);
        } else {
            this.hasAvatar = false;
            ImageMagician imageMagician = this.mImageMagician;
            if (imageMagician != null) {
                imageMagician.setImageDrawable(this, null, absListView, imageType, true, false, extraParams, extraParams);
            }
            setImageDrawable(null);
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap does not clear hasAvatar in this override.
        if (bitmap != null) {
            this.hasAvatar = true;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (DoraemonSwitch.isDebugLogEnable()) {
            if (drawable == null) {
                LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", setImageDrawable ", "nick:", this.nick, ", hasAvatar ", Boolean.valueOf(this.hasAvatar), ",drawable is null"));
            } else {
                LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", setImageDrawable ", "nick:", this.nick, ", hasAvatar ", Boolean.valueOf(this.hasAvatar), ",drawable:", drawable.getClass().getSimpleName()));
            }
        }
        // A non-null drawable sets hasAvatar and null clears it, which decides between the nick
        // shape and the drawable path in onDrawImpl.
        if (drawable != null) {
            this.hasAvatar = true;
        } else {
            this.hasAvatar = false;
        }
    }

    /**
     * Records a failure-rate entry under this class's tag; skipped when the STATISTICS artifact is
     * absent.
     */
    private void commitFailStat(String code, String message) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail("dingtalkbase", TAG, code, message);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Resource id 0 counts as no image and clears hasAvatar.
        if (resId != 0) {
            this.hasAvatar = true;
        } else {
            this.hasAvatar = false;
        }
    }

    public void setBurnChat(boolean burnChat) {
        this.burnChat = burnChat;
    }

    public void setDefaultRes(int resId) {
        // The cached bitmap is dropped only when the id changes, so setting the same id keeps the
        // decoded bitmap.
        if (this.defaultRes != resId) {
            this.defaultResBitmap = null;
        }
        this.defaultRes = resId;
    }

    public void clearDefaultRes() {
        // Turns the default-resource path off without touching the cached bitmap.
        this.defaultRes = 0;
    }

    public void setRightBottomIcon(int resId) {
        // A zero or negative id, or a missing context, clears the icon. This overload always
        // invalidates, while the Drawable overload redraws only when the icon changes.
        if (resId <= 0 || getContext() == null) {
            this.rightBottomIcon = null;
        } else {
            this.rightBottomIcon = getContext().getResources().getDrawable(resId);
        }
        invalidate();
    }

    public void setRightBottomIcon(Drawable drawable) {
        if (this.rightBottomIcon != drawable) {
            this.rightBottomIcon = drawable;
            invalidate();
        }
    }

    public void setTextSize(float size) {
        // The size goes through ActivityUtils.toPixelSize, whereas the XML attribute path stores
        // the dimension as given.
        this.textSize = ActivityUtils.toPixelSize(getContext(), size);
        this.textPaint.setTextSize(this.textSize);
    }

    /**
     * Converts a media-id URI to an HTTP URL, keeping the original string if encoding fails. It
     * then asks ImageUrlResizer for a tfsImageSize square and passes the result to ImageMagician,
     * with fast scroll enabled on the list.
     */
    private void loadImage(String avatarUrl, AbsListView absListView, int imageType) {
        String requestUrl;
        // The instanceof test also rejects a null list.
        if ((absListView instanceof AbsListView) && this.mImageMagician != null) {
            this.mImageMagician.setFastScrollEnabled(absListView, true);
        }
        if (MediaIdManager.isMediaIdUri(avatarUrl)) {
            try {
                requestUrl = MediaIdManager.transferToHttpUrl(avatarUrl);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                requestUrl = avatarUrl;
            }
        } else {
            requestUrl = avatarUrl;
        }
        // Tests the string as passed in, not the converted URL.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageUrlResizer imageUrlResizer = ImageUrlResizer.getInstance();
            int imageSize = this.tfsImageSize;
            String resizedUrl = imageUrlResizer.resize(requestUrl, imageSize, imageSize);
            // The empty-result log and the failure statistic both sit inside the debug-log check;
            // an empty resized URL is still handed to ImageMagician.
            if (DoraemonSwitch.isDebugLogEnable()) {
                if (TextUtils.isEmpty(resizedUrl)) {
                    LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", Avatar adapte2PhoneFromDP fail ", avatarUrl));
                    commitFailStat("-2", "adapte2Phone fail");
                } else {
                    LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", Avatar set drawable ", resizedUrl));
                }
            }
            if (this.mImageMagician != null) {
                this.mImageMagician.setImageDrawable(this, resizedUrl, absListView, imageType, true, false, extraParams, extraParams);
                return;
            }
            return;
        }
        if (this.mImageMagician != null) {
            this.mImageMagician.setImageDrawable(this, null, absListView, imageType, true, false, extraParams, extraParams);
        }
        setImageDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Saving and restoring to this count undoes any clip or translate that onDrawImpl
            // leaves behind, such as the mask clip path.
            int save = canvas.save();
            onDrawImpl(canvas);
            canvas.restoreToCount(save);
        }
    }

    protected void onDrawImpl(Canvas canvas) {
        // Branch order decides the result. burnChat wins over everything, then a default resource
        // with an empty nick, then the nick shape when hasAvatar is false, and otherwise the set
        // drawable or a fallback shape. Border, mask and corner icon are drawn over whichever
        // branch ran.
        if (DoraemonSwitch.isDebugLogEnable()) {
            LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", Avatar draw default res ", Integer.valueOf(this.defaultRes), ", nick ", this.nick, ", hasAvatar ", Boolean.valueOf(this.hasAvatar)));
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // The content box excludes padding: a 100x80 view with 10 px padding on every side gives
        // 80x60.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        ImageView.ScaleType scaleType = getScaleType();
        // FIT_CENTER draws into a centered square area
        if (ImageView.ScaleType.FIT_CENTER.equals(scaleType)) {
            // Centres a square of the shorter side. For 80x60, paddingLeft grows by (80-60)/2 = 10
            // and both sides become 60.
            if (width > height) {
                paddingLeft += (width - height) / 2;
                width = height;
                height = width;
            } else {
                paddingTop += (height - width) / 2;
                height = width;
            }
        }
        this.textPaint.setTextSize(this.textSize);
        // The burn icon is drawn at its own bitmap size from the top-left corner, not scaled to
        // the content box.
        if (this.burnChat) {
            this.fillPaint.setColor(getAvadarColor(this.nick));
            float left = paddingLeft;
            float top = paddingTop;
            canvas.drawOval(new RectF(left, top, paddingLeft + width, paddingTop + height), this.fillPaint);
            if (this.burnFuzzyBitmap == null) {
                this.burnFuzzyBitmap = ActivityUtils.decodeBitmap(getResources(), R.drawable.chat_burn_fuzzy_icon);
            }
            canvas.drawBitmap(this.burnFuzzyBitmap, left, top, null);
        } else if (this.defaultRes != 0 && TextUtils.isEmpty(this.nick)) {
            // Reached only with an empty nick; a set drawable takes priority over the default
            // resource.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                if (DoraemonSwitch.isDebugLogEnable()) {
                    LogUtils.log("dingtalkbase", TAG, StringUtils3.concat("id:", getViewId(), ", Avatar draw default drawable "));
                }
                drawable.setBounds(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                drawable.draw(canvas);
            } else {
                // The shape is filled transparent, so only the default bitmap, scaled to the
                // content box, is visible.
                this.fillPaint.setColor(getContext().getResources().getColor(android.R.color.transparent));
                if (this.roundRect) {
                    float roundRectRadius = getRoundRectRadius(width, height);
                    canvas.drawRoundRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height),
                            roundRectRadius, roundRectRadius, this.fillPaint);
                } else if (this.rect) {
                    canvas.drawRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
                } else {
                    canvas.drawOval(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
                }
                if (this.defaultResBitmap == null) {
                    this.defaultResBitmap = ActivityUtils.decodeBitmap(getResources(), this.defaultRes);
                }
                this.srcRect.set(0, 0, this.defaultResBitmap.getWidth(), this.defaultResBitmap.getHeight());
                this.dstRect.set(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                canvas.drawBitmap(this.defaultResBitmap, this.srcRect, this.dstRect, null);
            }
        } else if (!TextUtils.isEmpty(this.nick) && !this.hasAvatar) {
            this.fillPaint.setColor(getAvadarColor(this.nick));
            if (this.roundRect) {
                float roundRectRadius = getRoundRectRadius(width, height);
                canvas.drawRoundRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height),
                        roundRectRadius, roundRectRadius, this.fillPaint);
            } else if (this.rect) {
                canvas.drawRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
            } else {
                canvas.drawOval(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
            }
            // Metrics are cached per text size so repeat draws skip the lookup.
            Paint.FontMetricsInt fontMetricsInt = fontMetricsCache.get(this.textSize);
            if (fontMetricsInt == null) {
                fontMetricsInt = this.textPaint.getFontMetricsInt();
                fontMetricsCache.put(this.textSize, fontMetricsInt);
            }
            // Centres the text box vertically. With height 60, top -28 and bottom 8 the baseline
            // is (60-8-28)/2+28 = 40, plus paddingTop.
            int baseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top + paddingTop;
            // For a nick that shouldShortenNick accepts and that is longer than two characters,
            // one character, the second-to-last, is drawn: "ABCD" gives substring(2, 3) = "C".
            if (StringUtils3.shouldShortenNick(this.nick) && this.nick.length() > 2) {
                String nick = this.nick;
                String shortNick = nick.substring(nick.length() - 2, this.nick.length() - 1);
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(shortNick, paddingLeft + width / 2, baseline, this.textPaint);
            } else {
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(this.nick, width / 2 + paddingLeft, baseline, this.textPaint);
            }
        } else {
            // Exceptions and errors while drawing are printed and swallowed so the overlays below
            // still draw.
            try {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    if (DoraemonSwitch.isDebugLogEnable()) {
                        LogUtils.log("dingtalkbase", TAG, "Avatar draw drawable");
                    }
                    drawable.setBounds(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                    drawable.draw(canvas);
                } else {
                    // An empty nick uses the defaultBgColorRes colour; otherwise getAvadarColor is
                    // used.
                    if (TextUtils.isEmpty(this.nick)) {
                        this.fillPaint.setColor(getResources().getColor(this.defaultBgColorRes));
                    } else {
                        this.fillPaint.setColor(getAvadarColor(this.nick));
                    }
                    if (this.roundRect) {
                        float roundRectRadius = getRoundRectRadius(width, height);
                        canvas.drawRoundRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height),
                                roundRectRadius, roundRectRadius, this.fillPaint);
                    } else if (this.rect) {
                        canvas.drawRect(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
                    } else {
                        canvas.drawOval(new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.fillPaint);
                    }
                    // Metrics here are read from the paint directly, not from the shared cache.
                    Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
                    int baseline = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top + paddingTop;
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    // A set defaultDrawable replaces the nick text; with neither, and a null nick,
                    // only the shape is drawn.
                    if (this.defaultDrawable != null) {
                        this.defaultDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                        this.defaultDrawable.draw(canvas);
                    } else if (this.nick != null) {
                        canvas.drawText(this.nick, width / 2 + paddingLeft, baseline, this.textPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Drawn after the content, so the border sits on top of the image or shape.
        if (this.hasBorder) {
            drawBorder(canvas, paddingLeft, paddingTop, width, height);
        }
        if (this.showInactiveMask) {
            if (this.inactiveMaskBitmap == null) {
                // The locale is checked only at the first decode. A zh_CN prefix picks the Zh
                // resource; anything else, including an empty locale, picks the En one.
                String locale = ActivityUtils.getLocaleString();
                if (!TextUtils.isEmpty(locale) && locale.startsWith("zh_CN")) {
                    this.inactiveMaskBitmap = ActivityUtils.decodeBitmap(getResources(), this.inactiveRectResZh);
                } else {
                    this.inactiveMaskBitmap = ActivityUtils.decodeBitmap(getResources(), this.inactiveRectResEn);
                }
            }
            // Clipping happens only when both roundRect and useChineseRes are set. The clip stays
            // in effect for the corner icon below until onDraw restores the canvas.
            if (this.roundRect && useChineseRes) {
                Path path = new Path();
                RectF rectF = new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                float roundRectRadius = getRoundRectRadius(width, height);
                path.addRoundRect(rectF, roundRectRadius, roundRectRadius, Path.Direction.CW);
                canvas.clipPath(path);
            }
            canvas.drawBitmap(this.inactiveMaskBitmap, null, new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height), this.bitmapPaint);
        }
        if (this.rightBottomIcon != null) {
            canvas.save();
            // The icon is placed at the bottom-right of the content size measured from the canvas
            // origin, without padding: a 60x60 box and a 16x16 icon put it at (44, 44).
            canvas.translate(width - this.rightBottomIcon.getIntrinsicWidth(), height - this.rightBottomIcon.getIntrinsicHeight());
            Drawable icon = this.rightBottomIcon;
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), this.rightBottomIcon.getIntrinsicHeight());
            this.rightBottomIcon.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    public void setDefaultBgColorRes(int colorResId) {
        this.defaultBgColorRes = colorResId;
    }

    public void setDefaultDrawable(Drawable drawable) {
        this.defaultDrawable = drawable;
    }

    private String getViewId() {
        // Hex of hashCode(), computed once and then reused for every log line.
        if (TextUtils.isEmpty(this.viewIdHex)) {
            this.viewIdHex = Integer.toHexString(hashCode());
        }
        return this.viewIdHex;
    }
}
