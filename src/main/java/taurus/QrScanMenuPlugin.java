/*
 * Looks for a QR code in the image shown in a chat photo browser and, if one is found, adds a menu
 * item that opens the decoded result. buildMenuItems returns no items itself; it starts a
 * background decode whose result is posted to the main thread and added to the options dialog only
 * if the dialog is still showing. When a first decode gives no result, the image is decoded once
 * more through scanCurrentBitmapDirect. On API 23 and above the decoder works on a private copy of
 * the bitmap, because DecodeRunnable recycles its bitmap after decoding on those versions.
 */
package taurus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 二维码识别菜单插件
 */
@RegisterPlugin(value = "im_chat_photo_browser_qrScan", cacheType = PluginCacheType.NO_CACHE)
public class QrScanMenuPlugin implements MenuItemProvider {

    /**
     * Returns null on every path, so any menu item arrives later through addQrCodeMenuItem. A scan
     * starts for a space transfer message only when it has a SpaceDo, and for other photos only
     * when they cannot be deleted.
     */
    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if(context == null || context.browserFragment == null) {
            return null;
        }
        Object crtWrapper = context.browserFragment.getExtra();
        if(crtWrapper instanceof Message){
            // Space transfer messages return before the canDelete check, so a transfer message
            // without a SpaceDo is never scanned.
            if (SpaceMessageHelper.isSpaceTransferMessage((Message)crtWrapper)) {
                if (SpaceMessageHelper.getSpaceDo((Message)crtWrapper) != null) {
                    scanCurrentBitmap(context);
                }
                return null;
            }
        }
        if (!context.canDelete) {
            scanCurrentBitmap(context);
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, PhotoMenuContext context) {
        if (menuItem == null || context == null) {
            return;
        }

        // Only the barcode item is handled; its data is the decode result stored by
        // addQrCodeMenuItem.
        if (AppResources14.AppIds.chat_menu_barcode_identity == menuItem.id) {
            UserTracker.getTracker().ctrlClicked("img_view_menu_extract_QRCode");
            QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(context.browserFragment.getActivity(), menuItem.data, true, null);
        }
    }

    /**
     * Returns early when there is no photo object, and otherwise does all bitmap work on a new
     * thread.
     */
    private void scanCurrentBitmap(final PhotoMenuContext context) {
        if (context.browserFragment == null || context.photoObject == null) {
            return;
        }

        ActivityUtils.newThread("PicViewActivity").start(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = context.browserFragment.getBitmapAt(context.browserFragment.getCurrentIndex());
                if (bitmap == null || bitmap.isRecycled()) {
                	TraceUtil.log("QrCodeIdentityMenuPlugin", "current bitmap null");
                    return;
                }

                // From API 23 the decoder recycles the bitmap it is given, so it gets a mutable
                // copy and the displayed bitmap stays intact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Bitmap shown = bitmap;
                    // 复制为可修改的位图
                    try {
                        Bitmap.Config configT = bitmap.getConfig();
                        // A bitmap with no known config is copied as ARGB_8888.
                        Bitmap result = bitmap.copy((configT == null) ? Bitmap.Config.ARGB_8888 : configT, true);
                        if (result == null) {
                        	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap copy null");
                        }
                        bitmap = result;
                    } catch (final OutOfMemoryError oom) {
                    	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap copy oom");
                        try {
                            if (bitmap != null) {
                                int bmpWidth = bitmap.getWidth();
                                int bmpHeight = bitmap.getHeight();
                                // On an out-of-memory copy a downscaled bitmap is tried instead: a
                                // factor of 2 turns 1080x1920 into 540x960, while a factor of 1 or
                                // less leaves the displayed bitmap in place.
                                int sizePercentSample = ImageUtils.computeSampleSize(context.browserFragment.getActivity(), bmpWidth, bmpHeight, 0.5F);
                                if (sizePercentSample > 1) {
                                	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample>1");
                                    bmpWidth /= sizePercentSample;
                                    bmpHeight /= sizePercentSample;
                                    Bitmap result = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);
                                    if (result == null) {
                                    	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample null");
                                    }
                                    bitmap = result;
                                }
                            }
                        } catch (final OutOfMemoryError e) {
                        	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample oom");
                        }
                    } catch (final Throwable e) {
                    	TraceUtil.log("QrCodeIdentityMenuPlugin", StringUtils3.concat(new String[]{
                                "checkItemForQRCode bitmap sample exception ", e.getMessage()}));
                    }
                    // If no copy or scaled bitmap was made, the displayed bitmap is dropped so the
                    // decoder can never recycle it.
                    if (bitmap == shown) {
                        bitmap = null;
                    }
                }

                // Also stops here when the copy or the scale returned null.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // The weak callback holds the menu context weakly; the anonymous callback below
                // holds it strongly through its captured variable.
                if (SpaceMessageHelper.useWeakReferenceCallback()) {
                    // run() is called directly, so the decode happens on this worker thread rather
                    // than on another new one.
                    new DecodeRunnable(new WeakDecodeCallback(context), context.browserFragment.getActivity(), bitmap).run();
                } else {
                    new DecodeRunnable(new DecodeCallback(){

                        @Override
                        public void onDecodeResult(Object[] results) {
                            if (!ActivityUtils.isAlive(context.browserFragment.getActivity())) {
                                return;
                            }

                            // An empty result starts a second decode; that second path adds the
                            // item or drops it and never retries again, so there is at most one
                            // retry.
                            if (results == null || results.length != 1 || results[0] == null) {
                                scanCurrentBitmapDirect(context);
                                return;
                            }

                            addQrCodeMenuItem(context, results);
                        }

                    }, context.browserFragment.getActivity(), bitmap).run();
                }
            }
        });
    }

    /** 在后台线程重新识别当前图片 **/
    private static void scanCurrentBitmapDirect(final PhotoMenuContext context) {
        // Runs inside a decode callback that was posted to the main thread, so the copy work below
        // runs on the main thread and only the decode itself runs on a new thread.
        if (context.browserFragment == null || context.photoObject == null) {
            return;
        }

        Bitmap bitmap = context.browserFragment.getBitmapAt(context.browserFragment.getCurrentIndex());
        // Unlike the first scan, a recycled bitmap is not rejected here.
        if (bitmap == null) {
        	TraceUtil.log("QrCodeIdentityMenuPlugin", "current bitmap null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bitmap shown = bitmap;
            // 复制为可修改的位图
            try {
                Bitmap.Config configT = bitmap.getConfig();
                Bitmap result = bitmap.copy((configT == null) ? Bitmap.Config.ARGB_8888 : configT, true);
                if (result == null) {
                	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap copy null");
                }
                bitmap = result;
            } catch (final OutOfMemoryError oom) {
            	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap copy oom");
                try {
                    if (bitmap != null) {
                        int bmpWidth = bitmap.getWidth();
                        int bmpHeight = bitmap.getHeight();
                        int sizePercentSample = ImageUtils.computeSampleSize(context.browserFragment.getActivity(), bmpWidth, bmpHeight, 0.5F);
                        if (sizePercentSample > 1) {
                        	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample>1");
                            bmpWidth /= sizePercentSample;
                            bmpHeight /= sizePercentSample;
                            Bitmap result = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);
                            if (result == null) {
                            	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample null");
                            }
                            bitmap = result;
                        }
                    }
                } catch (final OutOfMemoryError e) {
                	TraceUtil.log("QrCodeIdentityMenuPlugin", "checkItemForQRCode bitmap sample oom");
                }
            }
            // As in the first scan, a bitmap that was never copied is dropped so the decoder
            // cannot recycle the displayed one.
            if (bitmap == shown) {
                bitmap = null;
            }
        }

        if (bitmap == null) {
            return;
        }

        // The callback here adds the item directly, which is what limits the retries to one.
        ActivityUtils.newThread("PicViewActivity").start(new DecodeRunnable(new DecodeCallback(){

            @Override
            public void onDecodeResult(Object[] results) {
                addQrCodeMenuItem(context, results);
            }

        }, context.browserFragment.getActivity(), bitmap));
    }

    /**
     * Needs exactly one non-null result and a live activity, and adds the item only while the
     * options dialog is showing, so a result that arrives after the dialog closes is lost.
     */
    private static void addQrCodeMenuItem(PhotoMenuContext context, Object[] results) {
        if (!ActivityUtils.isAlive(context.browserFragment.getActivity())) {
            return;
        }

        if (results == null || results.length != 1 || results[0] == null) {
            return;
        }

        // results[0] becomes the item's data and is what onMenuItemClicked later passes to the QR
        // result handler.
        MenuItem2 menuItem = new MenuItem2(AppResources14.AppIds.chat_menu_barcode_identity, AppResources14.AppIds.chat_menu_barcode_identity, null, results[0]);
        if (context.optionsDialog != null && context.optionsDialog.isShowing()) {
            context.optionsDialog.addMenuItem(true, menuItem);
        }
    }

    /**
     * Receives either null or an array holding a single decode result.
     */
    interface DecodeCallback {
        public void onDecodeResult(Object[] results);
    }

    /**
     * Wraps the callback through the event butler for the given activity; if the callback or the
     * activity is null, callback stays null and any decode result is thrown away.
     */
    abstract static class DecodeTaskBase implements Runnable {

        protected DecodeCallback callback;

        public DecodeTaskBase(DecodeCallback originCallback, Activity activity) {
            if (originCallback != null && activity != null) {
                this.callback = UserTracker.getEventButler().newCallback(originCallback, DecodeCallback.class, activity);
            }
        }

    }

    /**
     * Holds the menu context weakly, so a pending decode does not keep it alive; once it is
     * cleared the result is ignored.
     */
    static class WeakDecodeCallback implements DecodeCallback {
        private final WeakReference<PhotoMenuContext> contextRef;
        WeakDecodeCallback(PhotoMenuContext photoMenuContext){
            contextRef = new WeakReference<>(photoMenuContext);
        }

        @Override
        public void onDecodeResult(Object[] results) {
            PhotoMenuContext photoContext = contextRef.get();
            if(photoContext == null) {
                return;
            }
            if (!ActivityUtils.isAlive(photoContext.browserFragment.getActivity())) {
                return;
            }
            if (results == null || results.length != 1 || results[0] == null) {
                scanCurrentBitmapDirect(photoContext);
                return;
            }

            addQrCodeMenuItem(photoContext, results);
        }
    };

    /**
     * Decodes on the calling thread and posts the outcome to the main thread.
     */
    static class DecodeRunnable extends DecodeTaskBase {

        private Bitmap bitmap;

        public DecodeRunnable(DecodeCallback originCallback, Activity activity, Bitmap bitmap) {
            super(originCallback, activity);
            this.bitmap = bitmap;
        }

        public void run() {
            if (bitmap != null) {
                try {
                    final Object result = QRCodeInterface.getInterfaceImpl().codeDecodePictureWithQr(bitmap, false);
                    MainThreadHandler.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                if (result != null) {
                                    callback.onDecodeResult(new Object[] { result });
                                } else {
                                    callback.onDecodeResult(null);
                                }
                            }
                        }

                    });
                } finally {
                    // Recycling here, before the posted callback runs, is harmless because only
                    // the decode result is passed on; from API 23 the bitmap is always a private
                    // copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

    }

}
