/*
 * Holds a decoded original bitmap (source) and a working copy (current), which the view draws
 * fitted and centred through displayMatrix. Touch strokes, crops and quarter turns are applied
 * straight to current and appended to actions. Texts are appended too, but they are only drawn
 * over the picture in onDraw and output, never into current. Undo takes the newest action off and,
 * unless it was a text, rebuilds current by replaying every remaining action on a fresh copy of
 * source. Each write of current holds the view's lock, and after loading, resizing, turning,
 * cropping and undoing, the shown rect goes to the crop listeners.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;
import com.alibaba.mobileim.kit.photodeal.widget.TextAction;
import com.alibaba.mobileim.kit.photodeal.widget.BackTextActionListener;
import com.alibaba.mobileim.kit.photodeal.widget.CropActionListener;
import com.alibaba.mobileim.kit.photodeal.widget.CurrentRotateRectQuery;
import com.alibaba.mobileim.kit.photodeal.widget.TextActionCacheQuery;
import com.alibaba.mobileim.kit.photodeal.widget.TextsControlListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taurus.FinishWatcher;
import taurus.Logger4;

/**
 * The picture of the photo editor and its edits. The picture is fitted in the view; its edits
 * (brush and mosaic strokes, crops, quarter turns, texts) are kept in order so the newest can be
 * undone, and the edited picture is drawn again from the original each time. Modes: 0 idle,
 * 1 brush, 2 mosaic, 3 text, 4 crop selection active, 5 turning.
 */
public class ActionImageView extends ImageView implements ColorPickBox.ColorPickListener,
        MasicSizePickBox.MasicSizePickListener, TextsControlListener,
        CurrentRotateRectQuery {




    /**
     * init doubles the sample size until the decoded picture's longer side fits under this.
     */
    private static final int MAX_SIDE = 2048;

    /** A stroke in picture pixels; mosaic strokes uncover a pixelated copy instead of a colour. */
    private static final class StrokeAction {
        /**
         * In the pixels of the picture as it stood when the stroke ended, so replaying it after
         * the same earlier edits puts it in the same place.
         */
        final Path path;
        final int color;
        final float width;
        final boolean mosaic;
        /**
         * Side of a mosaic block in picture pixels; 0 for brush strokes.
         */
        final int blockSize;

        StrokeAction(Path path, int color, float width, boolean mosaic, int blockSize) {
            this.path = path;
            this.color = color;
            this.width = width;
            this.mosaic = mosaic;
            this.blockSize = blockSize;
        }
    }

    /** The part of the picture kept, in picture pixels. */
    private static final class CropAction {
        /**
         * In the pixels of the picture as already cropped and turned by all earlier edits, which
         * is how render replays it.
         */
        final RectF rect;

        CropAction(RectF rect) {
            this.rect = rect;
        }
    }

    /** A turn of the picture by degrees (a multiple of 90). */
    private static final class RotateAction {
        /**
         * The change of angle, not the resulting angle; it may be negative, e.g. -270 for a turn
         * from 270 to 0.
         */
        final float degrees;

        RotateAction(float degrees) {
            this.degrees = degrees;
        }
    }

    /** The view's size, taken when it is laid out. */
    public int mWidth;
    public int mHeight;
    /** The picture's total turn in degrees, 0 to 359. */
    public float mCurrentAngle;

    /**
     * Every edit in the order made: StrokeAction, CropAction, RotateAction or TextAction; render
     * skips the texts, and back takes edits off through undo.
     */
    private final NotifyLinkedList<Object> actions = new NotifyLinkedList<>();
    private final List<CropActionListener> cropActionListeners = new ArrayList<>();
    private final Matrix displayMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BackTextActionListener backTextActionListener;
    private TextActionCacheQuery textActionCacheQuery;
    private FinishWatcher finishWatcher;

    /**
     * Volatile because init sets it on whichever thread reads the file, while touch handling reads
     * it on the main thread.
     */
    private volatile boolean complete;
    private int mode;
    /**
     * While set, touches fall through to the default handling, so no stroke starts during a crop.
     */
    private boolean cropIng;
    private int brushColor = Color.RED;
    private int masicSize = 15;
    private String sourcePath;
    /**
     * The decoded original; nothing draws on it, render only copies it.
     */
    private Bitmap source;
    /**
     * The edited picture that is shown; crops, turns and undo replace it, and strokes draw on it
     * in place.
     */
    private Bitmap current;
    /**
     * The stroke under the finger in picture pixels; null when no stroke is in progress.
     */
    private Path drawingPath;
    /**
     * The same stroke in view pixels, drawn as the live preview.
     */
    private final Path drawingPathOnScreen = new Path();

    public ActionImageView(Context context) {
        super(context);
    }

    public ActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishWatcher(FinishWatcher finishWatcher) {
        this.finishWatcher = finishWatcher;
    }

    public void setmBackTextActionListener(BackTextActionListener listener) {
        this.backTextActionListener = listener;
    }

    /** Adds a listener of the picture's rect (each one set is kept). */
    public void setmCropActionListener(CropActionListener listener) {
        // A null listener or one already added is ignored, so each listener is notified once.
        if (listener != null && !cropActionListeners.contains(listener)) {
            cropActionListeners.add(listener);
        }
    }

    public void setmTextActionCacheQuery(TextActionCacheQuery query) {
        this.textActionCacheQuery = query;
    }

    public void setLinkedListOperateListner(NotifyLinkedList.OperateListener listener) {
        actions.setOperateListener(listener);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCropIng(boolean cropIng) {
        this.cropIng = cropIng;
    }

    public int getActionsCount() {
        return actions.size();
    }

    @Override
    public void onColorPicked(int color) {
        brushColor = color;
    }

    @Override
    public void onMasicSizePicked(int size) {
        masicSize = size;
    }

    @Override
    public void onTextAdded(TextAction action) {
        // A text joins the edit list only so that undo order covers it; render skips it and it
        // never reaches current.
        actions.add(action);
    }

    /**
     * Reads the picture to edit from the file (scaled so its longer side is at most 2048 pixels)
     * and marks the view complete; may run off the main thread.
     */
    public void init(String path) {
        // Used only in the log line that output writes.
        sourcePath = path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size, without allocating pixels; for a file it can't read, the sizes stay
        // -1, the loop below does nothing and the full decode then fails.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Power-of-two sample, e.g. a 5000x3000 file: 5000 > 2048 at 1, 2500 > 2048 at 2, 1250 at
        // 4, so it decodes as 1250x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves complete false, so touches stay ignored.
        if (bitmap == null) {
            Logger4.e("photokit", "[ActionImageView]init: cannot decode " + path);
            return;
        }
        // source and current are replaced together under the same lock that output and the edits
        // take.
        synchronized (this) {
            source = bitmap;
            current = render();
        }
        complete = true;
        // Listeners are told on the view's thread, since the rect depends on the view size.
        post(new Runnable() {
            @Override
            public void run() {
                notifyRectChanged();
            }
        });
    }

    /** The edited picture: the original with every edit but the texts applied in order. */
    private Bitmap render() {
        // A mutable copy, since strokes draw onto it and the original must stay untouched for
        // later undos.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        for (Object action : actions) {
            // Each crop or turn returns a new bitmap that feeds the next step; strokes draw in
            // place.
            bitmap = apply(bitmap, action);
        }
        return bitmap;
    }

    private Bitmap apply(Bitmap bitmap, Object action) {
        if (action instanceof StrokeAction) {
            drawStroke(bitmap, (StrokeAction) action);
            return bitmap;
        }
        if (action instanceof CropAction) {
            RectF r = ((CropAction) action).rect;
            // Rounds the rect and clamps it into the bitmap, e.g. a left of -3.4 gives 0, and the
            // width is cut to what remains right of left.
            int left = Math.max(0, Math.round(r.left));
            int top = Math.max(0, Math.round(r.top));
            int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
            int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
            // A rect wholly outside the picture leaves it as it is.
            if (width <= 0 || height <= 0) {
                return bitmap;
            }
            // The copy makes the cut mutable, since later strokes draw on it through a Canvas.
            return Bitmap.createBitmap(bitmap, left, top, width, height).copy(Bitmap.Config.ARGB_8888, true);
        }
        if (action instanceof RotateAction) {
            Matrix matrix = new Matrix();
            matrix.postRotate(((RotateAction) action).degrees);
            // For 90 or 270 degrees the rotated bitmap has its sides swapped; it is copied to be
            // mutable, like the crop.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
        }
        // A TextAction or any other object leaves the picture unchanged.
        return bitmap;
    }

    private static void drawStroke(Bitmap bitmap, StrokeAction stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.mosaic) {
            int block = Math.max(1, stroke.blockSize);
            // Pixelates by shrinking by the block size without filtering and stretching back, e.g.
            // 1000x800 with block 15 goes to 66x53 and back, so each small pixel covers a block
            // about 15 pixels wide.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block),
                    Math.max(1, bitmap.getHeight() / block), false);
            Bitmap pixelated = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
            // The stroke paints with the pixelated copy as its shader, so it uncovers that copy
            // along its path instead of laying a colour.
            paint.setShader(new BitmapShader(pixelated, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(stroke.color);
        }
        new Canvas(bitmap).drawPath(stroke.path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The fitted rect depends on the view size, so listeners are told again on every size
        // change.
        notifyRectChanged();
    }

    /** Fits the edited picture in the view, centred. */
    private boolean updateDisplayMatrix() {
        Bitmap bitmap = current;
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // Fit-inside scale and centring, e.g. a 1250x750 picture in a 1080x1920 view: scale
        // min(0.864, 2.56) = 0.864, shown as 1080x648 at a y offset of (1920-648)/2 = 636.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        displayMatrix.reset();
        displayMatrix.postScale(scale, scale);
        displayMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        return true;
    }

    /** The edited picture's rect in the view; the whole view before the picture is read. */
    @Override
    public RectF getRealCurrentRotateRectF() {
        Bitmap bitmap = current;
        // updateDisplayMatrix also refreshes displayMatrix here, which notifyRectChanged and
        // rotate rely on.
        if (bitmap == null || !updateDisplayMatrix()) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(rect);
        return rect;
    }

    /** The rect of the picture after the crop to cropRect: the picture as now shown. */
    public RectF getCurrentCropRotateRectF(RectF cropRect) {
        return getRealCurrentRotateRectF();
    }

    private void notifyRectChanged() {
        RectF rect = getRealCurrentRotateRectF();
        for (CropActionListener listener : cropActionListeners) {
            // Each listener gets its own copy, so one that changes the rect can't affect the next.
            listener.onImageRectChanged(new RectF(rect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = current;
        if (bitmap == null || !updateDisplayMatrix()) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
        // Text x, y and size are fractions of the shown picture's width and height; half the text
        // size is added to y, so the text sits about centred on its point.
        if (mode != 3 && textActionCacheQuery != null && textActionCacheQuery.getTextActions() != null) {
            // out of text mode the sticker layer is hidden, so the texts are drawn here
            RectF rect = getRealCurrentRotateRectF();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            for (TextAction text : textActionCacheQuery.getTextActions()) {
                paint.setColor(text.color);
                paint.setTextSize(Math.max(1f, text.size * rect.width()));
                canvas.drawText(text.text, rect.left + text.x * rect.width(),
                        rect.top + text.y * rect.height() + paint.getTextSize() / 2f, paint);
            }
        }
        if (drawingPath != null && mode == 1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(brushColor);
            // The preview is in view pixels, so the picture-pixel width is scaled by the display
            // scale to match the stroke that ACTION_UP commits.
            paint.setStrokeWidth(brushWidth() * scaleOnScreen());
            canvas.drawPath(drawingPathOnScreen, paint);
        } else if (drawingPath != null && mode == 2) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // The mosaic preview is a half-transparent grey band of the mosaic stroke's width; the
            // pixelation appears only once the stroke is committed.
            paint.setStrokeWidth(masicSize * 2 * scaleOnScreen());
            paint.setColor(0x80808080);
            canvas.drawPath(drawingPathOnScreen, paint);
        }
    }

    private float scaleOnScreen() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // displayMatrix holds only an equal x and y scale plus a translation, so MSCALE_X is the
        // whole display scale.
        return values[Matrix.MSCALE_X];
    }

    private float brushWidth() {
        Bitmap bitmap = current;
        // Grows with the picture: a longer side of 1250 gives 8.33 pixels, and it is never under
        // 4; it is 8 before any picture is read.
        return bitmap == null ? 8f : Math.max(4f, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 150f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only brush and mosaic modes draw, and only once a picture is read and no crop is in
        // progress; otherwise ImageView's handling applies.
        if (!complete || !isEnabled() || cropIng || (mode != 1 && mode != 2) || current == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        if (!updateDisplayMatrix() || !displayMatrix.invert(inverse)) {
            // Without an invertible matrix, touches can't be mapped to picture pixels, so the
            // event is not consumed.
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Maps the touch from view to picture pixels; the picture path gets these points, the
        // preview path the raw ones.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawingPath = new Path();
                drawingPath.moveTo(point[0], point[1]);
                drawingPathOnScreen.reset();
                drawingPathOnScreen.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingPath != null) {
                    drawingPath.lineTo(point[0], point[1]);
                    drawingPathOnScreen.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawingPath != null) {
                    drawingPath.lineTo(point[0], point[1]);
                    StrokeAction stroke = mode == 1
                            ? new StrokeAction(drawingPath, brushColor, brushWidth(), false, 0)
                            : new StrokeAction(drawingPath, 0, masicSize * 2f, true, masicSize);
                    synchronized (this) {
                        // Drawn straight onto current instead of re-rendering everything; on a
                        // later undo, render draws the same stroke again from actions.
                        drawStroke(current, stroke);
                    }
                    actions.add(stroke);
                    drawingPath = null;
                    drawingPathOnScreen.reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the stroke without adding an edit.
                drawingPath = null;
                drawingPathOnScreen.reset();
                break;
            default:
                break;
        }
        // Redraws on every handled event, so the preview follows the finger.
        invalidate();
        return true;
    }

    /**
     * Turns the picture to the angle (degrees; taken modulo 360); the crop frame and texts follow
     * the new rect.
     */
    public void rotate(float angle, CropImageView cropImageView, StickerView stickerView) {
        // Normalises to 0 up to 360, e.g. -90 gives 270.
        float target = ((angle % 360) + 360) % 360;
        // The edit stores the difference, e.g. going from 270 to 0 gives -270, which turns the
        // picture the same as +90.
        float delta = target - mCurrentAngle;
        if (delta == 0 || current == null) {
            return;
        }
        RotateAction action = new RotateAction(delta);
        synchronized (this) {
            current = apply(current, action);
        }
        mCurrentAngle = target;
        actions.add(action);
        invalidate();
        notifyRectChanged();
        if (cropImageView != null) {
            // The crop frame is told directly, in addition to the registered listeners.
            cropImageView.onImageRectChanged(getRealCurrentRotateRectF());
        }
        if (stickerView != null) {
            stickerView.invalidate();
        }
    }

    /** Keeps the part of the picture inside cropRect (view coordinates). */
    public void crop(RectF cropRect) {
        Bitmap bitmap = current;
        Matrix inverse = new Matrix();
        if (bitmap == null || !updateDisplayMatrix() || !displayMatrix.invert(inverse)) {
            return;
        }
        RectF rect = new RectF(cropRect);
        // Maps the frame from view to picture pixels, so the stored rect does not depend on the
        // view size.
        inverse.mapRect(rect);
        // intersect clips the rect to the picture and returns false when they don't overlap; a
        // result under one pixel either way is ignored.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.width() < 1 || rect.height() < 1) {
            return;
        }
        CropAction action = new CropAction(rect);
        synchronized (this) {
            current = apply(current, action);
        }
        actions.add(action);
        invalidate();
        notifyRectChanged();
    }

    /** Undoes the newest edit. */
    public void back() {
        // actions.undo() hands back the edit it took off; null is taken as nothing left to undo.
        Object action = actions.undo();
        if (action == null) {
            return;
        }
        if (action instanceof TextAction) {
            if (backTextActionListener != null) {
                backTextActionListener.onTextActionRemoved((TextAction) action);
            }
            // A text was never drawn into current, so only the listener is told and no re-render
            // happens.
            return;
        }
        if (action instanceof RotateAction) {
            // Takes the turn back, e.g. an angle of 270 after a +90 turn becomes 180.
            mCurrentAngle = ((mCurrentAngle - ((RotateAction) action).degrees) % 360 + 360) % 360;
        }
        synchronized (this) {
            if (source != null) {
                // Rebuilds from the original by replaying the remaining edits.
                current = render();
            }
        }
        invalidate();
        notifyRectChanged();
    }

    /**
     * Writes the edited picture with its texts as a JPEG file beside the app's pictures and gives
     * its path; "" when there is no picture or it can't be written.
     */
    public String output() {
        Bitmap result;
        synchronized (this) {
            if (current == null) {
                return "";
            }
            // A copy is taken under the lock, so texts can be drawn on it and it can be recycled
            // without touching the shown picture.
            result = current.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (textActionCacheQuery != null && textActionCacheQuery.getTextActions() != null) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            for (TextAction text : textActionCacheQuery.getTextActions()) {
                paint.setColor(text.color);
                // Here text size and position are fractions of the picture's own size, not of the
                // shown rect as in onDraw, so the saved text keeps its place on the picture.
                paint.setTextSize(Math.max(1f, text.size * result.getWidth()));
                canvas.drawText(text.text, text.x * result.getWidth(),
                        text.y * result.getHeight() + paint.getTextSize() / 2f, paint);
            }
        }
        // App-specific external storage, or internal files when that is unavailable.
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        // The millisecond time in the name gives each output a new file.
        File out = new File(new File(dir, "photo_deal"), "edit_" + System.currentTimeMillis() + ".jpg");
        try {
            // The folder is created on first use; if that fails, the path is empty.
            if (!out.getParentFile().exists() && !out.getParentFile().mkdirs()) {
                return "";
            }
            FileOutputStream fos = new FileOutputStream(out);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Logger4.e("photokit", "[ActionImageView]output: " + e.getMessage());
            return "";
        } finally {
            // The copy is recycled on every path, whether the file was written or not.
            result.recycle();
            if (finishWatcher != null) {
                Logger4.d("photokit", "[ActionImageView]output took " + finishWatcher.end() + " ms, from " + sourcePath);
            }
        }
        return out.getAbsolutePath();
    }

    /** Frees the pictures. */
    public void onDestroy() {
        synchronized (this) {
            // Checked so that a bitmap held by both fields is not recycled twice.
            if (current != null && current != source) {
                current.recycle();
            }
            if (source != null) {
                source.recycle();
            }
            // With both null, onDraw, back and output treat the view as having no picture.
            current = null;
            source = null;
        }
    }
}
