/*
 * Signing overlay that reads a DocSignParamModel from the intent's "myBundle" extra, places a
 * handwriting view at the requested rectangle and drives it through a FormSignPresenter and a row
 * of action buttons. Action ids 1 to 8 stand for undo, redo, pen width, clear, save-and-quit,
 * cancel, enlarge and shrink. Enlarge and shrink change the height by 150 px, rerun the layout,
 * resize the canvas and publish the new rectangle through DocSignManager. Undo and redo enablement
 * is refreshed after strokes, redraws, clears and point changes. onDestroy releases the presenter
 * and clears the subscribe callback.
 */
package com.alibaba.dinggov.docsign.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.alibaba.dinggov.docsign.view.DocSignActionView;
import com.alibaba.dinggov.docsign.view.PDFHandWriteWrapperView;
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.almetix.kinggridsign.Point;

import java.util.LinkedList;

import taurus.ActivityUtils;
import taurus.DataCallback2;
import taurus.DocSignDialogs;
import taurus.DocSignFileUtils;
import taurus.DocSignManager;
import taurus.FormSignPresenter;
import taurus.DensityUtil;
import taurus.MainHandler;
import taurus.PenWidthConfig;
import taurus.R;
import taurus.SignPresenter;

public class DocSignDialogActivity extends DocSignBaseActivity implements DocSignActionView.OnActionListener {
    private PDFHandWriteWrapperView handWriteView;
    private SignPresenter presenter;
    ViewGroup contentLayout;

    /**
     * screenUsableHeight comes from ActivityUtils; maxSignHeight is derived from it in initViews
     * and caps enlargement.
     */
    private int screenWidth, screenHeight, screenUsableHeight, maxSignHeight;

    private DocSignActionView actionView;
    private HorizontalScrollView actionScrollView;
    private DocSignParamModel paramModel;

    /**
     * Replaced by a fresh instance in onCreate after the params check, and that instance is handed
     * to the presenter; confirmExit writes the cancel result into it.
     */
    private DocSignResultModel resultModel = new DocSignResultModel();
    private RealmSubscribeResultModel subscribeResultModel = new RealmSubscribeResultModel();
    /**
     * One object reused for every resize: each recordAction overwrites its six keys before
     * submitResult publishes it.
     */
    private JSONObject actionData = new JSONObject();


    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_sign_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.docsign_alpha_enter, -1);

        handler.sendEmptyMessage(1);

        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("myBundle");
        paramModel = (DocSignParamModel) b.getParcelable("params");
        // Without params the activity closes at once after recording code 100, and no views or
        // presenter are created.
        if (paramModel == null) {
            resultModel.setResult(100, "params is null");
            finish();
            return;
        }
        // Moves the requested top down by the sign action bar height; recordAction subtracts the
        // same amount when it reports the rectangle back.
        paramModel.setTop(paramModel.getTop() + getResources().getDimensionPixelSize(R.dimen.sign_action_bar_height));

        resultModel = new DocSignResultModel();
        // Views must exist before layoutContent, which reads contentLayout's params and the action
        // view's height.
        initViews();
        layoutContent();
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    private void initViews() {
        WindowManager wm = getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenUsableHeight = ActivityUtils.getUsableScreenHeight(this);
        // Example: usable height 2000 px and a 120 px bar height give maxSignHeight 2000 − 150 −
        // 120 = 1730.
        maxSignHeight = screenUsableHeight - 150 - getResources().getDimensionPixelSize(R.dimen.sign_action_bar_height);

        //content
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        actionScrollView = (HorizontalScrollView) findViewById(R.id.hsv_action_view);
        //action & pen view
        actionView = (DocSignActionView) findViewById(R.id.sign_action_view);
        actionView.addAction(1, getString(R.string.icon_wd_undo), getString(R.string.doc_sign_undo));
        actionView.addAction(2, getString(R.string.icon_wd_redo), getString(R.string.doc_sign_redo));
        // The pen width action (3) takes an extra true argument, and it is the only action that
        // setActionChecked is later used on.
        actionView.addAction(3, getString(R.string.icon_online_editing), getString(R.string.doc_sign_pen_width), true);
        actionView.addAction(7, getString(R.string.icon_pc_sort), getString(R.string.doc_sign_height_add));
        actionView.addAction(8, getString(R.string.icon_imtop), getString(R.string.doc_sign_height_delete));
        actionView.addAction(4, getString(R.string.icon_delete), getString(R.string.doc_sign_clear));
        actionView.addAction(5, getString(R.string.icon_save_fill), getString(R.string.doc_sign_save_and_quit));
        actionView.addAction(6, getString(R.string.icon_roundclose_fill), getString(R.string.doc_sign_cancel));
        actionView.setOnActionListener(this);
        // Undo and redo start disabled until the handwriting view reports something to undo or
        // redo.
        actionView.setActionEnable(1, false);
        actionView.setActionEnable(2, false);

        //画的的view
        handWriteView = new PDFHandWriteWrapperView(this);
        // Ignores the flags passed in and reads the view's state again after the 200 ms delay in
        // updateActionStates.
        handWriteView.setWritePointChangeListener(new PDFHandWriteWrapperView.WritePointChangeListener() {
            @Override
            public void onWritePointChange(boolean canUndo, boolean canRedo) {
                updateActionStates();
            }
        });
        // Stroke end and redraw end update undo and redo straight away from the view's own state,
        // with no delay.
        handWriteView.setOnStrokeFinishListener(this::onStrokeFinish);
        handWriteView.setOnRedrawFinishedListener(this::updateUndoRedo);
        contentLayout.addView(handWriteView);
        handWriteView.setCopyRight(this, paramModel.getCopyRight());
        //画笔设置
        int x = PenWidthConfig.loadPenWidth();
        handWriteView.setPenInfo(PenWidthConfig.getPenWidth(x), Color.BLACK, 0);

        // The last flag is true when the params report isSupportPen or DocSignFileUtils treats the
        // device as special.
        presenter = new FormSignPresenter(this, handWriteView, paramModel,
                resultModel, paramModel.isSupportPen() || DocSignFileUtils.isSpecialDevice());

    }

    /**
     * The finished stroke's point is not used; only undo and redo enablement is synced.
     */
    private void onStrokeFinish(PointF pointF) {
        actionView.setActionEnable(1, handWriteView.isCanUndo());
        actionView.setActionEnable(2, handWriteView.isCanRedo());
    }

    private void updateUndoRedo() {
        actionView.setActionEnable(1, handWriteView.isCanUndo());
        actionView.setActionEnable(2, handWriteView.isCanRedo());
    }

    /**
     * 调整布局
     */
    private void layoutContent() {
        // Places contentLayout from the params rectangle, clamped to the screen, and then moves
        // the action bar to sit on top of it. With no margin params nothing moves, not even the
        // action bar.
        ViewGroup.MarginLayoutParams pa = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        if (pa == null) {
            return;
        }
        int signHeightMinimum = DensityUtil.dpToPx(this, 150f);    //150--最小高度
        // A usable rectangle needs non-negative left and top and positive width and height;
        // otherwise only topMargin is set, centring a 150 dp tall area vertically.
        if (paramModel.getLeft() >= 0 && paramModel.getTop() >= 0 && paramModel.getHeight() > 0 && paramModel.getWidth() > 0) {
            int canvasWidthAllowMinimum = DensityUtil.dpToPx(this, 100f);    //100--用户界面签名最小允许宽度

            // Example: screen 1080 px and 100 dp = 300 px give a limit of 780, so left 900 pins
            // the area at 780 with no right margin.
            if (paramModel.getLeft() > screenWidth - canvasWidthAllowMinimum) { //left 超出屏幕:100
                pa.leftMargin = screenWidth - canvasWidthAllowMinimum;
                pa.rightMargin = 0;
            } else {
                pa.leftMargin = paramModel.getLeft();
                // Left 100 and width 600 on 1080 give right margin 380; width 1000 would overflow,
                // so the right margin is 0 and the area runs to the screen edge.
                if (pa.leftMargin + paramModel.getWidth() > screenWidth) {  //right 超出屏幕:0
                    pa.rightMargin = 0;
                } else {
                    pa.rightMargin = screenWidth - pa.leftMargin - paramModel.getWidth();
                }
            }

            //top 超出屏幕: 150 || 不足显示actionView
            if (paramModel.getTop() < actionView.getActionViewHeight()) {
                // Top is at least the action view's height, so the bar fits above, and at most
                // screenHeight minus 150 dp, so that much of the area stays on screen.
                pa.topMargin = actionView.getActionViewHeight();
            } else if (paramModel.getTop() > screenHeight - signHeightMinimum) {
                pa.topMargin = screenHeight - signHeightMinimum;
            } else {
                pa.topMargin = paramModel.getTop();
            }

            // Example: screen 2200, top 1800, height 600 overflow, so the height is cut to 400 and
            // enlarge (7) is disabled; otherwise enlarge is re-enabled.
            if (pa.topMargin + paramModel.getHeight() > screenHeight) { //bottom超出屏幕:150
                pa.height = screenHeight - pa.topMargin;
                actionView.setActionEnable(7, false);
            } else {
                pa.height = paramModel.getHeight();
                actionView.setActionEnable(7, true);
            }
        } else {
            pa.topMargin = (screenHeight - signHeightMinimum) / 2;
        }
        contentLayout.setLayoutParams(pa);

        //----操作栏位置跟随签名区域调整-----
        ViewGroup.MarginLayoutParams svPa = (ViewGroup.MarginLayoutParams) actionScrollView.getLayoutParams();
        if (svPa != null) {
            // The bar's top margin is the area's top margin minus the bar height, which sits
            // directly above the area; with the minimum top clamp this is never negative in the
            // rectangle branch.
            svPa.topMargin = pa.topMargin - actionView.getActionViewHeight();
            actionScrollView.setLayoutParams(svPa);
        }
    }

    /**
     * 重置画的view的大小和数据缓存
     */
    private void resizeCanvas() {
        //view的高宽
        int viewHeight = contentLayout.getLayoutParams().height;
        // Height comes from the layout params just set, while width is the last measured width,
        // which margin changes do not update until the next layout pass. After reset to the new
        // size, stored write points are replayed; with no points nothing is redrawn.
        int viewWidth = contentLayout.getMeasuredWidth();

        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        handWriteView.setLayoutParams(parm);
        handWriteView.reset(viewWidth, viewHeight);
        LinkedList<Point> writePoints = handWriteView.getWritePoints();
        if (writePoints.size() > 0) {
            handWriteView.redrawCanvas(writePoints, false);
        }
    }

    @Override
    public void onActionClick(View v, int action) {
        // Clicks are ignored while no presenter exists, for example after the params check failed.
        if (presenter == null) {
            return;
        }
        switch (action) {
            case 4:
                presenter.onClear();
                // After a clear, undo and redo are refreshed after the usual 200 ms delay.
                updateActionStates();
                break;
            case 6:
                // Going through onBackPressed means a non-empty drawing asks for confirmation
                // before closing.
                onBackPressed();
                break;		//取消，相当于按退格键
            case 5:
                presenter.onSaveAndQuit();
                break;
            case 7:
                enlargeHeight();
                break;
            case 8:
                shrinkHeight();
                break;
            case 1:
                presenter.onUndo();
                break; //撤消
            case 2:
                presenter.onRedo();
                break; //恢复
            case 3:
                actionView.togglePenWidthViewVisibility(v);
                break;
        }

        if (action != 3) {   //点击颜色和宽度其余部分，隐藏。
            actionView.hidePenWidthView();
            actionView.setActionChecked(3, false);
        }
    }

    /**
     * Reads the undo and redo state 200 ms after the call, on the main handler; the null check
     * covers the view being gone by then.
     */
    private void updateActionStates() {
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handWriteView == null) {
                    return;
                }
                actionView.setActionEnable(1, handWriteView.isCanUndo());
                actionView.setActionEnable(2, handWriteView.isCanRedo());
            }
        }, 200L);
    }

    /**
     * Applies the mapped width at once, stores the raw value in PenWidthConfig (which initViews
     * reads back through loadPenWidth) and unchecks the pen width button.
     */
    @Override
    public void onPenWidthChange(int penWidth) {
        handWriteView.setPenInfo(PenWidthConfig.getPenWidth(penWidth), Color.BLACK, 0);
        PenWidthConfig.setPenWidth(penWidth);
        actionView.setActionChecked(3, false);
    }

    /**
     * Closes immediately when there is no view or nothing has been drawn; otherwise a confirmation
     * dialog is shown first.
     */
    @Override
    public void onBackPressed() {
        if (handWriteView == null || handWriteView.isEmpty()) {
            super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    /**
     * Only the first listener acts: it records result -1 "cancel" and finishes; the second
     * listener is null.
     */
    private void confirmExit() {
        DocSignDialogs.showCancelAlert(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultModel.setResult(-1, "cancel");
                        finish();
                    }
                },
                null);
    }

    /**
     * Every finish, including the early one in onCreate, plays the docsign_alpha_exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, R.anim.docsign_alpha_exit);
    }

    /**
     * Releases the presenter, sets DocSignManager's subscribe callback to null and then runs the
     * base teardown, which forwards onRelease to the delegate if one was set.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onRelease();
        }
        DocSignManager.getInstance().setSubscribeCallback((DataCallback2) null);
        super.onDestroy();
    }

    /**
     * Grows the area by 150 px unless the height already reached maxSignHeight. Example: top 1500,
     * height 400, usable 2000 gives height 550; 1500 + 550 > 2000, so the top moves up to 1350.
     */
    private void enlargeHeight() {
        if (paramModel.getHeight() >= maxSignHeight) return;
        int height = paramModel.getHeight() + 150;
        if (paramModel.getTop() + height > screenUsableHeight) {
            paramModel.setTop(paramModel.getTop() - 150);
        }
        paramModel.setHeight(height);
        // The layout must run before resizeCanvas, which reads the height from the layout params
        // set here.
        layoutContent();
        resizeCanvas();
        // Enlarge reports action 1 and shrink reports action 0, each with count 1.
        recordAction(1, 1);
        submitResult();
    }

    /**
     * Shrinks by 150 px but refuses to go below 150: 400 becomes 250, while 250 is left as is
     * because 100 is too small. The top stays unchanged.
     */
    private void shrinkHeight() {
        int height = paramModel.getHeight() - 150;
        if (height < 150) {
            return;
        }
        paramModel.setHeight(height);
        layoutContent();
        resizeCanvas();
        recordAction(0, 1);
        submitResult();
    }


    /**
     * Reports the top in the caller's coordinates by removing the bar offset added in onCreate;
     * left, width and height are reported as stored.
     */
    private void recordAction(int lvx, int Index) {
        int top = paramModel.getTop() -
                getResources().getDimensionPixelSize(R.dimen.sign_action_bar_height);
        putActionData(lvx, Index, paramModel.getLeft(), top,
                paramModel.getWidth(), paramModel.getHeight());
    }

    /**
     * Overwrites the six keys of the shared actionData; a JSONException is only printed.
     */
    private void putActionData(int action, int count, int left, int top, int width, int height) {
        try {
            actionData.put("ACTION", action);
            actionData.put("COUNT", count);
            actionData.put("LEFT", left);
            actionData.put("TOP", top);
            actionData.put("WIDTH", width);
            actionData.put("HEIGHT", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Publishes code 0 with the shared actionData through DocSignManager, then re-evaluates the
     * enlarge and shrink buttons for the new height.
     */
    private void submitResult() {
        subscribeResultModel.setResult(0, null);
        subscribeResultModel.setData(actionData);
        DocSignManager.getInstance().deliverSubscribeResult(subscribeResultModel);
        refreshActions();
    }

    private void refreshActions() {
        updateEnlargeState();
        updateShrinkState();
    }

    /**
     * Uses the same maxSignHeight limit that enlargeHeight checks.
     */
    private void updateEnlargeState() {
        if (paramModel.getHeight() >= maxSignHeight) {
            actionView.setActionEnable(7, false);
        } else {
            actionView.setActionEnable(7, true);
        }
    }

    /**
     * Shrink is enabled from 300 upward, matching shrinkHeight's floor: 300 − 150 still leaves
     * 150.
     */
    private void updateShrinkState() {
        if (paramModel.getHeight() < 300) {
            actionView.setActionEnable(8, false);
        } else {
            actionView.setActionEnable(8, true);
        }
    }
}
