/*
 * Hosts an image under a crop-frame overlay so the user can position it and cut out the framed
 * region. A file path is decoded off the main thread by the nested task, and the result comes back
 * through executeComplete. The image is shown only once both the bitmap and the overlay's first
 * draw have arrived, in either order; it is first scaled to cover the crop rect and then centred.
 * Touches either resize the frame through the overlay or drag and pinch the image by rebuilding
 * imageMatrix from a snapshot taken when the gesture began. initialMatrix records the first layout
 * so resume can restore it, and crop copies the framed pixels from the ImageView's drawing cache.
 */
package com.alibaba.taurus.media.image.crop.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.dinggov.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import taurus.DensityUtil;
import taurus.ExecuteCompleteCallback;
import taurus.ImageZoomAnimation;
import taurus.MediaResources;

/**
 * Implements both callbacks of the display handshake; whichever of onDrawComplete and
 * executeComplete arrives second calls displayImage.
 */
public class CropViewLayout extends RelativeLayout implements CropRectView.OnDrawCompleteListener, ExecuteCompleteCallback {

    private ImageView imageView;
    private CropRectView cropRectView;
    /**
     * Null until decoding delivers a result; checkScale and getNewWidthAndHeight dereference it
     * without a check, so they must only run after a successful decode.
     */
    private volatile Bitmap bitmap;
    /**
     * 图片矩阵
     **/
    private Matrix imageMatrix = new Matrix();
    /**
     * 顶部空余
     */
    private float cropTop;

    /**
     * Copy of imageMatrix taken when a finger goes down, so each move applies the total change
     * since then instead of compounding per-event deltas.
     */
    private Matrix savedMatrix = new Matrix();

    // Matrix 不同模式
    /**
     * 拖拽
     */
    private static final int MODE_DRAG = 0x01;
    /**
     * 缩放
     */
    private static final int MODE_ZOOM = 0x02;
    /**
     * 0 means no active gesture; it is reset to 0 when a secondary pointer lifts.
     */
    private int touchMode = 0;

    // 缩放开始的手指间距离
    private float startSpacing = 1.0f;
    /**
     * 缩放比例
     */
    private float pinchScale;
    /**
     * 缩放前的比例
     */
    private float pinchStartScale;
    // 双指中点
    private PointF midPoint = new PointF();
    /**
     * Where the primary finger went down; drag translation is measured from this point.
     */
    private PointF startPoint = new PointF();

    private float horizontalPadding;
    private Context context;

    /**
     * 起始图片矩阵
     **/
    private Matrix initialMatrix = new Matrix();

    /**
     * 旋转的次数
     **/
    private int rotateCount = 0;

    /**
     * Running product of the cover scales applied by checkScale; getNewWidthAndHeight uses it as a
     * size estimate while the ImageView still has no drawable.
     */
    float currentImageScale = 1.0f;
    /**
     * Scale captured at first display; resume restores currentImageScale to it.
     */
    float saveFirstImageScale = 1.0f;
    private int shadowColor;

    /**
     * Overlay shadow used when no touch is active, while shadowColor from the attributes is shown
     * during touches.
     */
    private int defaultShadowColor = Color.parseColor("#D91F1F1F");

    private float animationScale = 0.0f;
    /**
     * drawComplete and pendingDisplay form the handshake that delays displayImage until both the
     * overlay and the bitmap are ready.
     */
    private boolean drawComplete;
    private boolean pendingDisplay;
    private float animationRatio = 0.0f;
    private ProgressBar progressBar;
    /**
     * True while a crop-frame zoom animation runs; onTouchEvent swallows events meanwhile.
     */
    private boolean animating = false;

    /**
     * Smallest allowed image scale, set by checkScale; pinch-out is clamped to it.
     */
    private float fitScale;
    private float imageWidth;
    private float imageHeight;

    /**
     * Sum of the animationScale values from each crop-frame animation since the last resume; above
     * 1 it switches pinch-out handling to scaleAroundCropCorner.
     */
    private float accumulatedScale = 0.0f;
    private float savedPinchScale = 1.0f;
    private boolean pinchScaled = false;


    /**
     * Only this constructor calls init; the other two delegate to it.
     */
    public CropViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public CropViewLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public CropViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    /**
     * With no attributes, the crop width is the screen width minus 5dp on each side, and the
     * height equals the width. For example, on a 1080px screen at density 3 the width is 1080 -
     * 2*15 = 1050px; COMPLEX_UNIT_PX leaves that value unchanged.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, MediaResources.Styleable.TaurusCropViewLayout);
        int cropBorderWidth = a.getDimensionPixelSize(MediaResources.Styleable.TaurusCropViewLayout_cropBorderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int cropWidth = a.getDimensionPixelSize(MediaResources.Styleable.TaurusCropViewLayout_cropWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) (DensityUtil.getScreenWidth() - padding * 2), getResources().getDisplayMetrics()));
        int cropHeight = a.getDimensionPixelSize(MediaResources.Styleable.TaurusCropViewLayout_cropHeight, cropWidth);
        shadowColor = a.getColor(MediaResources.Styleable.TaurusCropViewLayout_shadowColor, Color.parseColor("#261F1F1F"));
        boolean isCircleCrop = a.getBoolean(MediaResources.Styleable.TaurusCropViewLayout_isCircleCrop, false);
        a.recycle();

        cropRectView = new CropRectView(context);
        cropRectView.setCircleCrop(isCircleCrop);
        cropRectView.setCropBorderWidth(cropBorderWidth);
        cropRectView.setOnDrawInterface(this);
        // The overlay starts with the default shadow; the attribute colour is applied only while a
        // touch is in progress.
        cropRectView.setShadowColor(defaultShadowColor, false);
        cropRectView.setCropWidth(cropWidth);
        cropRectView.setCropHeight(cropHeight);
        imageView = new ImageView(context);



        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The image view is added first, so the crop overlay draws on top of it and sees the same
        // full-size bounds.
        addView(imageView, params);
        addView(cropRectView, params);
    }

    /**
     * progressBar must be non-null, because both the error path and displayImage hide it; the task
     * keeps only a weak reference to this layout.
     */
    public void setImageSrc(String imageSrc, ProgressBar progressBar) {
        this.progressBar = progressBar;
        (new ImageDecodeTask(imageSrc, this)).execute();
    }

    /**
     * A null bitmap means decoding failed: the user sees a toast and the host is finished, so
     * context must be an Activity.
     */
    @Override
    public void executeComplete(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            progressBar.setVisibility(GONE);
            ToastUtil.showToast(context, context.getString(MediaResources.StringIds.pic_error_please_choose_other_picture));
            ((Activity) context).finish();
            return;
        }
        if (drawComplete) {
            displayImage();
        } else {
            pendingDisplay = true;
        }
    }

    /**
     * checkScale must run before centerImage, because centring uses the scaled size; both pass
     * isInit so that initialMatrix records the same scale and translation. The drawable is not set
     * yet at this point, so sizes come from the currentImageScale fallback.
     */
    private void displayImage() {
        checkScale(cropRectView.getCropRect(), true);
        centerImage(true);

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bitmap);
        progressBar.setVisibility(GONE);
    }


    /**
     * 旋转
     */
    public void rotate(int degree) {
        if (bitmap == null) {
            return;
        }
        // Counts calls, not degrees; its parity swaps width and height in checkScale, and odd
        // quarter counts make scaleAroundCropCorner reset instead.
        rotateCount++;
        imageMatrix.postRotate(degree, imageView.getWidth() / 2, imageView.getHeight() / 2);
        imageView.setImageMatrix(imageMatrix);
    }

    /**
     * 检测图片大小
     */
    public void checkScale(Rect cropRect, boolean isInit) {
        float scale;
        int width;
        int height;

        getNewWidthAndHeight();

        // After an odd number of rotations, the bitmap's sides are swapped to match what is on
        // screen.
        if (rotateCount % 2 == 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getWidth();
        }


        if (imageWidth > imageHeight) {
            fitScale = cropRect.height() / (float) height;
        } else {
            fitScale = cropRect.width() / (float) width;
        }

        // 图片小于裁剪框时放大
        if (!(imageWidth >= cropRect.width() && imageHeight >= cropRect.height())) {

            //横图
            if (imageWidth > imageHeight) {
                //求出cropFrame与图片的缩放率
                float scaleWidth = cropRect.width() / imageWidth;
                float scaleHeight = cropRect.height() / imageHeight;

                /*
                 * 横图 选宽高较大的缩放率，保证不会缩放小于cropFrame的长和宽
                 */
                scale = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
            }
            //竖图
            else {
                //求出cropFrame与图片的缩放率
                float scaleWidth = cropRect.height() / imageHeight;
                float scaleHeight = cropRect.width() / imageWidth;

                /*
                 * 竖图 选宽高较大的缩放率，保证不会缩放小于cropFrame的长和宽
                 */
                scale = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
            }

            //缩放
            imageMatrix.postScale(scale + 0.01f, scale + 0.01f);
            // The tracked size and currentImageScale receive scale itself, while the matrix
            // receives scale + 0.01.
            imageWidth *= scale;
            imageHeight *= scale;
            imageView.setImageMatrix(imageMatrix);
            currentImageScale *= scale;
        }
        //保留原始图片矩阵（初始化显示）
        if (isInit) {
            // initialMatrix gets the cumulative scale about the origin, which resume later copies
            // back verbatim.
            saveFirstImageScale = currentImageScale;
            initialMatrix.postScale(currentImageScale + 0.01f, currentImageScale + 0.01f);
        }

    }

    /**
     * Moves the image so its centre lands on the view's centre: shift = viewCentre - (left + half
     * size). For example, with a view 1080 wide, a mapped left of 0 and an image width of 1500,
     * lenX is 750 and the x shift is 540 - 0 - 750 = -210. The half sizes are truncated to int.
     */
    private void centerImage(boolean isInit) {

        getNewWidthAndHeight();

        int lenX = (int) (imageWidth / 2);
        int lenY = (int) (imageHeight / 2);
        RectF mappedRect = getMappedImageRect(imageMatrix);
        imageMatrix.postTranslate(imageView.getWidth() / 2 - mappedRect.left - lenX, imageView.getHeight() / 2 - mappedRect.top - lenY);
        if (isInit) {
            initialMatrix.postTranslate(imageView.getWidth() / 2 - mappedRect.left - lenX, imageView.getHeight() / 2 - mappedRect.top - lenY);
        }
    }

    /**
     * A zero-size mapped rect means no drawable is set yet, so the size is estimated from
     * currentImageScale times the bitmap size, ignoring rotation.
     */
    private void getNewWidthAndHeight() {
        RectF mappedRect = getMappedImageRect(imageMatrix);
        imageWidth = mappedRect.width() == 0 ? currentImageScale * bitmap.getWidth() : mappedRect.width();
        imageHeight = mappedRect.height() == 0 ? currentImageScale * bitmap.getHeight() : mappedRect.height();
    }



    /**
     * Restores the first-display matrix and clears rotation and pinch bookkeeping; fitScale and
     * the animation fields keep their values. Pinch handling also calls it as a fallback.
     */
    public void resume() {

        currentImageScale = saveFirstImageScale;
        rotateCount = 0;
        accumulatedScale = 0.0f;
        savedPinchScale = 1.0f;
        pinchScaled = false;

        imageMatrix.set(initialMatrix);
        imageView.setImageMatrix(imageMatrix);
    }


    /**
     * Every path returns true, so this view keeps receiving the whole gesture even while events
     * are ignored during an animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                // getHit sets cropRectView.direction, which decides whether later moves resize the
                // frame or move the image, and whether the release animates.
                cropRectView.getHit(event.getX(), event.getY());
                cropRectView.setShadowColor(shadowColor, true);
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                cropRectView.setShadowColor(shadowColor, true);
                startSpacing = getPointerSpacing(event);
                // Spacing of 10px or less is ignored, because pinchScale divides by startSpacing
                // and nearly coincident fingers would give wild ratios.
                if (startSpacing > 10f) {
                    // 保存双指的矩阵
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = MODE_ZOOM;
                    // Pinch ratios are applied relative to the scale in effect when the second
                    // finger landed.
                    pinchStartScale = currentImageScale;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                cropRectView.setShadowColor(defaultShadowColor, false);
                touchMode = 0;//重置
                // Lifting a finger commits the scale computed during the pinch as the new current
                // scale.
                currentImageScale = pinchStartScale;
                if (pinchScaled) {
                    accumulatedScale = savedPinchScale;
                }
                break;
            // Releasing after a frame-resize drag starts the zoom animation; drags of the image
            // itself do nothing here.
            case MotionEvent.ACTION_UP:
                animateCropDirection(event);
                cropRectView.setShadowColor(defaultShadowColor, false);
                break;

            case MotionEvent.ACTION_MOVE:
                //拖动裁剪框顶点时缩放裁剪框，否则平移或缩放图片
                if (cropRectView.direction != 1) {
                    // A direction other than 1 resizes the crop frame, and the image matrix is
                    // left untouched.
                    cropRectView.setRectFrameScale(event.getX(), 6);
                } else {
                    if (touchMode == MODE_DRAG) {
                        imageMatrix.set(savedMatrix);
                        // 平移
                        float tranx = event.getX() - startPoint.x;
                        float trany = event.getY() - startPoint.y;

                        // Stored for limitTranslation, which uses it as the vertical margin.
                        cropTop = this.cropRectView.getCropRect().top;

                        imageMatrix.postTranslate(tranx, trany);

                        limitTranslation();
                    } else if (touchMode == MODE_ZOOM) {
                        // 新的手指间距离
                        float newDist = getPointerSpacing(event);
                        //最后的手指间距离和起始的手指间距离大于10
                        if (newDist > 10f) {

                            // 缩放比例
                            pinchScale = newDist / startSpacing;

                            //缩小
                            if (pinchScale < 1) {
                                // 拖动已经放大过的图片
                                if (pinchStartScale > fitScale) {
                                    //当图片缩小到最小播放比例<fitScale 。需要图片适应屏幕
                                    if (pinchStartScale * pinchScale < fitScale) {

                                        //放大图片到最小播放比例
                                        pinchScale = (new BigDecimal(fitScale / pinchStartScale)).setScale(7, BigDecimal.ROUND_HALF_DOWN).floatValue();

                                        // Clamps the result to exactly fitScale. For example, with
                                        // fitScale 2, a start scale of 4 and a ratio of 0.4, the
                                        // product 1.6 is below 2, so the ratio becomes 2/4 = 0.5,
                                        // rounded to 7 decimals; resume then restores the initial
                                        // matrix.
                                        imageMatrix.postScale(pinchScale, pinchScale, midPoint.x, midPoint.y);
                                        pinchStartScale = fitScale;
                                        resume();
                                    } else {

                                        // Scales from the snapshot by the total ratio since the
                                        // pinch began, about the finger midpoint.
                                        imageMatrix.set(savedMatrix);
                                        cropTop = this.cropRectView.getCropRect().top;

                                        imageMatrix.postScale(pinchScale, pinchScale, midPoint.x, midPoint.y);
                                        while (pinchStartScale < fitScale) {
                                            pinchScale = 1.01f;
                                            imageMatrix.postScale(pinchScale, pinchScale, midPoint.x, midPoint.y);
                                        }
                                        // Tracks the scale reached so far; it is committed to
                                        // currentImageScale on pointer-up.
                                        pinchStartScale = pinchScale * currentImageScale;
                                    }

                                    //拖动新旋转、拖动方向动画缩放过后的图片
                                } else if (accumulatedScale > 1.0f) {

                                    // After crop animations, the combined shrink is kept in
                                    // savedPinchScale; once it has fallen below 1, the next
                                    // shrinking move resets everything through resume.
                                    if (savedPinchScale >= 1) {
                                        pinchScaled = true;
                                        savedPinchScale = accumulatedScale * pinchScale;
                                        imageMatrix.set(savedMatrix);
                                        scaleAroundCropCorner(pinchScale);
                                    } else {
                                        resume();
                                    }
                                }

                                //使图片的宽高大于cropFrame宽高
                                ensureCoversCrop();

                            }
                            //放大图片
                            else if (pinchScale > 1) {

                                // 填充matrix
                                imageMatrix.set(savedMatrix);

                                cropTop = this.cropRectView.getCropRect().top;

                                // Zooming in is unbounded and pivots on the finger midpoint.
                                imageMatrix.postScale(pinchScale, pinchScale, midPoint.x, midPoint.y);
                                pinchStartScale = pinchScale * currentImageScale;
                            }

                        }
                    }
                    // Applies whatever the drag or zoom branch left in the matrix.
                    imageView.setImageMatrix(imageMatrix);
                }
                break;
        }
        return true;
    }

    /**
     * Scales the image towards a crop corner after a frame drag. For direction 5 or 4,
     * animationScale is the screen width divided by the release x, with x clamped to at least 100.
     * For direction 3 or 2, it uses the distance from the right edge, also at least 100. For
     * example, on a 1080px screen, direction 5 released at x = 540 gives 2.0, and direction 3
     * released at x = 780 gives 1080/300 = 3.6. Any other non-1 direction keeps a pivot of 0,0 and
     * the previous animationScale.
     */
    private void animateCropDirection(MotionEvent event) {
        if (cropRectView.direction != 1) {
            float px = 0;
            float py = 0;
            if (cropRectView.direction == 5) {
                float actionDown = event.getX() < 100 ? 100 : event.getX();
                animationScale = DensityUtil.getScreenWidth() / actionDown;
                animationRatio = event.getX() / DensityUtil.getScreenWidth();
                px = this.cropRectView.getCropRect().left;
                py = this.cropRectView.getCropRect().top;
                accumulatedScale += animationScale;
            }

            if (cropRectView.direction == 4) {
                float actionDown = event.getX() < 100 ? 100 : event.getX();
                animationScale = DensityUtil.getScreenWidth() / actionDown;
                animationRatio = event.getX() / DensityUtil.getScreenWidth();
                px = this.cropRectView.getCropRect().left;
                py = this.cropRectView.getCropRect().bottom;
                accumulatedScale += animationScale;
            }

            if (cropRectView.direction == 3) {
                float actionDown = event.getX() > DensityUtil.getScreenWidth() - 100 ? DensityUtil.getScreenWidth() - 100 : event.getX();
                animationScale = DensityUtil.getScreenWidth() / (DensityUtil.getScreenWidth() - actionDown);
                animationRatio = (DensityUtil.getScreenWidth() - event.getX()) / DensityUtil.getScreenWidth();
                px = this.cropRectView.getCropRect().right;
                py = this.cropRectView.getCropRect().top;
                accumulatedScale += animationScale;
            }
            if (cropRectView.direction == 2) {
                float actionDown = event.getX() > DensityUtil.getScreenWidth() - 100 ? DensityUtil.getScreenWidth() - 100 : event.getX();
                animationScale = DensityUtil.getScreenWidth() / (DensityUtil.getScreenWidth() - actionDown);
                animationRatio = (DensityUtil.getScreenWidth() - event.getX()) / DensityUtil.getScreenWidth();
                px = this.cropRectView.getCropRect().right;
                py = this.cropRectView.getCropRect().bottom;
                accumulatedScale += animationScale;
            }

            // Receives the live and saved matrices, the corner pivot, the release x and the
            // accumulated scale, along with both views.
            ImageZoomAnimation imageZoomAnimation = new ImageZoomAnimation(imageMatrix, savedMatrix, animationScale, px, py, event.getX(), accumulatedScale, cropRectView, imageView);
            imageZoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Raises the flag that makes onTouchEvent ignore input until the animation
                    // ends.
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resetting direction to 1 makes the next moves act on the image rather than
                    // the frame.
                    cropRectView.direction = 1;
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(imageZoomAnimation);
        }
    }

    /**
     * Uses the same lastDirection-to-corner pairing as animateCropDirection. When rotateCount mod
     * 4 is 1 or 3 it resets instead of scaling, and any other lastDirection value applies no
     * scale.
     */
    private void scaleAroundCropCorner(float pinchScale) {
        if (rotateCount % 4 == 1) {
            resume();
        } else if (rotateCount % 4 == 3) {
            resume();
        } else {
            if (cropRectView.lastDirection == 5) {
                imageMatrix.postScale(pinchScale, pinchScale, cropRectView.getCropRect().left, cropRectView.getCropRect().top);
            }
            if (cropRectView.lastDirection == 4) {
                imageMatrix.postScale(pinchScale, pinchScale, cropRectView.getCropRect().left, cropRectView.getCropRect().bottom);
            }
            if (cropRectView.lastDirection == 3) {
                imageMatrix.postScale(pinchScale, pinchScale, cropRectView.getCropRect().right, cropRectView.getCropRect().top);
            }
            if (cropRectView.lastDirection == 2) {
                imageMatrix.postScale(pinchScale, pinchScale, cropRectView.getCropRect().right, cropRectView.getCropRect().bottom);
            }
        }


    }

    /**
     * 根据矩阵获得新的矩形
     *
     * @param matrix 矩阵
     * @return 新的矩形
     */
    private RectF getMappedImageRect(Matrix matrix) {
        // Returns an empty rect when the ImageView has no drawable; getNewWidthAndHeight treats
        // zero size as that case. A new RectF is allocated on each call.
        RectF rect = new RectF();
        Drawable d = imageView.getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 平移范围不能超过裁剪框
     */
    private void limitTranslation() {

        // An axis is clamped only when the image spans at least the available extent, with a 0.01
        // tolerance. A gap on the left or top pulls that edge back to the margin; if both edges of
        // an axis are off, the right or bottom correction wins, because it is assigned second. For
        // example, with a width of 1080, padding 15 and left 40, tranx is -25. cropTop is whatever
        // onTouchEvent last stored.
        this.horizontalPadding = cropRectView.getHorizontalPadding();
        RectF rectF = getMappedImageRect(imageMatrix);
        float tranx = 0;
        float trany = 0;


        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (rectF.width() + 0.01 >= width - 2 * horizontalPadding) {

            if (rectF.left > horizontalPadding) {

                tranx = -rectF.left + horizontalPadding;
            }
            if (rectF.right < width - horizontalPadding) {

                tranx = width - horizontalPadding - rectF.right;
            }
        }
        if (rectF.height() + 0.01 >= height - 2 * cropTop) {
            if (rectF.top > cropTop) {
                trany = -rectF.top + cropTop;
            }
            if (rectF.bottom < height - cropTop) {

                trany = height - cropTop - rectF.bottom;
            }
        }
        imageMatrix.postTranslate(tranx, trany);
    }

    /**
     * 确保cropFrame被填充，如果有空隙、边界，则放大图片至出现
     */
    private void ensureCoversCrop() {
        // 缩放倍数
        float sx = 1.0f;
        // 整张图
        RectF rect = getMappedImageRect(imageMatrix);
        // 剪切框
        Rect cropRect = cropRectView.getCropRect();

        // Takes the larger of the width and height shortfall ratios and scales uniformly about the
        // origin, then relies on limitTranslation to pull the edges back. For example, an 800x1200
        // image under a 1000x1000 crop gets sx = 1.25 and becomes 1000x1500.
        if (rect.width() < cropRect.width()) {
            sx = cropRect.width() / rect.width();
        }
        if (rect.height() < cropRect.height()
                && cropRect.height() / rect.height() > sx) {
            sx = cropRect.height() / rect.height();
        }
        imageMatrix.postScale(sx, sx);

        limitTranslation();
    }

    /**
     * 计算两指间距
     */
    private float getPointerSpacing(MotionEvent event) {
        // Needs at least two pointers in the event; it returns the straight-line distance between
        // pointers 0 and 1.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算双指中点
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Averages pointers 0 and 1; the result is written into the supplied point to avoid
        // allocation.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 裁剪图片
     *
     * @return 裁剪得到的图片
     */
    public Bitmap crop() {
        // The result is taken in on-screen pixels at the displayed scale, not at the decoded
        // bitmap's resolution, and the overlay is not included.
        imageView.setDrawingCacheEnabled(true);

        imageView.buildDrawingCache();

        Rect cropFrame = cropRectView.getCropRect();
        Bitmap bitmap = null;
        try {
            // Fails when the crop rect extends past the cache or the cache is null; the exception
            // is caught and null is returned, so callers must handle null.
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache(),
                    cropFrame.left, cropFrame.top, cropFrame.width(),
                    cropFrame.height());
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.destroyDrawingCache();

        return bitmap;
    }

    /**
     * 阴影绘制完成
     */
    @Override
    public void onDrawComplete() {
        // The overlay side of the handshake: if the bitmap arrived first, it is displayed now.
        drawComplete = true;
        if (pendingDisplay) {
            displayImage();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending decode does not keep the layout
     * alive. Decoding runs in the background, and the callback runs on the main thread.
     */
    static class ImageDecodeTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private WeakReference<ExecuteCompleteCallback> callbackRef;
        private String path;

        ImageDecodeTask(String path, ExecuteCompleteCallback executeCompleteCallback) {
            callbackRef = new WeakReference<>(executeCompleteCallback);
            this.path = path;
        }

        @Override
        protected Void doInBackground(Void... params) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight without allocating pixels; if it
            // fails, both stay 0.
            opts.inJustDecodeBounds = true;
            // 因为一般照片都是RGB不透明，所以默认透明度配置ARGB_8888，当然也可以RGB_565啦
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(path, opts);

            opts.inSampleSize = calculateSampleSize(opts.outWidth, opts.outHeight);

            opts.inJustDecodeBounds = false;
            // Returns null if the file cannot be decoded, which sends executeComplete into its
            // error path.
            bitmap = BitmapFactory.decodeFile(path, opts);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The layout may already have been collected, in which case the result is dropped.
            ExecuteCompleteCallback callback = callbackRef.get();
            if (null != callback) {
                callback.executeComplete(bitmap);
            }
        }


        /**
         * First ceiling-divides each side by 720 or 1280 and keeps the larger quotient. If either
         * side exceeds its target, that value is replaced by the smaller of the rounded ratios.
         * For example, 3000x4000 gives 5 and 4, so 5, then round(4.17) = 4 and round(3.125) = 3,
         * so 3. BitmapFactory rounds inSampleSize down to a power of 2.
         */
        private int calculateSampleSize(int width, int height) {
            int size = 1;

            int hq_width = 720, hq_height = 1280;

            //这里使用取整逻辑
            int wSize = width % hq_width == 0 ? (width / hq_width) : (width / hq_width + 1);
            int hSize = height % hq_height == 0 ? (height / hq_height) : (height / hq_height + 1);
            //取最大值
            size = Math.max(wSize, hSize);
            // Covers zero dimensions from a failed bounds pass, where both quotients are 0.
            if (size < 1) {
                size = 1;
            }


            // For images within both targets, the first result (normally 1) stands.
            if (height > hq_height || width > hq_width) {

                final int halfHeight = Math.round((float) height / (float) hq_height);

                final int halfWidth = Math.round((float) width / (float) hq_width);

                size = (halfHeight < halfWidth ? halfHeight : halfWidth);
            }
            return size;
        }
    }
}
