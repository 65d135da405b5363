/*
 * Shows a signing area at a caller-given position with a toolbar above it, and turns toolbar
 * actions into calls on a FormSignPresenter that draws into a PDFHandWriteWrapperView. The
 * constructor shifts the requested top down by the action bar height, builds the toolbar and
 * writer in initViews, then positions both in layoutSignContent. A height change repeats that
 * layout, rebuilds the writer at the new size and delivers the new area through DocSignManager as
 * a subscribe result. paramModel, which is also handed to the presenter, is edited in place as the
 * area moves or grows. Closing goes through finish, which releases the presenter and asks
 * DocSignManager to remove this view.
 */
package com.alibaba.dinggov.docsign.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.almetix.kinggridsign.Point;

import java.util.LinkedList;

import taurus.ActivityUtils;
import taurus.AppResources2;
import taurus.DocSignDialogs;
import taurus.DocSignFileUtils;
import taurus.DocSignManager;
import taurus.FormSignPresenter;
import taurus.DensityUtil;
import taurus.MainHandler;
import taurus.PenWidthConfig;
import taurus.SignPresenter;

public class FormSignView extends RelativeLayout implements DocSignActionView.OnActionListener {
    /**
     * Width and height in dp, used for clamping and centering. DensityUtil converts them to pixels
     * before use.
     */
    private final static int SIGN_CONTENT_WIDTH = 100;
    private final static int SIGN_CONTENT_HEIGHT = 150;
    /**
     * This is the step used by increaseHeight and decreaseHeight and the reserve subtracted for
     * maxSignHeight. Unlike the dp sizes above, it is added to pixel values without conversion.
     */
    private final static int SIGN_CONTENT_EXT_HEIGHT = 150;
    /**
     * Lowest allowed area height. decreaseHeight refuses any step that would go below it.
     */
    private final static int SIGN_CONTENT_MIN_HEIGHT = 150;
    /**
     * ACTION codes reported to subscribers: 0 for a shrink and 1 for a grow.
     */
    private final static int SIGN_HEIGHT_INSIGNIFICANT = 0;
    private final static int SIGN_HEIGHT_ADD = 1;

    private DocSignResultModel resultModel = new DocSignResultModel();
    private RealmSubscribeResultModel subscribeResult = new RealmSubscribeResultModel();
    /**
     * A single JSON object is reused for every report. Each putActionParams call overwrites its
     * six keys.
     */
    private JSONObject actionParams = new JSONObject();
    private DocSignParamModel paramModel;

    ViewGroup mSignContentView;
    private PDFHandWriteWrapperView writeView;
    private DocSignActionView actionView;

    private SignPresenter controller;
    private Context context;
    private Activity activity;

    /**
     * maxHeight is the screen height from ActivityUtils. maxSignHeight takes one height step and
     * the action bar off it, for example 2000 − 150 − 120 = 1730 with a 120 px bar.
     */
    private int maxHeight;
    private int maxSignHeight;
    private int screenHeight;
    private int screenWidth;

    public FormSignView(Context context, DocSignParamModel paramModel) {
        super(context);
        this.context = context;
        this.activity = ActivityUtils.getActivity(this.context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources2.Layout2.activity_sign, this);

        this.paramModel = paramModel;

        // Without parameters it records error code 100 and closes at once. initViews never runs,
        // so controller stays null.
        if (this.paramModel == null) {
            resultModel.setResult(100, "params is null");
            finish();
            return;
        }

        // The stored top now counts from below the action bar. reportAction subtracts the same
        // height before reporting, so subscribers get the caller's coordinates back.
        paramModel.setTop(paramModel.getTop() + getResources().getDimensionPixelSize(
                AppResources2.Dimen.sign_action_bar_height));

        resultModel = new DocSignResultModel();
        initViews();
        layoutSignContent();
    }

    private void initViews() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        maxHeight = ActivityUtils.getScreenHeight(context);
        maxSignHeight = maxHeight - SIGN_CONTENT_EXT_HEIGHT - getResources().getDimensionPixelSize(
                AppResources2.Dimen.sign_action_bar_height);

        mSignContentView = (ViewGroup) findViewById(AppResources2.Id.content_layout);

        actionView = (DocSignActionView) findViewById(AppResources2.Id.sign_action_view);

        // The toolbar order follows these calls: undo 1, redo 2, pen width 3 (the only checkable
        // one), grow 7, shrink 8, clear 4, save 5, cancel 6. onActionClick switches on these ids.
        actionView.addAction(1, context.getString(AppResources2.Strings.icon_wd_undo),
                context.getString(AppResources2.Strings.doc_sign_undo));
        actionView.addAction(2, context.getString(AppResources2.Strings.icon_wd_redo),
                context.getString(AppResources2.Strings.doc_sign_redo));
        actionView.addAction(3, context.getString(AppResources2.Strings.icon_online_editing),
                context.getString(AppResources2.Strings.doc_sign_pen_width), true);
        actionView.addAction(7, context.getString(AppResources2.Strings.icon_pc_sort),
                context.getString(AppResources2.Strings.doc_sign_height_add));
        actionView.addAction(8, context.getString(AppResources2.Strings.icon_imtop),
                context.getString(AppResources2.Strings.doc_sign_height_delete));
        actionView.addAction(4, context.getString(AppResources2.Strings.icon_delete),
                context.getString(AppResources2.Strings.doc_sign_clear));
        actionView.addAction(5, context.getString(AppResources2.Strings.icon_save_fill),
                context.getString(AppResources2.Strings.doc_sign_save_and_quit));
        actionView.addAction(6, context.getString(AppResources2.Strings.icon_roundclose_fill),
                context.getString(AppResources2.Strings.doc_sign_cancel));
        actionView.setOnActionListener(this);

        // Undo and redo start disabled. refreshActionStates enables them once the writer has
        // content or can redo.
        actionView.setActionEnable(1, false);
        actionView.setActionEnable(2, false);

        writeView = new PDFHandWriteWrapperView(context);
        // Any change to the written points schedules a refresh of undo and redo availability.
        writeView.setWritePointChangeListener(new PDFHandWriteWrapperView.WritePointChangeListener() {
            @Override
            public void onWritePointChange(boolean isEmpty, boolean isInitTracks) {
                refreshActionStates();
            }
        });
        mSignContentView.addView(writeView);

        writeView.setCopyRight(activity, paramModel.getCopyRight());

        // Maps the persisted level to the stroke width, the same value PenWidthRoundView uses as
        // its circle radius.
        int penWidth = PenWidthConfig.loadPenWidth();
        writeView.setPenInfo(PenWidthConfig.getPenWidth(penWidth), Color.BLACK, 0);


        // Created after the writer and models it needs. Pen input counts as supported when the
        // params ask for it or DocSignFileUtils reports a special device.
        controller = new FormSignPresenter(activity, writeView, paramModel, resultModel,
                paramModel.isSupportPen() || DocSignFileUtils.isSpecialDevice());
    }

    @Override
    public void onActionClick(View view, int id) {
        // Clicks are ignored when no presenter exists.
        if (controller == null) return;
        switch (id) {
            case 1:
                controller.onUndo();
                refreshActionStates();
                break;
            case 2:
                controller.onRedo();
                refreshActionStates();
                break;
            // The pen-width button only toggles the picker, anchored at the clicked button.
            case 3:
                actionView.togglePenWidthViewVisibility(view);
                break;
            case 4:
                controller.onClear();
                refreshActionStates();
                break;
            // Save removes the view directly with the activity. finish is not called on this path.
            case 5:
                controller.onSaveAndQuit();
                DocSignManager.getInstance().removeFormSignView(this, activity);
                break;
            case 6:
                onBackPressed();
                break;
            case 7:
                increaseHeight();
                break;
            case 8:
                decreaseHeight();
                break;
            default:
                break;
        }

        // Any action other than pen width closes the picker and clears the pen button's checked
        // state, which DocSignActionView flipped on click.
        if (id != 3) {
            actionView.hidePenWidthView();
            actionView.setActionChecked(3, false);
        }
    }

    @Override
    public void onPenWidthChange(int penWidth) {
        writeView.setPenInfo(PenWidthConfig.getPenWidth(penWidth), Color.BLACK, 0);
        PenWidthConfig.setPenWidth(penWidth);
        actionView.setActionChecked(3, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void onBackPressed() {
        // Only a writer with content asks for confirmation. An empty one closes without setting a
        // result.
        if (writeView != null && !writeView.isEmpty()) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    private void showCancelDialog() {
        DocSignDialogs.showCancelAlert(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code -1 marks a user cancel in the result model.
                resultModel.setResult(-1, "cancel");
                finish();
            }
        }, null);
    }

    public void finish() {
        if (controller != null) {
            controller.onRelease();
        }
        // Removal is passed to DocSignManager with the context, whereas the save path passes the
        // activity.
        DocSignManager.getInstance().removeFormSignView(this, context);
    }

    private void refreshActionStates() {
        // Reads undo and redo availability 200 ms after the trigger. The update is skipped if the
        // writer is gone or the activity is no longer valid.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (writeView == null || !ActivityUtils.isActivityValid(activity)) return;
                actionView.setActionEnable(1, !writeView.isEmpty());
                actionView.setActionEnable(2, writeView.isCanRedo());
            }
        }, 200);
    }

    /**
     * 布局签批区
     */
    private void layoutSignContent() {
        // Bad geometry (negative left or top, or a size that is zero or less) centers the area
        // vertically at the default height. For example, a 2000 px screen and a 450 px height give
        // a top of 775. Otherwise the requested box is clamped to the screen.
        int top = 0;
        ViewGroup.MarginLayoutParams signLp = (ViewGroup.MarginLayoutParams) mSignContentView.getLayoutParams();
        if (signLp == null) return;

        // 150 dp in pixels, for example 450 at density 3.
        int layoutHeight = DensityUtil.dp2px(context, SIGN_CONTENT_HEIGHT);
        if (paramModel.getLeft() < 0 || paramModel.getTop() < 0
                || paramModel.getHeight() <= 0 || paramModel.getWidth() <= 0) {
            top = (screenHeight - layoutHeight) / 2;
            signLp.topMargin = top;
        } else {
            // Left is clamped so at least 100 dp stays on screen. With width 1080 and 300 px, left
            // 900 becomes 780 with right margin 0. Otherwise rightMargin gives the box its
            // requested width, or is 0 if the box would overflow.
            int layoutWidth = DensityUtil.dp2px(context, SIGN_CONTENT_WIDTH);
            //left top
            if (paramModel.getLeft() > screenWidth - layoutWidth) {
                //adjust position when left is outside of screenWidth
                signLp.leftMargin = screenWidth - layoutWidth;
                signLp.rightMargin = 0;
            } else {
                signLp.leftMargin = paramModel.getLeft();
                int right = signLp.leftMargin + paramModel.getWidth();
                if (right > screenWidth) {
                    signLp.rightMargin = 0;
                } else {
                    signLp.rightMargin = screenWidth - signLp.leftMargin - paramModel.getWidth();
                }
            }

            // Top is kept at or below the toolbar height and no lower than one default height
            // above the screen bottom.
            if (paramModel.getTop() < actionView.getActionViewHeight()) {
                signLp.topMargin = actionView.getActionViewHeight();
            } else if (paramModel.getTop() > screenHeight - layoutHeight) {
                //adjust position when top is lower
                signLp.topMargin = screenHeight - layoutHeight;
            } else {
                signLp.topMargin = paramModel.getTop();
            }

            //if total height is large than screen height
            int bottom = signLp.topMargin + paramModel.getHeight();
            // Height is cut so the box ends at the screen bottom. For example, top 1700 and height
            // 500 on a 2000 px screen give 300.
            if (bottom > screenHeight) {
                signLp.height = screenHeight - signLp.topMargin;
            } else {
                signLp.height = paramModel.getHeight();
            }
        }
        mSignContentView.setLayoutParams(signLp);
        top = signLp.topMargin;

        /**
         * 操作按钮布局
         */
        ViewGroup.MarginLayoutParams actionParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        if (actionParams != null) {
            // Places the toolbar one toolbar height above the area's top, so its bottom edge meets
            // the area.
            actionParams.topMargin = top - actionView.getActionViewHeight();
            actionView.setLayoutParams(actionParams);
        }
    }

    private void resetWriteView() {
        // Height comes from the layout params layoutSignContent has just set, width from the last
        // measurement. The writer is rebuilt at that size and any existing strokes are redrawn
        // onto it.
        int height = mSignContentView.getLayoutParams().height;
        int width = mSignContentView.getMeasuredWidth();
        writeView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        writeView.reset(width, height);
        LinkedList<Point> writePoints = writeView.getWritePoints();
        if (writePoints.size() > 0) {
            writeView.redrawCanvas(writePoints, false);
        }
    }

    //increase height
    private void increaseHeight() {
        // Growth stops at maxSignHeight. When the grown box would pass maxHeight, the top moves up
        // by the same step: top 1500 and height 400 → 550 with maxHeight 2000 give 2050, so top
        // becomes 1350.
        if (paramModel.getHeight() >= maxSignHeight) return;
        int height = paramModel.getHeight();
        height += SIGN_CONTENT_EXT_HEIGHT;
        if (paramModel.getTop() + height > maxHeight) {
            //adjust position
            paramModel.setTop(paramModel.getTop() - SIGN_CONTENT_EXT_HEIGHT);
        }
        paramModel.setHeight(height);
        // Layout runs first so that resetWriteView reads the new height. The report and
        // notification follow.
        layoutSignContent();
        resetWriteView();
        reportAction(SIGN_HEIGHT_ADD, 1);
        notifyResult();
    }

    //decrease height
    private void decreaseHeight() {
        int height = paramModel.getHeight();
        height -= SIGN_CONTENT_EXT_HEIGHT;
        // Shrinking is refused when it would go below 150, for example 250 − 150 = 100. The top is
        // never moved here.
        if (height < SIGN_CONTENT_MIN_HEIGHT) return;
        paramModel.setHeight(height);
        layoutSignContent();
        resetWriteView();
        reportAction(SIGN_HEIGHT_INSIGNIFICANT, 1);

        notifyResult();
    }

    /**
     * Reports the area in the caller's coordinates by removing the action bar offset added in the
     * constructor.
     */
    private void reportAction(int action, int count) {
        putActionParams(action, count, paramModel.getLeft(),
                paramModel.getTop() - getResources().getDimensionPixelSize(AppResources2.Dimen.sign_action_bar_height),
                paramModel.getWidth(), paramModel.getHeight());
    }

    /**
     * 签批区域数据更新
     *
     * @param action 0表示减，1表示加
     * @param count  操作次数
     * @param left   签批区域左边距
     * @param top    签批区域顶边距
     * @param width  签批区域宽度
     * @param height 签批区域高度
     */
    private void putActionParams(int action, int count, int left, int top, int width, int height) {
        // Each key is overwritten, so the object only ever holds the latest action.
        try {
            actionParams.put("ACTION", action);
            actionParams.put("COUNT", count);
            actionParams.put("LEFT", left);
            actionParams.put("TOP", top);
            actionParams.put("WIDTH", width);
            actionParams.put("HEIGHT", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyResult() {
        // Status 0 with the shared JSON as data goes to DocSignManager. Then the grow and shrink
        // buttons are enabled or disabled for the new height.
        subscribeResult.setResult(0, null);
        subscribeResult.setData(actionParams);
        DocSignManager.getInstance().deliverSubscribeResult(subscribeResult);
        updateActionStates();
    }

    /**
     * update increase/decrease states
     */
    private void updateActionStates() {
        updateIncreaseState();
        updateDecreaseState();
    }

    private void updateIncreaseState() {
        // Grow is disabled at or above maxSignHeight, matching the guard in increaseHeight.
        if (paramModel.getHeight() >= maxSignHeight) {
            actionView.setActionEnable(7, false);
        } else {
            actionView.setActionEnable(7, true);
        }
    }

    private void updateDecreaseState() {
        // Shrink is disabled below 300, since one more 150 step would go under the 150 minimum,
        // for example 299 → 149.
        if (paramModel.getHeight() < (SIGN_CONTENT_MIN_HEIGHT + 150)) {
            actionView.setActionEnable(8, false);
        } else {
            actionView.setActionEnable(8, true);
        }
    }
}
