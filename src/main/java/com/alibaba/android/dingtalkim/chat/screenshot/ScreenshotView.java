/*
 * Full-screen overlay that shows a captured chat screenshot, lets the user toggle a mosaic
 * version, and then forward it, save it to the album or open it in an editor. showScreenshot loads
 * the screenshot with the mosaic off, and button clicks go through onClick. Each action encodes
 * the current bitmap on a worker thread in uploadScreenshot and posts the file path back to a
 * main-thread callback. The screenshot field is shared by the UI thread and that worker, and both
 * destroy and the worker lock on the view while touching it; destroy hides the view, releases the
 * screenshot and notifies the listener.
 */
package com.alibaba.android.dingtalkim.chat.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.wukong.Callback;

import taurus.ActivityUtils;
import taurus.ImageSaver;
import taurus.IntentExtras;
import taurus.Logger3;
import taurus.MainThreadHandler;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.Screenshot;
import taurus.UserTracker;

public class ScreenshotView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private Screenshot screenshot;
    /**
     * Chooses which bitmap getBitmap returns, for display and for saving; kept in step with the
     * radio button's checked state.
     */
    private boolean isMosaicOn;
    private ImageView imageView;
    private RadioButton invisibleNickButton;
    private ScreenshotListener listener;
    /**
     * Set by showScreenshot; together with the "save_image_to_ablum" setting it decides whether
     * Edit is shown and which dialog items are offered.
     */
    private boolean isBelongRealm = false;

    /**
     * onShow fires on every applyScreenshot; onDismiss fires only when destroy actually hides a
     * visible view.
     */
    public interface ScreenshotListener {
        void onShow();

        void onDismiss();
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public ScreenshotView(Context context) {
        this(context, null);
    }

    public ScreenshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.layout.view_message_screenshot, this);
        this.imageView = (ImageView) findViewById(ResourceIds.id.image_view);
        this.invisibleNickButton = (RadioButton) findViewById(ResourceIds.id.radio_btn_invisible_nick);
        // setButtonTintList exists only from API 21, so older devices keep the default radio tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.invisibleNickButton.setButtonTintList(ColorStateList.valueOf(ResourceUtils.getColor(ResourceIds.color.msg_screenshot_radio_selector)));
        }
        this.invisibleNickButton.setOnClickListener(this);
        findViewById(ResourceIds.id.btn_preview_back).setOnClickListener(this);
        findViewById(ResourceIds.id.btn_complete).setOnClickListener(this);
        findViewById(ResourceIds.id.btn_edit).setOnClickListener(this);
    }

    /**
     * Each new screenshot starts with the mosaic off, so the radio button, isMosaicOn and the
     * shown bitmap agree.
     */
    private void applyScreenshot(Screenshot screenshot) {
        this.isMosaicOn = false;
        this.invisibleNickButton.setChecked(false);
        this.screenshot = screenshot;
        if (this.screenshot != null) {
            // With a null screenshot the ImageView is left as it was, yet the overlay still
            // becomes visible and onShow still fires.
            this.imageView.setImageBitmap(this.screenshot.getBitmap(this.isMosaicOn));
        }
        if (this.listener != null) {
            this.listener.onShow();
        }
        setVisibility(View.VISIBLE);
    }

    public void showScreenshot(Screenshot screenshot, boolean isBelongRealm) {
        applyScreenshot(screenshot);
        this.isBelongRealm = isBelongRealm;
        // Edit is hidden only for a realm chat whose setting is false (default true); a non-realm
        // chat, or a realm chat without the setting, shows it.
        if (this.isBelongRealm && !RealmInterface.getInterfaceImpl().getSettingConfigBoolean("save_image_to_ablum", true)) {
            findViewById(ResourceIds.id.btn_edit).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.id.btn_edit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the view and clears the ImageView before releasing the screenshot, so the released
     * bitmap is no longer drawn.
     */
    public void destroy() {
        // Makes repeated calls harmless: when a back press and a finished save both call destroy,
        // the second call neither releases again nor fires onDismiss twice.
        if (getVisibility() == View.GONE) {
            return;
        }
        setVisibility(View.GONE);
        this.imageView.setImageResource(0);
        // Same monitor the worker holds while encoding, so release waits for an encode in
        // progress, and a worker that runs afterwards finds null and does nothing.
        synchronized (this) {
            if (this.screenshot != null) {
                this.screenshot.release();
                this.screenshot = null;
            }
        }
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.id.btn_preview_back) {
            destroy();
        } else if (id == ResourceIds.id.btn_complete) {
            showActionDialog();
            UserTracker.getInstance().uploadClickPropsWithSpmD("chat_trans_screenshot_finish_click");
        } else if (id == ResourceIds.id.btn_edit) {
            editScreenshot();
            UserTracker.getInstance().uploadClickPropsWithSpmD("chat_trans_screenshot_edit_click");
        } else if (id == ResourceIds.id.radio_btn_invisible_nick) {
            toggleMosaic();
        }
    }

    private void toggleMosaic() {
        // Set explicitly because clicking a checked RadioButton does not uncheck it, so the
        // button's own state could not switch the mosaic off.
        boolean mosaicOn = !this.isMosaicOn;
        this.invisibleNickButton.setChecked(mosaicOn);
        this.isMosaicOn = mosaicOn;
        if (this.isMosaicOn) {
            // Only switching the mosaic on is tracked, not switching it off.
            UserTracker.getInstance().uploadClickPropsWithSpmD("chat_trans_screenshot_mosaic_click");
        }
        if (this.screenshot != null) {
            this.imageView.setImageBitmap(this.screenshot.getBitmap(this.isMosaicOn));
        }
    }

    private void showActionDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.context);
        // The ternary yields 1 only for a realm chat whose setting is false. Then the list has the
        // single forward item, so index 1 (save) cannot be chosen. In every other case the full
        // action array is shown.
        builder.setItems(((!this.isBelongRealm || RealmInterface.getInterfaceImpl().getSettingConfigBoolean("save_image_to_ablum", true)) ? 0 : 1) != 0 ? new CharSequence[]{this.context.getResources().getString(ResourceIds.string.dt_im_forward_to_chat)} : this.context.getResources().getStringArray(ResourceIds.array.group_dt_im_screenshot_action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 forwards and index 1 saves, which matches the single-item list where
                // forwarding sits at index 0.
                switch (which) {
                    case 0:
                        ScreenshotView.this.shareToContact();
                        UserTracker.getInstance().uploadClickPropsWithSpmD("chat_trans_screenshot_transmist_to_someone_click");
                        return;
                    case 1:
                        ScreenshotView.this.saveToAlbum();
                        UserTracker.getInstance().uploadClickPropsWithSpmD("chat_trans_screenshot_transmist_save_to_album_click");
                        return;
                    default:
                        return;
                }
            }
        });
        builder.show();
    }

    private void shareToContact() {
        Callback<String> cb = new Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                handleShareResult(filePath);
            }

            public void handleShareResult(String filePath) {
                // An empty path shows a failure toast and leaves the overlay open.
                if (TextUtils.isEmpty(filePath)) {
                    DtToastTool.showFailure(ResourceUtils.getString(ResourceIds.string.dt_save_failed), 0);
                    return;
                }
                // The file is sent as a SEND intent whose extras are parsed into the forward
                // page's arguments, flagged as a message forward and with the realm state.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(filePath));
                intent.putExtra("is_belong_realm", ScreenshotView.this.isBelongRealm);
                intent.putExtra("msg_forward", true);
                IMInterface.getInterfaceImpl().nav2MsgForwardPage(ScreenshotView.this.context, IntentExtras.parse(intent), intent.getAction(), intent.getType());
                // Closes the overlay only after navigation has started.
                ScreenshotView.this.destroy();
            }

            @Override
            public void onException(String code, String reason) {
                // Only logged; the worker in uploadScreenshot reports results through onSuccess
                // alone, so this branch is never reached from there.
                Logger3.log("ScreenshotView", new String[]{"ScreenshotView", "shareToContact exception ", code, " reason ", reason});
            }

            @Override
            public void onProgress(String filePath, int process) {
                handleProgress(filePath, process);
            }

            public void handleProgress(String filePath, int process) {
            }
        };
        Callback<String> callbackProxy = cb;
        Context context = this.context;
        if (context instanceof Activity) {
            callbackProxy = UserTracker.bindToActivity(cb, Callback.class, (Activity) context);
        }
        // false selects the ImageSaver path rather than the album.
        uploadScreenshot(false, callbackProxy);
    }

    private void saveToAlbum() {
        Callback<String> cb = new Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                handleSaveResult(filePath);
            }

            public void handleSaveResult(String filePath) {
                if (TextUtils.isEmpty(filePath)) {
                    DtToastTool.showFailure(ResourceUtils.getString(ResourceIds.string.dt_save_failed), 0);
                } else {
                    DtToastTool.showSuccess(ResourceUtils.getString(ResourceIds.string.dt_ding_conference_qr_view_save_succ), 0);
                }
                // Unlike forwarding, saving closes the overlay on both success and failure.
                ScreenshotView.this.destroy();
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ScreenshotView", new String[]{"ScreenshotView", "saveToAlbum exception ", code, " reason ", reason});
            }

            @Override
            public void onProgress(String filePath, int process) {
                handleProgress(filePath, process);
            }

            public void handleProgress(String filePath, int process) {
            }
        };
        Callback<String> callbackProxy = cb;
        Context context = this.context;
        if (context instanceof Activity) {
            callbackProxy = UserTracker.bindToActivity(cb, Callback.class, (Activity) context);
        }
        // true selects the album path, written as PNG by ImageUtils.saveBitmap.
        uploadScreenshot(true, callbackProxy);
    }

    private void editScreenshot() {
        Callback<String> cb = new Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                handleEditResult(filePath);
            }

            public void handleEditResult(String filePath) {
                if (TextUtils.isEmpty(filePath)) {
                    DtToastTool.showFailure(ResourceUtils.getString(ResourceIds.string.dt_save_failed), 0);
                    return;
                }
                // The editor gets the file path; the cast requires the context to be an Activity,
                // and the overlay stays open because this path does not call destroy.
                PhotoDealActivity.startWithCustom((Activity) ScreenshotView.this.context, filePath, true);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("ScreenshotView", new String[]{"ScreenshotView", "nav2Edit exception ", code, " reason ", reason});
            }

            @Override
            public void onProgress(String filePath, int process) {
                handleProgress(filePath, process);
            }

            public void handleProgress(String filePath, int process) {
            }
        };
        Callback<String> callbackProxy = cb;
        Context context = this.context;
        if (context instanceof Activity) {
            callbackProxy = UserTracker.bindToActivity(cb, Callback.class, (Activity) context);
        }
        uploadScreenshot(false, callbackProxy);
    }

    private void uploadScreenshot(final boolean saveToAlbum, final Callback<String> callback) {
        getWorkerThread().start(new Runnable() {
            @Override
            public void run() {
                // Holding the view's monitor keeps destroy from releasing the bitmap mid-encode;
                // if destroy ran first, screenshot is null and the callback is never called.
                synchronized (ScreenshotView.this) {
                if (ScreenshotView.this.screenshot != null) {
                    String filePath;
                    // isMosaicOn is read when the worker runs, so the saved image matches the
                    // toggle at that moment, not at the click.
                    Bitmap bitmap = ScreenshotView.this.screenshot.getBitmap(ScreenshotView.this.isMosaicOn);
                    if (saveToAlbum) {
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                        filePath = ImageUtils.saveBitmap(bitmap, ScreenshotView.this.context, compressFormat, true, false);
                    } else {
                        // Non-album saves are named by a unique id from ActivityUtils, so
                        // successive actions do not share a file name.
                        filePath = ImageSaver.save(bitmap, String.valueOf(ActivityUtils.uniqueId()));
                    }
                    if (callback != null) {
                        final String resultPath = filePath;
                        // Posted to the main thread because the callbacks show toasts, start
                        // activities and change views.
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(resultPath);
                            }
                        });
                    }
                }
                }
            }
        });
    }

    private com.alibaba.doraemon.threadpool.Thread getWorkerThread() {
        // Called once per action, so each upload gets its own worker thread named
        // "ScreenshotView".
        return ActivityUtils.newThread("ScreenshotView", 1);
    }
}
