/*
 * Opens a camera and renders its preview into a TextureView. It takes the first front-facing
 * camera that opens, or else the default one, and rotates the preview to match the display. It
 * picks the supported preview size closest to the screen, then scales the image to fill the screen
 * and crops the excess evenly on both sides. The constructor opens the camera at once;
 * startPreview, pause and resume drive the preview afterwards, and release frees the camera and
 * drops the activity and view. calculateDisplayOrientation stores the display rotation that
 * calculateTransform later reads, and calculateTransform also records a crop rectangle sized by
 * PreviewDimens.
 */
package taurus;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import java.util.List;

public class CameraPreviewManager {
    private Activity activity;
    private Camera camera;
    /**
     * Target surface size, used both to choose the preview size and to compute the scale.
     */
    private Dimensions screenSize;
    private int cameraFacing;
    private int cameraId;
    /**
     * Display rotation in degrees (0, 90, 180 or 270), saved by calculateDisplayOrientation.
     */
    private int rotation;
    private boolean paused;
    private Camera.Size previewSize;
    /**
     * Centered crop of the rotated preview, with the size held in PreviewDimens; it is recomputed
     * on each calculateTransform call.
     */
    private Rect previewRect;
    private TextureView textureView;

    public CameraPreviewManager(Activity activity, Dimensions screenSize, TextureView textureView) {
        this.activity = activity;
        this.screenSize = screenSize;
        this.textureView = textureView;
        this.openCamera();
    }

    /**
     * 打开相机
     */
    public CameraPreviewManager openCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        //如果有前置摄像头则选用前置
        int n = Camera.getNumberOfCameras();
        // Each camera index is tried in turn; a failure to read its info or to open it is logged
        // and the loop goes on to the next index.
        for (int i = 0; i < n; i++) {
            try {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                    cameraFacing = cameraInfo.facing;
                    cameraId = i;
                    break;
                }
            } catch (Exception e) {
                MeetingLogger.logVerbose("CameraManager", "openCamera front exception", e);
            }
        }

        // If no front camera opened, fall back to the default camera and record the first
        // back-facing index, so the orientation math reads that camera's info. cameraFacing is set
        // to back even if this open fails.
        if (camera == null) {
            try {
                camera = Camera.open();
                for (int i = 0; i < n; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                        break;
                    }
                }
            } catch (Exception ee) {
                MeetingLogger.logVerbose("CameraManager", "openCamera exception", ee);
            }
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        if (camera != null) {
            camera.setDisplayOrientation(calculateDisplayOrientation()); //矫正预览画面角度
            setupPreviewSize(); //设置预览尺寸
        } else {
            MeetingLogger.logError("CameraManager", "Unable to open camera");
        }
        return this;
    }

    /**
     * 开始渲染
     */
    public void startPreview() {
        // The transform is applied even when no camera is open; with no preview size it is the
        // identity matrix.
        Matrix m = calculateTransform();
        textureView.setTransform(m);
        //开始预览
        if (camera != null) {
            try {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
                camera.startPreview();
            } catch (Exception e) {
                TaurusLogger.error("AVModule", "CameraManager",e.getMessage());

            }
        }
    }


    /**
     * 根据 previewSize screenSize 计算变换矩阵（缩放平移）
     */
    protected Matrix calculateTransform() {
        if (previewSize == null) {
            return new Matrix();
        }
        int rotatedWidth = previewSize.width;
        int rotatedHeight = previewSize.height;
        // At display rotation 0 or 180, the preview width and height are swapped before they are
        // compared with the screen; at 90 or 270 they are used as given.
        if (rotation == 0 || rotation == 180) {
            //旋转了 90 或者 270 度
            rotatedWidth = previewSize.height;
            rotatedHeight = previewSize.width;
        }

        //取最大的缩放比例
        float ratioSurface = (float) screenSize.width / (float) screenSize.height;
        float ratioPreview = (float) rotatedWidth / (float) rotatedHeight;
        float scaleX = 1.0f, scaleY = 1.0f;
        // Only one axis is stretched, so the preview overfills the screen instead of leaving bars.
        // E.g. screen 1080x2160 (ratio 0.5) and rotated preview 720x1280 (ratio 0.5625) give
        // scaleX = 1.125 and scaleY = 1.
        if (ratioSurface < ratioPreview) {
            //TextureView的宽高比 < 预览的宽高比，说明TextureView偏窄一些，需要在宽度上裁剪
            scaleX = ratioPreview / ratioSurface;
        } else {
            scaleY = ratioSurface / ratioPreview;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        // Size of the screen after scaling; half the overflow is shifted back so the image stays
        // centered. In the example above, 1.125 * 1080 = 1215, so the shift is (1080 - 1215) / 2 =
        // -67.5 px on x.
        float scaledTranslationX = scaleX * screenSize.width;
        float scaledTranslationY = scaleY * screenSize.height;

        //预览根据缩放后的比例进行平移
        matrix.postTranslate((screenSize.width - scaledTranslationX) / 2f, (screenSize.height - scaledTranslationY) / 2f);

        //根据 previewsize 和 screenSize 获取裁剪 rect
        int rectLeft = (int) ((rotatedWidth - PreviewDimens.width) / 2f);
        int rectTop = (int) ((rotatedHeight - PreviewDimens.height) / 2f);
        int rectWidth = PreviewDimens.width + rectLeft;
        int rectHeight = PreviewDimens.height + rectTop;
        // Rect takes right and bottom edges, hence left + width and top + height. E.g. a rotated
        // preview of 720x1280 with PreviewDimens 720x960 gives (0, 160, 720, 1120).
        previewRect = new Rect(rectLeft, rectTop, rectWidth, rectHeight);

        return matrix;
    }

    /**
     * 设置预览尺寸
     */
    public void setupPreviewSize() {
        // Needs an open camera; openCamera calls it only after an open succeeds.
        Camera.Parameters parameters = camera.getParameters();
        previewSize = chooseBestPreviewSize(parameters);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
    }

    /**
     * 选择最优的预览尺寸
     */
    private Camera.Size chooseBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        // Starts from the first supported size and replaces it only on a strictly smaller
        // difference, so ties keep the earlier size. Portrait screens compare heights and
        // landscape screens compare widths.
        Camera.Size bestSize = sizes.get(0);
        boolean isScreenVertical = screenSize.width <= screenSize.height;
        for (Camera.Size size : sizes) {
            if (isScreenVertical) {
                //如果屏幕竖向放置，则找到高度和屏幕高度最接近的预览分辨率
                if (Math.abs(bestSize.height - screenSize.height) > Math.abs(size.height - screenSize.height)) {
                    bestSize = size;
                }
            } else {
                //如果屏幕横向放置，则找到宽度和屏幕宽度最接近的预览分辨率
                if (Math.abs(bestSize.width - screenSize.width) > Math.abs(size.width - screenSize.width)) {
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * 返回摄像头矫正角度（预览画面角度）
     */
    public int calculateDisplayOrientation() {
        // Without an activity no display rotation can be read, so 0 is returned and rotation keeps
        // its previous value.
        if (activity == null) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // If the lookup fails, info keeps its default values and the formula below still runs.
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            MeetingLogger.logVerbose("CameraManager", "calculateCameraPreviewOrientation exception", e);
        }

        int screenOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        rotation = degrees;
        // For back cameras the display rotation is subtracted from the sensor orientation. For
        // front cameras the two are added and the sum is mirrored by taking 360 minus it. E.g.
        // front sensor 270 at display 0 gives (360 - 270) % 360 = 90; back sensor 90 at display 90
        // gives (90 - 90 + 360) % 360 = 0.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? (info.orientation - degrees + 360) % 360 : (360 - (info.orientation + degrees) % 360) % 360;
        return result;
    }

    public void resume() {
        paused = false;
        if (camera == null) {
            // Reopens only if no camera is held; startPreview runs either way.
            openCamera();
        }
        startPreview();
    }

    public void pause() {
        paused = true;
        if (camera != null) {
            // Only stops frames; the camera stays open until release.
            camera.stopPreview();
        }
    }

    /**
     * 销毁释放数据
     */
    public void release() {
        if (null != camera) {
            try {
                camera.release();
            } catch (Exception exception) {
                MeetingLogger.logVerbose("CameraManager", "releaseCamera", exception);
            }
            // These references are cleared only when a camera was held; with no camera, the
            // activity and view stay referenced.
            camera = null;
            activity = null;
            textureView = null;
        }
    }
}
