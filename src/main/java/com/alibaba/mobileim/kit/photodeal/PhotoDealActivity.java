/*
 * Runs a single-image editor. A caller passes a picture path through the intent, and the screen
 * waits for its first focused layout to size the work area. A worker thread then resolves the
 * path, loads the bitmap and initialises ActionImageView, and brush mode opens on the UI thread.
 * Toolbar clicks go through resetToolbar and then one enter-mode method, which shows the matching
 * picker and sets an integer mode on ActionImageView that later decisions read back. The done
 * button either applies a pending crop or exports on a worker thread, and the result is reported
 * by local broadcast or by the configured edit-complete callback.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.doraemon.image.utils.MediaStoreUtils;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.DealCommitDialogFragment;
import com.alibaba.mobileim.kit.photodeal.widget.EditTextActionLayout;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import taurus.AppConfig;
import taurus.Logger4;
import taurus.FinishWatcher;
import taurus.PhotoImageLoader;
import taurus.PhotoFileUtils;
import taurus.R;

/**
 * Acts as listener for its own buttons, for ActionImageView's undo-list changes through the two
 * updateBackButton methods, for CropImageView's crop start, and for the save-or-discard dialog;
 * these are registered in onCreate, linkComponents and handleCancelClick.
 */
public class PhotoDealActivity extends FragmentActivity implements View.OnClickListener, NotifyLinkedList.OperateListener,
        CropImageView.CropActiveListener, DealCommitDialogFragment.OnCommitListener {

    private ActionImageView actionImageView;
    private CropImageView cropImageView;
    private RelativeLayout progressLayout;
    private EditTextActionLayout editTextActionLayout;
    private StickerView stickerView;
    private ImageButton backButton;
    private ImageButton penButton;
    private ImageButton pixButton;
    private ImageButton textButton;
    private ImageButton cropButton;
    private TextView cancelButton;
    private TextView sendButton;
    private TextView titleText;
    private ColorPickBox colorPickBox;
    private ColorPickBox textColorPickBox;
    private MasicSizePickBox masicSizePickBox;
    /**
     * Path the editor works on. It starts as the intent value and is replaced on the prepare
     * thread, first by a cached file path for content URIs and then by PhotoFileUtils.preparePath,
     * so it can differ from originalPath.
     */
    private String picturePath = "";
    /**
     * Path exactly as received in the intent; it is what the result broadcasts report and, when
     * isCompeteCustom is set, the file onDestroy deletes.
     */
    private String originalPath;
    /**
     * Optional broadcast action from the intent; when empty, success still broadcasts on a default
     * action but cancel and failure send nothing.
     */
    private String notifyAction;
    /**
     * When true, a successful export goes to the configured onEditComplete callback instead of a
     * broadcast, the activity is not finished there, and onDestroy deletes the original file.
     */
    private boolean isCompeteCustom;
    /**
     * Value from the intent that is echoed back unchanged in every result broadcast when it is
     * non-null.
     */
    private Serializable editPictureTag;

    private LinearLayout rotateAnglePickBox;
    private ImageButton rotateAnticlockwiseButton;
    private ImageButton rotateClockwiseButton;

    private FrameLayout workSpace;
    private RelativeLayout noPicPartLayout;

    /**
     * Cleared by adjustLayoutHeight, so the sizing and image preparation in onWindowFocusChanged
     * happen at most once even though focus can return many times.
     */
    private boolean layoutPending = true;
    /**
     * Reused by mapCropRect and reset on each call so scales never accumulate across crops.
     */
    private final Matrix matrix = new Matrix();
    private int unusedCount = 0;

    /**
     * Shared with ActionImageView in linkComponents; beginExport calls begin() on it before an
     * export starts.
     */
    private FinishWatcher finishWatcher = new FinishWatcher();

    public static void start(Activity parent, String picturePath) {
        startWithCustom(parent, picturePath, false);
    }

    /**
     * Silently does nothing for a null parent or an empty path, so no editor opens; the flag
     * travels as an intent extra that onCreate reads back.
     */
    public static void startWithCustom(Activity parent, String picturePath, boolean isCompeteCustom) {
        if (parent == null || TextUtils.isEmpty(picturePath)) {
            return;
        }
        Intent intent = new Intent(parent, PhotoDealActivity.class);
        intent.putExtra("intent_key_pic_path", picturePath);
        intent.putExtra("intent_key_photo_deal_compete_custom", isCompeteCustom);
        parent.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Either layout is used with the same bindViews lookups, so both must contain each id with
        // the widget type it is cast to.
        if (AppConfig.getInstance().getConfig().useV3Layout()) {
            setContentView(R.layout.aliwx_photo_deal_activity_v3);
        } else {
            setContentView(R.layout.aliwx_photo_deal_activity_v2);
        }
        // With no path, readPicturePath has already called finish; returning here leaves every
        // view field null, which is why onWindowFocusChanged, handleCancelClick and finish guard
        // against a null actionImageView.
        if (!readPicturePath()) {
            return;
        }
        isCompeteCustom = getIntent().getBooleanExtra("intent_key_photo_deal_compete_custom", false);
        notifyAction = getIntent().getStringExtra("photo_edit_notify_action");
        editPictureTag = getIntent().getSerializableExtra("edit_picture_tag");
        // bindViews must run before linkComponents and the picker setup, which all use the bound
        // fields.
        bindViews();
        linkComponents();
        initColorPickers();
        initMasicSizes();

        penButton.setOnClickListener(this);
        pixButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rotateAnticlockwiseButton.setOnClickListener(this);
        rotateClockwiseButton.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through the app config before the activity attaches it, so
        // resources and strings loaded later come through the wrapped context.
        super.attachBaseContext(AppConfig.getInstance().getConfig().wrapContext(newBase));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured heights are only meaningful after the first layout pass, so sizing waits for
        // focus; the isComplete check keeps a later focus change from restarting loading once
        // actionImageView reports complete.
        if (hasFocus && actionImageView != null && !actionImageView.isComplete() && layoutPending) {
            adjustLayoutHeight();
            prepareImage();
        }
    }

    private void adjustLayoutHeight() {
        layoutPending = false;
        ViewGroup.LayoutParams lp = workSpace.getLayoutParams();
        // Worked example: a measured height of 1001 px and a dimension of 200 px give 801, halved
        // and truncated to 400, then doubled to 800.
        float center = workSpace.getMeasuredHeight() -
                getResources().getDimensionPixelSize(R.dimen.aliwx_photo_deal_no_pic_part_layout_height);
        // 保证为偶数
        int layoutHeight = ((int) (center / 2)) * 2;
        // The work area and the image view get the same height, the space left after subtracting
        // the no-pic-part height.
        lp.height = layoutHeight;
        workSpace.setLayoutParams(lp);

        ViewGroup.LayoutParams actionImageParams = actionImageView.getLayoutParams();
        actionImageParams.height = layoutHeight;
        actionImageView.setLayoutParams(actionImageParams);
    }

    private void prepareImage() {
        // Runs off the UI thread because copying a content URI and preparing the path touch
        // storage.
        new Thread() {
            @Override
            public void run() {
                // A content URI is first copied to a file in the album cache, so preparePath and
                // the loader receive a filesystem path.
                if (MediaStoreUtils.isContentUri(picturePath)) {
                    picturePath = MediaStoreUtils.copyUriToAlbumCache(Uri.parse(picturePath)).getAbsolutePath();
                }
                picturePath = PhotoFileUtils.preparePath(getApplication(), picturePath);
                // Still on the worker thread; the loader is given the view and reports back
                // through the callback.
                loadImageIntoView();
            }
        }.start();
    }

    private void loadImageIntoView() {
        PhotoImageLoader.getInstance().load(picturePath, actionImageView, new PhotoImageLoader.LoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                // init runs on yet another worker thread, and postInvalidate is used because,
                // unlike invalidate, it may be called from a non-UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        actionImageView.init(picturePath);
                        actionImageView.postInvalidate();
                        // enterBrushMode touches views and returns early unless isComplete() is
                        // true, so the editor opens in brush mode only if init left the view
                        // complete.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                enterBrushMode();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    private boolean readPicturePath() {
        picturePath = getIntent().getStringExtra("intent_key_pic_path");
        originalPath = picturePath;
        // An empty path finishes at once; this finish runs before bindViews, so its setComplete
        // call hits a null view and the exception is caught there.
        if (TextUtils.isEmpty(originalPath)) {
            finish();
            return false;
        }
        return true;
    }

    private void bindViews() {
        workSpace = (FrameLayout) findViewById(R.id.work_space);
        actionImageView = (ActionImageView) findViewById(R.id.main_image);
        cropImageView = (CropImageView) findViewById(R.id.crop);
        pixButton = (ImageButton) findViewById(R.id.deal_pix);
        textButton = (ImageButton) findViewById(R.id.deal_text);
        penButton = (ImageButton) findViewById(R.id.deal_pen);
        titleText = (TextView) findViewById(R.id.title_text);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        stickerView = (StickerView) findViewById(R.id.stick);
        editTextActionLayout = (EditTextActionLayout) findViewById(R.id.edit);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        // Cancel and send share one color state list from resources.
        cancelButton.setTextColor(getResources().getColorStateList(R.color.selector_theme_text_color));
        sendButton = (TextView) findViewById(R.id.send_button);
        sendButton.setTextColor(getResources().getColorStateList(R.color.selector_theme_text_color));
        colorPickBox = (ColorPickBox) findViewById(R.id.color_pick_box);
        textColorPickBox = (ColorPickBox) findViewById(R.id.text_color_pick_box);
        noPicPartLayout = (RelativeLayout) findViewById(R.id.no_pic_part_layout);
        cropButton = (ImageButton) findViewById(R.id.deal_crop);
        rotateClockwiseButton = (ImageButton) findViewById(R.id.rotate_clockwise);
        rotateAnticlockwiseButton = (ImageButton) findViewById(R.id.rotate_anticlockwise);
        rotateAnglePickBox = (LinearLayout) findViewById(R.id.rotate_angle_pick_box);
        masicSizePickBox = (MasicSizePickBox) findViewById(R.id.masic_size_pick_box);
        backButton = (ImageButton) findViewById(R.id.back_btn);
    }

    private void initColorPickers() {
        // One palette list, in this order, serves both pickers: colorPickBox feeds brush strokes
        // through ActionImageView and textColorPickBox feeds text.
        ArrayList<String> colors = new ArrayList<>();
        colors.add("#ffffff");
        colors.add("#141110");
        colors.add("#c8c22e");
        colors.add("#d08827");
        colors.add("#E5322C");
        colors.add("#c73c7d");
        colors.add("#842ec5");
        colors.add("#2f3cc8");
        colors.add("#2eabc7");
        colors.add("#2ac83e");
        colorPickBox.initByString(colors);
        textColorPickBox.initByString(colors);
    }

    private void initMasicSizes() {
        // Five mosaic size choices handed to the picker, which reports the chosen one to
        // ActionImageView.
        masicSizePickBox.init(15, 30, 45, 60, 75);
    }

    private void linkComponents() {
        // Wires widgets to each other as listeners and query sources; it reads the fields
        // bindViews set, so it must follow it.
        actionImageView.setFinishWatcher(finishWatcher);

        actionImageView.setmBackTextActionListener(stickerView);

        stickerView.setmTextsControlListener(actionImageView);
        stickerView.setmBeginAddTextListener(editTextActionLayout);

        editTextActionLayout.setmStopAddTextListener(stickerView);

        actionImageView.setmCropActionListener(stickerView);
        actionImageView.setmCropActionListener(cropImageView);

        actionImageView.setmTextActionCacheQuery(stickerView);
        stickerView.setmCurrentRotateRectQuery(actionImageView);

        colorPickBox.addColorPickListener(actionImageView);
        // Text color changes reach both the placed stickers and the text entry layout.
        textColorPickBox.addColorPickListener(stickerView);
        textColorPickBox.addColorPickListener(editTextActionLayout);

        masicSizePickBox.addMasicSizePickListener(actionImageView);

        // Registers this activity for onCropStarted and for the undo-list callbacks that refresh
        // the back button.
        cropImageView.setmCropActiveListener(this);
        actionImageView.setLinkedListOperateListner(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deal_pen) {
            enterBrushMode();
        } else if (id == R.id.deal_pix) {
            enterMosaicMode();
        } else if (id == R.id.deal_crop) {
            enterCropMode();
        } else if (id == R.id.deal_text) {
            enterTextMode();
        } else if (id == R.id.rotate_clockwise) {
            // Target angle is the current angle plus a quarter turn, e.g. 90 becomes 180.
            rotateClockwise(actionImageView.mCurrentAngle + 90, cropImageView, stickerView);
        } else if (id == R.id.rotate_anticlockwise) {
            // Adding 270 gives the same orientation as turning back a quarter turn modulo 360,
            // e.g. 90 becomes 360 rather than 0; any wrapping of the value is left to rotate.
            rotateAnticlockwise(actionImageView.mCurrentAngle + 270, cropImageView, stickerView);
        } else if (id == R.id.send_button) {
            handleSendClick();
        } else if (id == R.id.cancel_button) {
            handleCancelClick();
        } else if (id == R.id.back_btn) {
            handleBackClick();
        }
    }

    private void handleBackClick() {
        if (!actionImageView.isComplete()) {
            return;
        }
        // Undoes one step through ActionImageView; the back-button icon then refreshes through the
        // operate-listener callbacks.
        actionImageView.back();
        cropImageView.getVisibility();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same path as the cancel button, so recorded edits still
        // prompt the dialog.
        handleCancelClick();
    }

    private void handleCancelClick() {
        // With the null check enabled and no bound image view, this calls super.finish directly,
        // skipping the overridden finish that touches actionImageView.
        if (AppConfig.getInstance().getConfig().isNullCheckEnabled() && actionImageView == null) {
            Logger4.e("photokit", "[PhotoDealActivity]handleCancelBtnClick: actionImageView == null");
            broadcastCancel();
            super.finish();
            return;
        }
        // No recorded actions means nothing to save, so the screen closes without asking.
        if (actionImageView.getActionsCount() == 0) {
            finish();
            broadcastCancel();
        } else {
            // Any earlier dialog with the same tag is removed in the same transaction that shows
            // the new one, so repeated presses do not stack prompts.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialogFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            // Create and show the dialog.
            DealCommitDialogFragment dialogFragment = new DealCommitDialogFragment();
            dialogFragment.show(ft, "dialogFragment");
            // The listener is set after show; onCommit receives the user's save or discard choice.
            dialogFragment.setOnCommitListener(this);
            broadcastCancel();
        }
    }

    private void enterTextMode() {
        if (!actionImageView.isComplete()) {
            return;
        }
        resetToolbar();
        actionImageView.setCropIng(false);
        textButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_text));
        // Mode 3 is what resetToolbar later checks to finish a pending text edit when leaving this
        // tool.
        actionImageView.setMode(3);
        stickerView.setVisibility(View.VISIBLE);
        textColorPickBox.setVisibility(View.VISIBLE);
        // The image view stays disabled while the sticker view is shown; resetToolbar enables it
        // again on the next tool switch.
        actionImageView.setEnabled(false);
        actionImageView.invalidate();
    }

    private void enterMosaicMode() {
        if (!actionImageView.isComplete()) {
            return;
        }
        resetToolbar();
        actionImageView.setCropIng(false);
        pixButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_mosaic));
        masicSizePickBox.setVisibility(View.VISIBLE);
        actionImageView.setMode(2);
        actionImageView.invalidate();
    }

    private void enterBrushMode() {
        if (!actionImageView.isComplete()) {
            return;
        }
        resetToolbar();
        actionImageView.setCropIng(false);
        penButton.setSelected(true);
        titleText.setText(getString(R.string.dt_photo_brush));
        colorPickBox.setVisibility(View.VISIBLE);
        actionImageView.setMode(1);
        actionImageView.invalidate();
    }

    private void enterCropMode() {
        if (!actionImageView.isComplete()) {
            return;
        }
        resetToolbar();
        // Any previous crop gesture is deactivated; mode stays 0 from resetToolbar until the crop
        // view calls onCropStarted, which sets mode 4.
        cropImageView.unActive();
        cropButton.setSelected(true);
        actionImageView.setCropIng(true);
        titleText.setText(getString(R.string.dt_photo_cut));
        // The crop frame starts from the image's current rotated bounds.
        cropImageView.setRatioCropRect(actionImageView.getRealCurrentRotateRectF(), -1f);
        cropImageView.setVisibility(View.VISIBLE);
        rotateAnglePickBox.setVisibility(View.VISIBLE);
        actionImageView.invalidate();
    }

    private void rotateClockwise(float angle, CropImageView cropimageview, final StickerView stickView) {
        if (!actionImageView.isComplete()) {
            return;
        }
        // Mode 5 is set for rotate, and enterCropMode afterwards resets it to 0 through
        // resetToolbar.
        actionImageView.setMode(5);
        actionImageView.rotate(angle, cropimageview, stickView);
        // onClick runs on the UI thread, where runOnUiThread executes the runnable immediately, so
        // crop mode is re-entered right after rotate returns, framing the new rotation.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                enterCropMode();
            }
        });
    }

    private void rotateAnticlockwise(float angle, CropImageView cropimageview, final StickerView stickView) {
        if (!actionImageView.isComplete()) {
            return;
        }
        actionImageView.setMode(5);
        actionImageView.rotate(angle, cropimageview, stickView);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                enterCropMode();
            }
        });
    }

    private void handleSendClick() {
        // In this code mode 4 is set only by onCropStarted, so done applies a crop only after the
        // crop view has reported a crop start; any other mode exports.
        if (actionImageView.getMode() != 4) {
            beginExport();
        } else {
            applyCrop();
        }
    }

    private void applyCrop() {
        if (!actionImageView.isComplete()) {
            return;
        }
        // Without an active crop gesture there is nothing to apply, and the screen stays as it is.
        if (!cropImageView.isActived()) {
            return;
        }
        cropImageView.unActive();
        RectF cropRect = cropImageView.getCropRect();

        cropRect = mapCropRect(cropRect);

        actionImageView.crop(cropRect);

        // After cropping, mode goes back to 0 and the crop overlay is hidden before crop mode is
        // rebuilt below.
        actionImageView.setMode(0);
        cropImageView.setVisibility(View.GONE);
        sendButton.setText(getString(R.string.dt_photo_done));
        // enterCropMode resets the tools and frames the full rotated image; the following lines
        // then reframe the overlay from the rect of the crop just applied, so the user stays in
        // crop mode on the new result.
        enterCropMode();
        resetToolbar();
        cropImageView.unActive();
        cropButton.setSelected(true);
        RectF rf = actionImageView.getCurrentCropRotateRectF(cropRect);
        cropImageView.setRatioCropRect(rf, -1f);
        cropImageView.setVisibility(View.VISIBLE);
        rotateAnglePickBox.setVisibility(View.VISIBLE);
    }

    // Scales the crop rect around the image center.
    private RectF mapCropRect(RectF cropRect) {
        // Matrix.mapRect(RectF) rewrites its argument, so the returned rect is the same object
        // that was passed in. Each edge moves as c + scale * (p - c) around the center c; for an
        // mWidth of 1000 the center x is 500.
        matrix.reset();
        final float scale = 1.110223f;
        matrix.postScale(scale, scale, actionImageView.mWidth / 2f, actionImageView.mHeight / 2f);
        matrix.mapRect(cropRect);
        return cropRect;
    }

    private void beginExport() {
        resetToolbar();
        actionImageView.setCropIng(false);
        progressLayout.setVisibility(View.VISIBLE);
        finishWatcher.begin();
        actionImageView.setMode(0);
        // postInvalidate schedules a redraw in mode 0 before output runs on the worker thread.
        actionImageView.postInvalidate();
        exportImage();
    }

    private void exportImage() {
        new Thread() {
            @Override
            public void run() {
                // output runs on this worker thread; an empty path is treated as failure.
                final String destPath = actionImageView.output();
                if (TextUtils.isEmpty(destPath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PhotoDealActivity.this, getString(R.string.dt_photo_edit_fail), Toast.LENGTH_SHORT).show();
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
                    // Failure is broadcast from the worker thread while the toast and progress
                    // hiding are queued to the UI thread.
                    broadcastFailure();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        // In custom mode the callback receives both paths and the activity is left
                        // open; otherwise the broadcast goes out and the screen closes.
                        if (isCompeteCustom) {
                            AppConfig.getInstance().getConfig().onEditComplete(PhotoDealActivity.this, originalPath, destPath);
                        } else {
                            // Sends a broadcast signal
                            broadcastSuccess(originalPath, destPath);
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    private void broadcastSuccess(String originalPath, String repathUrl) {
        // Success always broadcasts, falling back to a fixed action when no notify action was
        // given.
        String action = "";
        if (!TextUtils.isEmpty(notifyAction)) {
            action = notifyAction;
        } else {
            action = "action_edit_picture_change";
        }
        Intent intent = new Intent(action);
        intent.putExtra("intent_key_original_path", originalPath);
        intent.putExtra("intent_key_repath_url", repathUrl);
        intent.putExtra("edit_picture_success", true);
        if (editPictureTag != null) {
            intent.putExtra("edit_picture_tag", editPictureTag);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastCancel() {
        // Cancel is only broadcast when the caller supplied a notify action.
        if (!TextUtils.isEmpty(notifyAction)) {
            Intent intent = new Intent(notifyAction);
            intent.putExtra("edit_picture_cancel", true);
            intent.putExtra("intent_key_original_path", originalPath);
            if (editPictureTag != null) {
                intent.putExtra("edit_picture_tag", editPictureTag);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void broadcastFailure() {
        // As with cancel, failure sends nothing without a notify action; the extras mirror the
        // cancel broadcast apart from the flag.
        if (!TextUtils.isEmpty(notifyAction)) {
            Intent intent = new Intent(notifyAction);
            intent.putExtra("edit_picture_fail", true);
            intent.putExtra("intent_key_original_path", originalPath);
            if (editPictureTag != null) {
                intent.putExtra("edit_picture_tag", editPictureTag);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void resetToolbar() {
        // Restores the done label, which onCropStarted may have changed to the cut label.
        sendButton.setText(this.getString(R.string.dt_photo_done));
        penButton.setSelected(false);
        pixButton.setSelected(false);
        textButton.setSelected(false);
        cropButton.setSelected(false);
        stickerView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        actionImageView.setEnabled(true);
        colorPickBox.setVisibility(View.GONE);
        textColorPickBox.setVisibility(View.GONE);
        rotateAnglePickBox.setVisibility(View.GONE);
        masicSizePickBox.setVisibility(View.GONE);
        // This check must come before setMode(0) at the end, since it reads the mode being left;
        // leaving text mode tells the edit layout to finish.
        if (actionImageView.getMode() == 3) {
            editTextActionLayout.notifyFinishEdit();
            stickerView.setVisibility(View.GONE);
        }
        // Sticker state is cleared against the image view on every tool switch.
        stickerView.clearState(actionImageView);
        actionImageView.setMode(0);
    }

    @Override
    public void onCommit(boolean isSave) {
        // Discard closes without exporting; handleCancelClick has already sent the cancel
        // broadcast.
        if (!isSave) {
            finish();
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // Save exports on a worker thread, then shows the saved path in a toast before
                // closing.
                final String savedPath = actionImageView.output();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                PhotoDealActivity.this,
                                getString(R.string.dt_photo_save_to) + '\n' + savedPath,
                                Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);
                        finish();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        if (AppConfig.getInstance().getConfig().isNullCheckEnabled()) {
            if (actionImageView != null) {
                // Marking the view incomplete first makes the isComplete-guarded tool methods
                // return early during teardown.
                actionImageView.setComplete(false);
            } else {
                Logger4.e("photokit", "[PhotoDealActivity]onDestroy: actionImageView == null");
            }
        } else {
            actionImageView.setComplete(false);
        }

        // In custom mode the original file is removed when the screen is destroyed.
        if (isCompeteCustom && !TextUtils.isEmpty(originalPath)) {
            File oriPicFile = new File(originalPath);
            // Short-circuit order: the scan broadcast goes out only if the file existed, its
            // deletion succeeded and scanning is enabled, letting the media store update its entry
            // for the removed file.
            if (oriPicFile.exists() && oriPicFile.delete() && AppConfig.getInstance().getConfig().isMediaScanEnabled()) {
                Logger4.d("photokit", "[PhotoDealActivity]onDestroy: sendBroadcast = ACTION_MEDIA_SCANNER_SCAN_FILE");
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oriPicFile)));
            }
        }
        super.onDestroy();
        if (AppConfig.getInstance().getConfig().isNullCheckEnabled()) {
            if (actionImageView != null) {
                // The view's own cleanup runs after super.onDestroy.
                actionImageView.onDestroy();
            } else {
                Logger4.e("photokit", "[PhotoDealActivity]onDestroy: actionImageView == null");
            }
        } else {
            actionImageView.onDestroy();
        }
    }

    @Override
    public void finish() {
        try {
            // Runs even when finish is called from readPicturePath before views are bound; the
            // catch then logs the null dereference and lets the activity finish.
            actionImageView.setComplete(false);
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void onCropStarted() {
        // Called by CropImageView once a crop starts; mode 4 is what handleSendClick checks to
        // apply the crop, and the send button shows the cut label until resetToolbar restores it.
        sendButton.setText(this.getString(R.string.dt_photo_cut));
        actionImageView.setMode(4);
    }

    @Override
    public void updateBackButtonOnChange() {
        // No remaining actions switches the back button to the pressed drawable; any recorded
        // action restores the normal one.
        if (actionImageView.getActionsCount() == 0) {
            backButton.setImageResource(R.drawable.aliwx_photo_deal_back_btn_press);
        } else {
            backButton.setImageResource(R.drawable.aliwx_photo_deal_back_btn);
        }
    }

    @Override
    public void updateBackButtonOnUndo() {
        // Same icon rule as updateBackButtonOnChange, applied after an undo.
        if (actionImageView.getActionsCount() == 0) {
            backButton.setImageResource(R.drawable.aliwx_photo_deal_back_btn_press);
        } else {
            backButton.setImageResource(R.drawable.aliwx_photo_deal_back_btn);
        }
    }
}
