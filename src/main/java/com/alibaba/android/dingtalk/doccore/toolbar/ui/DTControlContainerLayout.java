/*
 * Hosts the bottom toolbar of a document editor, sitting above the soft keyboard. The constructor
 * inflates a toolbar layout into this view, wires the keyboard toggle and the send button, and
 * creates a ToolbarController bound to this layout. Feature panels are shown in a bottom popup
 * whose height comes from the main panel container, and that height follows the last positive
 * keyboard height. Sub panels go in a second popup that has a back row. Keyboard pop and close
 * callbacks from the base watch layout, taps outside the toolbar and the back key each switch
 * between keyboard, panels and a hidden state, and the keyboard icon mirrors keyboardItemChecked.
 * onDestroy dismisses both popups and drops most references.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolbar.DTHorizontalToolBarScrollView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;

import java.security.InvalidParameterException;
import java.util.List;

import taurus.AppResources12.ColorResources;
import taurus.AppResources12.IconResources;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;
import taurus.KeyboardUtils2;
import taurus.PropertySubmitListener;
import taurus.ResourceUtils;
import taurus.ToolSource;
import taurus.ToolbarController;
import taurus.UndoTool;
import taurus.ValuePicker;

public class DTControlContainerLayout extends BaseSoftKeyboardSizeWatchLayout {

    /**
     * Inflated toolbar root. It is null when inflation returned null or after onDestroy, and
     * setToolBarEnable toggles its visibility.
     */
    private View                            toolbarRootView;
    protected LayoutInflater                mInflater;
    protected DTHorizontalToolBarScrollView mHorizontalToolbarView;

    protected PanelContainerLayout mMainPanelContainerLayout;
    protected PanelContainerLayout mPopupPanelContainerLayout;  //弹出的二级菜单
    protected RelativeLayout       mToolbarViewContainer;

    /**
     * True while the keyboard counts as the active toolbar item, which the icon shows as a down
     * arrow. toggleSoftKeyboard and onSoftKeyBoardPop set it. Showing a panel, closing the
     * keyboard or any reset clears it.
     */
    private boolean       keyboardItemChecked;

    //控制器模块
    private ValuePicker toolBarItemSelectListener;
    private ToolbarController toolbarController;
    private View focusView; // 隐藏键盘时优先使用的焦点View
    /**
     * Created on the first setCurrentPropertyPanel call and reused afterwards.
     * popupContentContainer is its content, and only the caller's panel view is placed in it.
     */
    private DDPopupWindow panelPopupWindow;
    private FrameLayout popupContentContainer;
    /**
     * Created on the first setCurrentSubPropertyPanel call. Its height is fixed at that moment and
     * is not updated later.
     */
    private DDPopupWindow subPopupWindow;
    private SubPanelContainerLayout subPanelContainerLayout;
    /**
     * First UndoTool among the toolbar items. It decides whether the send button is shown and
     * whether it is enabled.
     */
    private UndoTool selectableDescriptor;

    private IconFontTextView keyboardIcon;
    private View sendButton;

    public DTControlContainerLayout(Context context) {
        this(context, null);
    }

    public DTControlContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A RuntimeException during setup, such as a ClassCastException from the view casts, hides
        // the whole layout instead of failing the host screen.
        try {
            initToolBarContainerView(context);
        } catch (RuntimeException e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one gesture toggles at most once. The event is still
        // passed on to the children either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mMainPanelContainerLayout != null &&
                mToolbarViewContainer != null) {
            if (isTouchOutsideToolbar(mMainPanelContainerLayout, mToolbarViewContainer, event)) {
                toggleSoftKeyboard();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when both views are visible, at least one has a non-empty hit rect, the
     * point lies outside both, and the feature panel popup is showing. A tap elsewhere while no
     * panel popup is open therefore never toggles the keyboard.
     */
    private boolean isTouchOutsideToolbar(View panelContainer, View toolbarViewContainer, MotionEvent ev) {
        final int eventX = (int)ev.getRawX();
        final int eventY = (int)ev.getRawY();
        boolean toolbarVisible = panelContainer.getVisibility() == VISIBLE && toolbarViewContainer.getVisibility() == VISIBLE;
        // Both rects must be empty for this to be true, so one laid-out view is enough to allow
        // the check.
        boolean toolbarHitRectEmpty = isHitRectEmpty(panelContainer) && isHitRectEmpty(toolbarViewContainer);
        // Raw event coordinates and getLocationOnScreen are both in screen space, so they can be
        // compared directly.
        boolean outsideOfToolbar = !isPointInView(panelContainer, eventX, eventY) && !isPointInView(toolbarViewContainer, eventX, eventY);
        boolean isPopupWindowShow = isPanelPopup(); //is dismiss toolbar when popup window showing
        return toolbarVisible && !toolbarHitRectEmpty && outsideOfToolbar && isPopupWindowShow;
    }

    private boolean isHitRectEmpty(View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.isEmpty();
    }

    private boolean isPointInView(View view, int x, int y) {
        if (null == view) {
            return false;
        }

        return calcViewScreenLocation(view).contains(x, y);
    }

    /**
     * Builds a screen-space rect from the view's on-screen origin plus its size. For example, a
     * view at (0, 1600) that is 1080 by 120 gives (0, 1600, 1080, 1720). Because RectF.contains
     * excludes the right and bottom edges, y = 1720 is outside. A null view gives an empty rect
     * that contains no point.
     */
    public static RectF calcViewScreenLocation(View view) {
        if (null == view) {
            return new RectF(0, 0, 0, 0);
        }
        // view 在屏幕中的绝对坐标
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());
    }

    /**
     * 初始化容器View, 动态addView, 如果inflate失败则隐藏自身
     */
    protected void initToolBarContainerView(Context context) {
        if (null == context) {
            return;
        }
        mInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The view is inflated without a parent, so the layout params of the XML root are not
        // applied. That is why explicit MATCH_PARENT by WRAP_CONTENT params are added next.
        toolbarRootView = mInflater.inflate(LayoutResources.doc_view_keyboard, null, false);

        if (null == toolbarRootView) {
            setVisibility(View.GONE);
            return;
        }

        RelativeLayout.LayoutParams toolbarRootViewLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(toolbarRootView, toolbarRootViewLayoutParam);
        mHorizontalToolbarView = (DTHorizontalToolBarScrollView) toolbarRootView.findViewById(IdResources.toolbar_view_layout);
        mToolbarViewContainer = (RelativeLayout) toolbarRootView.findViewById(IdResources.toolbar_view_container_layout);
        // The looked-up views are used without null checks. A missing id throws here, and when
        // this runs from the constructor that exception hides the layout.
        mToolbarViewContainer.setBackgroundColor(ResourceUtils.getColor(ColorResources.ui_common_fg_color));
        keyboardIcon = (IconFontTextView) toolbarRootView.findViewById(IdResources.floating_bar_item_keyboard_icon);

        sendButton = toolbarRootView.findViewById(IdResources.floating_bar_item_send_button);

        // The send button is optional in the layout. When it is present it starts without a click
        // handler until this point.
        if (sendButton != null){
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != toolBarItemSelectListener) {
                        toolBarItemSelectListener.reset();
                    }
                }
            });
        }

        ((RelativeLayout) toolbarRootView.findViewById(IdResources.toolbar_view_keyboard_layout)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSoftKeyboard();
            }
        });

        mMainPanelContainerLayout = (PanelContainerLayout) toolbarRootView.findViewById(IdResources.main_panel_container_ll);
        mPopupPanelContainerLayout = (PanelContainerLayout) toolbarRootView.findViewById(IdResources.popup_panel_container_ll);

        try {
            // If the controller rejects this layout, toolbarController stays null.
            // setOnDispatchListener, setToolSource, the focus property in toggleSoftKeyboard and
            // onDestroy then skip it.
            toolbarController = new ToolbarController(this);
        } catch (InvalidParameterException ignored) {
        }
    }

    /**
     * Refers to the feature panel popup window. isPopupPanelPopup covers the in-layout secondary
     * container instead.
     */
    public boolean isPanelPopup(){
        return this.panelPopupWindow != null && this.panelPopupWindow.isShowing();
    }

    private boolean isSubPopupShowing() {
        return this.subPopupWindow != null && this.subPopupWindow.isShowing();
    }

    public boolean isPopupPanelPopup() {
        return mPopupPanelContainerLayout != null && mPopupPanelContainerLayout.getVisibility() == VISIBLE;
    }

    public boolean isKeyboardItemSelected() {
        return keyboardItemChecked;
    }

    /**
     * items must not be null, because findSelectableDescriptor iterates it. The send button is
     * shown, unselected, only when the list holds an UndoTool; otherwise it is hidden.
     */
    public void setToolDescriptorItems(List<AbstractToolDescriptor> items){
        if (mHorizontalToolbarView == null) {
            return;
        }

        this.selectableDescriptor = findSelectableDescriptor(items);

        if (sendButton != null && selectableDescriptor != null) {
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setSelected(false);
        } else if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }

        mHorizontalToolbarView.setItems(items);
    }

    /**
     * Returns the first UndoTool found, or null when none is present or the list is empty.
     */
    private UndoTool findSelectableDescriptor(List<AbstractToolDescriptor> items) {
        for (AbstractToolDescriptor item : items) {
            if (item instanceof UndoTool) {
                return (UndoTool) item;
            }
        }
        return null;
    }

    /**
     * 添加 toolbar上面item点击监听事件
     *
     * @param toolBarItemSelectListener 处理Item点击事件的监听
     */
    public void setOnTooBarItemSelectListener(
            ValuePicker toolBarItemSelectListener) {
        if (null == mHorizontalToolbarView) {
            return;
        }
        this.toolBarItemSelectListener = toolBarItemSelectListener;
        mHorizontalToolbarView.addOnTooBarItemSelectListener(toolBarItemSelectListener);
    }

    public void setOnDispatchListener(PropertySubmitListener dispatchListener){
        if (null == toolbarController) {
            return;
        }
        toolbarController.setSubmitListener(dispatchListener);
    }

    public ToolbarController getToolbarController(){
        return toolbarController;
    }

    /**
     * Replaces the secondary container's content with view, or empties it when view is null, and
     * makes the container visible. It also clears the keyboard item.
     */
    public void setCurrentPopupPropertyPanel(View view) {
        if (mPopupPanelContainerLayout == null){
            return;
        }

        setKeyboardItemCheck(false);

        mPopupPanelContainerLayout.setCurrentPropertyPanel(view);

    }

    /**
     * @param view ;当前功能面板的View,可以为空
     */
    public void setCurrentPropertyPanel(View view) {
        if (null == mMainPanelContainerLayout) {
            return;
        }

        //要先隐藏掉二级菜单
        if (isPopupPanelPopup()) {
            mPopupPanelContainerLayout.setVisibility(GONE);
        }

        setKeyboardItemCheck(false);

        mMainPanelContainerLayout.setCurrentPropertyPanel();

        setPropertyPanelHeight(mMainPanelContainerLayout.getFuncHeight());

        //支持在popupwindow中显示
        if (panelPopupWindow == null) {
            // If the background color cannot be resolved, the error is only logged and the popup
            // is still built.
            popupContentContainer = new FrameLayout(this.getContext());
            try {
                popupContentContainer.setBackgroundColor(ContextCompat.getColor(this.getContext(), ColorResources.ui_common_bg_color));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            panelPopupWindow = new DDPopupWindow();
            panelPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            panelPopupWindow.setTouchable(true);
            panelPopupWindow.setFocusable(false);
            panelPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            panelPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            panelPopupWindow.setContentView(popupContentContainer);
        }

        // Height is reapplied and update() called on every call, because the main container's
        // height changes when a new keyboard height is reported.
        panelPopupWindow.setHeight(mMainPanelContainerLayout.getFuncHeight());
        panelPopupWindow.update();

        // A null view leaves the popup showing but empty.
        popupContentContainer.removeAllViews();
        if (view != null) {
            // The two -1 values mean MATCH_PARENT for both width and height.
            popupContentContainer.addView(view, -1, -1);
        }
        popupContentContainer.requestLayout();

        // The popup is shown only once. Later calls swap content and height in place.
        if (!panelPopupWindow.isShowing()) {
            panelPopupWindow.showAtLocation(mMainPanelContainerLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * @param view 功能面板
     */
    public void setCurrentSubPropertyPanel(View view, String panelTitle) {
        // A null view is ignored here, unlike setCurrentPropertyPanel.
        if (mMainPanelContainerLayout == null || view == null) {
            return;
        }

        setKeyboardItemCheck(false);

        mMainPanelContainerLayout.setCurrentPropertyPanel();

        int panelHeight = mMainPanelContainerLayout.getFuncHeight();

        setPropertyPanelHeight(panelHeight);

        if (subPopupWindow == null) {
            // The inflated layout's root must be a SubPanelContainerLayout, or this cast throws.
            subPanelContainerLayout = (SubPanelContainerLayout) LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_sub_panel_container, null);
            subPanelContainerLayout.setBackClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subPopupWindow != null && subPopupWindow.isShowing()) {
                        subPopupWindow.dismiss();
                    }
                }
            });
            // Sized to cover the panel plus the toolbar strip, for example 800 + 120 = 920 pixels.
            // It is read only once, so later keyboard height changes do not resize this popup.
            int subPanelHeight = mMainPanelContainerLayout.getFuncHeight() + mHorizontalToolbarView.getHeight();
            subPopupWindow = new DDPopupWindow();
            subPopupWindow.setContentView(subPanelContainerLayout);
            subPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            subPopupWindow.setHeight(subPanelHeight);
            subPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            subPopupWindow.setTouchable(true);
            subPopupWindow.setFocusable(false);
            subPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            subPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            subPopupWindow.update();
        }
        // Title and content are replaced on every call, including when the popup is already
        // showing.
        subPanelContainerLayout.setTitle(panelTitle);
        subPanelContainerLayout.setContentView(view);

        if (!subPopupWindow.isShowing()) {
            subPopupWindow.showAtLocation(mMainPanelContainerLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Always marks the keyboard item checked first. With the keyboard up, it closes the feature
     * panel popup if one is open, or otherwise hides the keyboard. With the keyboard down, it
     * closes any open popup, shows the keyboard and sets the controller's "focus" property to
     * true.
     */
    public void toggleSoftKeyboard() {
        this.setKeyboardItemCheck(true);
        if (isSoftKeyboardPop()) {
            if (isPanelPopup()) {
                if (funcKeyBoardListener != null && mMainPanelContainerLayout != null) {
                    // The listener receives the panel height just before the popup is dismissed.
                    funcKeyBoardListener.onPanelShown(mMainPanelContainerLayout.getFuncHeight());
                }

                this.panelPopupWindow.dismiss();
            } else {
                if (focusView == null) {
                    KeyboardUtils2.hideKeyboard(this.getContext());
                } else {
                    KeyboardUtils2.hideKeyboard(focusView);
                }
            }

        } else {
            if (isPanelPopup()) {
                if (funcKeyBoardListener != null && mMainPanelContainerLayout != null) {
                    funcKeyBoardListener.onPanelShown(mMainPanelContainerLayout.getFuncHeight());
                }

                this.panelPopupWindow.dismiss();
            }
            if (mContext != null) {
                KeyboardUtils2.showKeyboard(mContext);
            }

            if (toolbarController != null){
                toolbarController.putProperty("focus", true);
            }
        }
    }

    /**
     * Checked shows the down-arrow icon and refreshes the strip with notifyDataChange(true).
     * Unchecked shows the up icon and leaves the strip alone.
     */
    public void setKeyboardItemCheck(boolean checked) {
        if (checked) {
            keyboardItemChecked = true;
            if (keyboardIcon != null) {
                keyboardIcon.setText(IconResources.icon_doc_down_arrow);
                keyboardIcon.setTextColor(ContextCompat.getColor(getContext(),
                        ColorResources.ui_common_action_icon_color));
            }
            if (mHorizontalToolbarView != null) {
                mHorizontalToolbarView.notifyDataChange(true);
            }
        } else {
            keyboardItemChecked = false;
            if (keyboardIcon != null) {
                keyboardIcon.setText(IconResources.icon_up);
                keyboardIcon.setTextColor(ContextCompat.getColor(getContext(),
                        ColorResources.ui_common_action_icon_color));
            }
        }
    }

    /**
     * Assumes the main container's parent uses LinearLayout params; other params make this cast
     * throw.
     */
    protected void setPropertyPanelHeight(int h) {
        if (null == mMainPanelContainerLayout) {
            return;
        }
        LinearLayout.LayoutParams mAddBlockContainerParams = (LinearLayout.LayoutParams) mMainPanelContainerLayout.getLayoutParams();
        mAddBlockContainerParams.height = h;
        mMainPanelContainerLayout.setLayoutParams(mAddBlockContainerParams);
    }

    /**
     * 当Toolbar的item数据变更过件无需新执行绑定数据的时候调用
     */
    public void notifyToolbarDataChange() {

        if (mHorizontalToolbarView == null) {
            return;
        }
        // The send button is enabled unless the UndoTool's order is -1.
        if (selectableDescriptor != null && sendButton != null) {
            sendButton.setEnabled(selectableDescriptor.getOrder() != -1);
        }

        mHorizontalToolbarView.notifyDataChange(false);
    }

    //所有底部HOVER显示的都要隐藏
    public void resetToolbarView() {
        setKeyboardItemCheck(false);
        //关闭feature panel
        if (isPanelPopup()) {
            this.panelPopupWindow.dismiss();
        }

        if (isSubPopupShowing()) {
            this.subPopupWindow.dismiss();
        }

        //关闭所有面板显示
        if (mMainPanelContainerLayout != null) {
            mMainPanelContainerLayout.hideAllFuncView();
        }

        //关闭弹出面板
        if (isPopupPanelPopup()) {
            mPopupPanelContainerLayout.setVisibility(GONE);
        }

        //关闭所有TOOLBAR容器的显示
        if (mToolbarViewContainer != null) {
            mToolbarViewContainer.setVisibility(GONE);
        }
    }

    /**
     * Leaves the toolbar container and the secondary container as they are.
     */
    public void resetToolbarViewExceptToolbar(){
        setKeyboardItemCheck(false);
        //关闭feature panel
        if (isPanelPopup()) {
            this.panelPopupWindow.dismiss();
        }

        if (isSubPopupShowing()) {
            this.subPopupWindow.dismiss();
        }

        //关闭所有面板显示
        if (mMainPanelContainerLayout != null) {
            mMainPanelContainerLayout.hideAllFuncView();
        }
    }

    public void setToolSource(ToolSource toolSourcem) {
        if (toolbarController != null && toolSourcem != null) {
            toolbarController.setToolSource(toolSourcem);
        }
    }

    /**
     * Changes only the inflated root. This layout's own visibility stays as it is.
     */
    public void setToolBarEnable(boolean isEnable) {
        if (null == toolbarRootView) {
            return;
        }

        if (isEnable) {
            toolbarRootView.setVisibility(View.VISIBLE);
        } else {
            toolbarRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mInflater) {
            mInflater = null;
        }
        //释放资源
        if (mMainPanelContainerLayout != null) {
            mMainPanelContainerLayout.releaseResource();
            mMainPanelContainerLayout = null;
        }

        if (mPopupPanelContainerLayout != null) {
            mPopupPanelContainerLayout.releaseResource();
            mPopupPanelContainerLayout = null;
        }

        if (panelPopupWindow != null) {
            if (panelPopupWindow.isShowing()) {
                panelPopupWindow.dismiss();
            }
            panelPopupWindow = null;
        }

        if (subPopupWindow != null) {
            if (subPopupWindow.isShowing()) {
                subPopupWindow.dismiss();
            }
            subPopupWindow = null;
        }

        if (toolbarController != null) {
            toolbarController.release();
        }

        if (funcKeyBoardListener != null) {
            funcKeyBoardListener = null;
        }

        if (toolbarRootView != null){
            toolbarRootView = null;
        }
    }

    /**
     * 更新PanelContainer高度<br />
     * 当键盘高度变化的时候调用，将键盘高度赋值给PanelContainer
     *
     * @param keyboardHeight 键盘高度
     */
    @Override
    public void onSoftKeyboardHeightChanged(int keyboardHeight) {
        if (mMainPanelContainerLayout != null) {
            mMainPanelContainerLayout.updateHeight(keyboardHeight);
        }
    }

    /**
     * Kept here as well as in the main container, because toggleSoftKeyboard notifies it directly.
     */
    private PanelContainerLayout.KeyBoardListener funcKeyBoardListener;

    public void addOnFuncKeyBoardListener(
            PanelContainerLayout.KeyBoardListener funcKeyBoardListener) {
        // When the main container is missing, the listener is only stored here.
        if (mMainPanelContainerLayout != null){
            mMainPanelContainerLayout.setOnKeyBoardListener(funcKeyBoardListener);
        }

        this.funcKeyBoardListener = funcKeyBoardListener;
    }

    @Override
    public void onSoftKeyBoardPop(int softKeyboardHeight) {

        super.onSoftKeyBoardPop(softKeyboardHeight);
        setKeyboardItemCheck(true);
        if ((mMainPanelContainerLayout != null)&&(mToolbarViewContainer != null)) {
            if(mToolbarViewContainer.getVisibility() == View.VISIBLE){
                mMainPanelContainerLayout.setVisible(true);
                setPropertyPanelHeight(mMainPanelContainerLayout.getFuncHeight());

                if (panelPopupWindow != null){
                    panelPopupWindow.dismiss();
                }
            }
        }
    }

    @Override
    public void onSoftKeyBoardClose() {
        super.onSoftKeyBoardClose();
        setKeyboardItemCheck(false);
        if (mMainPanelContainerLayout != null && mMainPanelContainerLayout.getVisibility() == VISIBLE) {
            mMainPanelContainerLayout.setVisible(false);
        }
        if(isPanelPopup() || isPopupPanelPopup() || isSubPopupShowing()){
            resetToolbarViewExceptToolbar();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // There is no action filter, so this runs for both the press and the release of back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (consumeBackKey()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 键盘弹出时始终消费返回键；否则有面板显示时重置toolbar并消费
    private boolean consumeBackKey() {
        // While the keyboard is up, back is consumed here without any other action.
        boolean consumed = true;
        if (!isSoftKeyboardPop()) {
            if (!isPopupPanelPopup() && !isPanelPopup() && !isSubPopupShowing()) {
                consumed = false;
            } else {
                resetToolbarView();
            }
        }
        return consumed;
    }

    /**
     * Showing makes the container visible and, when the keyboard is up, reserves the main
     * container's height. Hiding hides the container, then the keyboard, then performs a full
     * reset.
     */
    public void showOrHideToolView(boolean isShow, boolean isOnlyShowToolView) {
        if (mToolbarViewContainer == null) {
            return;
        }
        if (isShow) {

            if (View.GONE == mToolbarViewContainer.getVisibility()) {
                mToolbarViewContainer.setVisibility(View.VISIBLE);
            }
            if ((mMainPanelContainerLayout != null) && isSoftKeyboardPop()) {
                mMainPanelContainerLayout.setVisible(true);
                setPropertyPanelHeight(mMainPanelContainerLayout.getFuncHeight());
            }
        } else {
            if (mToolbarViewContainer.getVisibility() == View.VISIBLE) {
                mToolbarViewContainer.setVisibility(View.GONE);
            }
            if (isSoftKeyboardPop()) {
                if (focusView == null) {
                    KeyboardUtils2.hideKeyboard(this.getContext());
                } else {
                    KeyboardUtils2.hideKeyboard(focusView);
                }
            }
            resetToolbarView();
        }
    }

    /**
     * A null view is ignored, so once set, the focus view cannot be cleared back to null here.
     */
    public void setFocusView(View view) {
        if (null == view) {
            return;
        }
        focusView = view;
    }

    /**
     * Only hides the keyboard, through the focus view when one was set and otherwise through the
     * context.
     */
    public void clearViewFocus() {
        if (focusView == null) {
            KeyboardUtils2.hideKeyboard(this.getContext());
        } else {
            KeyboardUtils2.hideKeyboard(focusView);
        }
    }
}
