/*
 * Non-focusable, non-touchable popup placed over and above a pressed emotion cell, showing either
 * the item's original image (single mode, when the item has no skins) or a horizontal row of skin
 * variants the finger can slide across. show inflates or reuses the layout, loads images, measures
 * the content, computes a screen position from the anchor and its window root, and displays it.
 * Because the window itself takes no touches, the hosting view must pass its MotionEvents to
 * handleTouch: moves update the highlighted skin, lifting the finger commits that skin, and
 * straying far above or below dismisses. dismiss resets the per-show state so the instance can be
 * shown again.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.CollectionUtils;
import taurus.DeviceUtil2;
import taurus.FileNameUtils;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.EmotionManagerProxy;
import taurus.MediaKindResolver;
import taurus.ImageUrlUtils;

/**
 * 表情皮肤选择弹窗
 */
public class EmotionSkinPopupWindow extends DDPopupWindow {

    private String logTag = "EmotionSkin";
    private Context context;
    private View popupView; // 视图根布局
    private int selectedIndex; // 选择表情皮肤item角标
    private WeakReference<View> anchorRef; // 锚点View
    private EmotionGridView.EmotionGridItemModel model;

    /**
     * Screen position and measured size of the popup from the last show; decorX is the window
     * root's horizontal screen offset, used by offsetAnchorX and offsetTouchX.
     */
    private int posX, posY, popupWidth, popupHeight, screenWidth, decorX;
    /**
     * Last accepted touch x for selection; 0 means unset, so the next move only seeds it.
     */
    private float lastX;
    private boolean hasRoomLeft, hasRoomRight; // 弹窗左右两边是否有足够的空间(都足够时才能居中)，方便重新布局
    /**
     * Filled lazily from DeviceUtil2.isTablet and then kept for the life of the instance; null
     * means not yet computed.
     */
    private Boolean needsStatusBarOffsetFlag = null;
    private EmotionGridView.EmotionItemClickListener emotionClickListener;

    private List<ImageView> skinViews = new ArrayList<ImageView>(); // 表情皮肤列表视图, 皮肤切换适用于手指滑动
    /**
     * 80dp in pixels, computed on the first bounds check; 0 means not yet computed.
     */
    private int touchSlop = 0;
    private boolean singleMode; // 当前popupWindow是皮肤展示popupWindow 还是 单个表情Popupwindow, 由当前表情是否有皮肤决定

    public EmotionSkinPopupWindow(Context context) {
        super(context);
        setupWindow(context);
    }

    public EmotionSkinPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWindow(context);
    }

    public EmotionSkinPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        this.context = context;

        // No focus and no touches: the popup never takes the finger away from the grid, which is
        // why touch input arrives through handleTouch instead.
        this.setFocusable(false);
        this.setTouchable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 弹出自定义的表情皮肤选择窗口
     */
    public EmotionSkinPopupWindow show(View anchorView, EmotionGridView.EmotionGridItemModel model) {
        return this.show(anchorView, model, false);
    }

    /**
     * 弹出自定义的表情皮肤选择窗口 (showByKeyboard为true时使用深色背景)
     */
    public EmotionSkinPopupWindow show(View anchorView, EmotionGridView.EmotionGridItemModel model, boolean showByKeyboard) {

        // Returns null without showing when either argument is null; otherwise returns this, even
        // when positioning fails and nothing is shown.
        if (anchorView == null || model == null) return null;
        anchorRef = new WeakReference<View>(anchorView);
        this.model = model;

        boolean isSingleModeNow = CollectionUtils.isEmpty(this.model.skinList);
        // The layout is re-inflated only when the mode changes or none exists yet, so consecutive
        // shows in the same mode reuse the view tree; populateSkins empties it before refilling.
        if (isSingleModeNow != singleMode || popupView == null) {
            singleMode = isSingleModeNow;
            popupView = View.inflate(context, singleMode ? AppResources.layout.popup_emotion_single_selector : AppResources.layout.popup_emotion_skin_selector, null);
        }

        // 加载背景、视图
        LinearLayout skinLayout = null;
        View backView = null;
        View touchBackView = null;
        if (singleMode) {
            ImageView emotionIV = (ImageView) popupView.findViewById(AppResources.id.emoji_item);
            backView = popupView.findViewById(AppResources.id.root_view);
            Map<String, String> params = ImageUrlUtils.buildParams("CUSTOM_EMOTION", null, this.model.authCode, null);
            ImageMagician IM = (ImageMagician) Doraemon.getArtifact("IMAGE");
            loadOriginImage(emotionIV, this.model, IM, params);
        } else {
            skinLayout = (LinearLayout) popupView.findViewById(AppResources.id.layout_item_list);
            backView = skinLayout;
            touchBackView =  popupView.findViewById(AppResources.id.iv_touch_back);
            populateSkins(skinLayout, this.model);
        }

        // 加载布局
        this.setContentView(popupView);
        applyBackground(backView, touchBackView, showByKeyboard, singleMode);

        try {
            // measure(0, 0) is UNSPECIFIED in both directions, giving the content's natural size;
            // a failure is only traced, leaving whatever measured size the view already holds.
            popupView.measure(0, 0);
        } catch (Throwable e) {
            TraceUtil.recordTrace("dingtalkbase", logTag, StringUtils3.join(new String[]{"skin popup measure error", e.getMessage()}));
        }
        popupHeight = popupView.getMeasuredHeight();
        popupWidth = popupView.getMeasuredWidth();
        screenWidth = ActivityUtils.getScreenWidth(context);

        // 计算坐标位置
        int[] anchorLocation = new int[2];
        int[] decorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        View decorView = resolveWindowRoot(anchorView);
        decorView.getLocationOnScreen(decorLocation);
        decorX = decorLocation[0];
        int anchorWidth = anchorView.getWidth();
        int anchorX = offsetAnchorX(anchorLocation[0]);
        // Centres the popup on the anchor: with anchorX 100, anchorWidth 60 and popupWidth 200,
        // posX = 100 + 30 - 100 = 30.
        posX = anchorX + anchorWidth / 2 - popupWidth / 2;
        // Puts the popup's bottom edge 25dp below the anchor's vertical centre.
        posY = anchorLocation[1] + anchorView.getHeight() / 2 + ActivityUtils.dp2px(context, 25f) - popupHeight;

        // 以anchorview边界点为基准，计算box放置展示位置
        if (!singleMode && !positionSkinView(touchBackView, anchorX, posX, popupWidth, anchorWidth)) {
            TraceUtil.recordTrace("dingtalkbase", logTag, "skin popup showAtLocation error");
        } else {
            this.showAtLocation(decorView, Gravity.NO_GRAVITY, posX, posY);
            // A 30 ms vibration marks the popup appearing; selectSkin uses the same pulse on
            // commit.
            ActivityUtils.vibrate(null, 30l);
        }
        return this;
    }

    @Override
    public void dismiss() {
        // 清空数据
        selectedIndex = 0;
        // popupView, singleMode and touchSlop survive dismiss so the next show can reuse them;
        // everything tied to one anchor and model is reset.
        skinViews.clear();
        model = null;
        posX = 0;
        posY = 0;
        popupWidth = 0;
        popupHeight = 0;
        decorX = 0;
        lastX = 0;
        hasRoomLeft = false;
        hasRoomRight = false;
        if (anchorRef != null) {
            anchorRef.clear();
        }
        super.dismiss();
    }

    public void setEmotionClickListener(EmotionGridView.EmotionItemClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    /**
     * 拦截手指滑动事件
     */
    public boolean handleTouch(MotionEvent event) {
        if (event == null) return false;
        // 皮肤选择popup不显示时，不拦截事件
        if (!this.isShowing()) return false;

        // 判断是否滑出弹窗上下范围
        float touchY = event.getRawY();
        // Leaving the vertical band dismisses without committing a skin, acting as a cancel.
        if (isOutsideBounds(touchY)) {
            this.dismiss();
            return true;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // box隐藏前，选择指定item
            if (!singleMode) {
                // Must run before dismiss, which nulls model and clears skinViews that selectSkin
                // depends on.
                selectSkin(selectedIndex);
            }
            this.dismiss();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 根据当前触摸点筛选出具体的表情itemView
            if (!singleMode) {
                // Raw screen x, converted by updateSelection into the same frame as posX.
                updateSelection(event.getRawX());
            }
        }

        // Every event reaching here is consumed, including DOWN and CANCEL, which change nothing.
        return true;
    }


    /**
     * 皮肤popup是否显示
     */
    public boolean isSkinShowing() {
        return this.isShowing();
    }


    /*----------------------------------------------------------------------- private method ---------------------------------------------------------*/

    /**
     * 以anchorview边界点为基准，计算box放置展示位置
     */
    private boolean positionSkinView(View skinView, int anchorXwithStatusBar, int posX, int popupWidth, int anchorWidth) {

        // With a null view nothing is laid out and true is returned, so show goes ahead.
        if (skinView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skinView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ActivityUtils.dp2px(context, 62f), ActivityUtils.dp2px(context, 51f));
            }

            // 弹出居左or居右
            screenWidth = ActivityUtils.getScreenWidth(context);
            // Room on a side means the anchor's centre is more than half the popup width from that
            // screen edge. Example: screenWidth 1080, anchor x 1000, anchorWidth 60, popupWidth
            // 200 gives 1080 - 1000 - 30 = 50 on the right, not above 100, so no room right; 1030
            // on the left is above 100, so room left.
            hasRoomRight = screenWidth - anchorXwithStatusBar - anchorWidth / 2 > popupWidth / 2;
            hasRoomLeft = anchorXwithStatusBar + anchorWidth / 2 > popupWidth / 2;

            // addRule(verb, 0) removes a rule; the params may carry alignment from an earlier
            // show, so all three are cleared first.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            if (hasRoomLeft && hasRoomRight) {
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            } else if (!hasRoomLeft && !hasRoomRight) {
                // Neither side fits: the touch view is left as it is and show skips displaying the
                // popup.
                return false;
            } else {
                if (!hasRoomLeft) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Aligned left, the margin places the touch view 30dp left of the anchor
                    // centre, measured from the popup's x clamped at 0, and is never negative.
                    lp.leftMargin = Math.max(0, anchorXwithStatusBar + anchorWidth / 2 - ActivityUtils.dp2px(context, 30f) - Math.max(posX, 0));
                    lp.rightMargin = 0;
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.leftMargin = 0;
                    // Aligned right, the margin is the gap from the anchor centre to the screen's
                    // right edge less 30dp, floored at 0.
                    lp.rightMargin = Math.max(0, screenWidth - (anchorXwithStatusBar + anchorWidth / 2) - ActivityUtils.dp2px(context, 30f));
                }
            }

            skinView.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * 装载皮肤
     */
    private void populateSkins(LinearLayout skinLayout, EmotionGridView.EmotionGridItemModel model) {

        if (model == null || skinLayout == null || CollectionUtils.isEmpty(model.skinList)) return;
        ImageMagician IM = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The highlighted skin is the one last chosen, or the base emotion when none has been
        // chosen.
        String currentEmotionId = TextUtils.isEmpty(model.currentSkinEmotionId) ? model.emotionId : model.currentSkinEmotionId;

        int size = ActivityUtils.dp2px(context, 38f);
        int margin = ActivityUtils.dp2px(context, 2f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = margin;

        // 数据初始化
        skinLayout.removeAllViews();
        skinViews.clear();
        final int skinItemSize = model.skinList.size();

        for (int i=0; i<skinItemSize; i++) {
            EmotionGridView.EmotionGridItemModel item = model.skinList.get(i);
            if (item == null) continue;

            View skinLayoutItem = LayoutInflater.from(context).inflate(AppResources.layout.popup_emotion_skin_selector_item, null);
            ImageView skinIV = (ImageView)skinLayoutItem.findViewById(AppResources.id.emoji_item);
            boolean isCurrentSkin = TextUtils.equals(currentEmotionId, item.emotionId);
            if (isCurrentSkin) {
                // If no skin id matches, selectedIndex keeps its prior value, which dismiss resets
                // to 0.
                selectedIndex = i;
            }
            skinIV.setSelected(isCurrentSkin); // 选中当前皮肤
            Map<String, String> params = ImageUrlUtils.buildParams("CUSTOM_EMOTION", null, item.authCode, null);

            loadImage(skinIV, item, IM, params);
            skinViews.add(skinIV);
            // 默认皮肤单独一个item
            skinLayout.addView(skinLayoutItem, lp);

            // 添加分割view
            if (i == 0 && model.skinList.size() > 1) {
                // A 1px by 20dp divider follows only the first item, and only when more skins
                // follow it.
                View breakLine = new View(context);
                breakLine.setBackgroundColor(context.getResources().getColor(AppResources.color.ui_common_level4_base_color));
                LinearLayout.LayoutParams breakLineLP = new LinearLayout.LayoutParams(1, ActivityUtils.dp2px(context, 20f));
                breakLineLP.leftMargin = margin;
                breakLineLP.rightMargin = margin;
                skinLayout.addView(breakLine, breakLineLP);
            }
        }
    }

    private void applyBackground(View backView, View touchBackView, boolean showByKeyboard, boolean isSingleModeNow) {

        boolean isDarkMode = ThemeHelper.isDarkMode();
        if (backView != null) {
            int darkResId = isSingleModeNow ? AppResources.drawable.emotion_single_back_dark : AppResources.drawable.emotion_skin_back_dark;
            int lightResId = isSingleModeNow ? AppResources.drawable.emotion_single_back_light : AppResources.drawable.emotion_skin_back_light;
            // Popups opened from the keyboard use the dark drawables even in light mode.
            backView.setBackgroundResource((isDarkMode || showByKeyboard) ? darkResId : lightResId);
        }

        if (touchBackView != null) {
            touchBackView.setBackgroundResource((isDarkMode || showByKeyboard) ? AppResources.drawable.emotion_skin_touch_back_dark : AppResources.drawable.emotion_skin_touch_back_light);
        }
    }

    private View resolveWindowRoot(View anchor) {
        if (anchor == null) return null;
        View rootAnchor = anchor.getRootView();
        // The class name is compared as a string because PopupDecorView is a private platform
        // class; a root of that type means the anchor lives inside another popup.
        if (TextUtils.equals(rootAnchor.getClass().getName(), "android.widget.PopupWindow$PopupDecorView")) {
            // anchorView源自于popupwindow, 此时需要找具体的Activity, 获取decorView才行
            Activity parentActivity = null;
            if (context instanceof Activity) {
                parentActivity = (Activity)context;
            } else {
                LifecycleMonitor monitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
                // Outside an Activity context, the foreground top Activity from the LIFECYCLE
                // artifact supplies the window; if none is found the popup's own root is returned.
                parentActivity = monitor.getForegroundTopActivity();
            }
            if (parentActivity != null) {
                return parentActivity.getWindow().getDecorView();
            }
        }
        return rootAnchor;
    }

    private boolean isOutsideBounds(float touchY) {

        if (touchSlop == 0) {
            touchSlop = ActivityUtils.dp2px(context, 80f);
        }
        // The band is the popup's rows plus 80dp above and below. Example: posY 500, popupHeight
        // 150 and touchSlop 240 px keep touches with raw y from 260 to 890.
        return touchY < (posY - touchSlop) || touchY > (posY+popupHeight+touchSlop);
    }

    /**
     * 更新皮肤选中态
     */
    public void updateSelection(float touchX) {
        if (CollectionUtils.isEmpty(skinViews)) return;
        final float adjustX = offsetTouchX(touchX);
        final int targetSelectedIndex = indexAt(adjustX);
        // An unchanged index skips the redraw; otherwise only the target view ends up selected.
        if (targetSelectedIndex == selectedIndex) return;
        for (int i = 0; i < skinViews.size(); i++) {
            ImageView targetIV = skinViews.get(i);
            if (targetIV != null) {
                targetIV.setSelected((i == targetSelectedIndex));
            }
        }
        selectedIndex = targetSelectedIndex;
    }

    private int indexAt(float adjustX) {

        // A lastX of 0 counts as unset, so the first move only seeds it.
        if (this.lastX == 0) { this.lastX = adjustX; }
        // Moves under 20px from the last accepted x keep the current selection, damping jitter.
        if (Math.abs(adjustX - this.lastX) < 20) { return selectedIndex; }
        if (CollectionUtils.isEmpty(model.skinList)) { return 0; }

        int targetSelectedIndex = 0;

        this.lastX = adjustX;
        // base is the popup's assumed left edge: posX when both or neither side has room, 0
        // without room on the left, and screenWidth - popupWidth without room on the right.
        int base = posX;
        if (hasRoomLeft && hasRoomRight) {
            base = posX;
        } else if (!hasRoomLeft && !hasRoomRight) {
            base = posX;
        } else {
            if (!hasRoomLeft) { base = 0; }
            else { base = screenWidth - popupWidth; }
        }

        if (adjustX > base && ((adjustX < base + popupWidth))) {
            // Slot width is popupWidth divided by the skin count in whole pixels. Example: base
            // 30, popupWidth 200 and 4 skins give 50px slots, so x 145 yields floor(115 / 50) = 2,
            // clamped to 0..3.
            final int diffIndex = Math.min(
                    Math.max(0, (int) Math.floor((adjustX - base) / (popupWidth / model.skinList.size()))), model.skinList.size() - 1);
            targetSelectedIndex = diffIndex;
        } else if (adjustX > (base + popupWidth)) {
            // Right of the popup selects the last skin; left of it falls through to index 0.
            targetSelectedIndex = model.skinList.size() - 1;
        }
        return targetSelectedIndex;
    }

    /**
     * 项部popupView选皮肤
     */
    private void selectSkin(int index) {

        if (this.model == null || CollectionUtils.isEmpty(this.model.skinList)) { return; }
        // index is selectedIndex, set either in populateSkins or by updateSelection.
        EmotionGridView.EmotionGridItemModel selectedModel = this.model.skinList.get(index);
        if (selectedModel == null) return;

        ActivityUtils.vibrate(null, 30l);

        // 发送最终数据
        this.model.currentSkinEmotionId = selectedModel.emotionId;
        // Runs after currentSkinEmotionId is written into the caller's model object, so the grid
        // item itself now holds the new choice.
        EmotionGridView.EmotionGridItemModel currentSkinItemModel = this.model.getCurrentSkinItemModel();
        // Persists the base emotion id paired with the chosen skin id through EmotionManagerProxy.
        EmotionManagerProxy.getInstance().addEmotion(this.model.emotionId, this.model.currentSkinEmotionId);
        View anchorView = anchorRef != null ? anchorRef.get() : null;
        // The anchor is only weakly held; if it has been collected or is not an EmotionView, no
        // refresh happens.
        if (anchorView instanceof EmotionView) {
            ((EmotionView)anchorView).refreshData(this.model);
        }

        if (this.emotionClickListener != null) {
            // The listener receives the resolved skin item, not the base model.
            this.emotionClickListener.onEmotionClick(currentSkinItemModel);
        }
    }

    private void loadImage(ImageView imageView, EmotionGridView.EmotionGridItemModel item, ImageMagician IM, Map<String, String> params) {
        if (imageView == null || item == null) return;
        if (item.resId > 0) { // 加载本地表情
            imageView.setImageResource(item.resId);
        } else {
            // Clearing first keeps a reused ImageView from showing its old picture while the
            // remote load runs.
            imageView.setImageDrawable(null);
            if (FileNameUtils.isValid(item.thumbUrl)) {
                IM.setImageDrawable(imageView, item.thumbUrl, null, 2, true, false, params, null);
            } else {
                IM.setImageDrawable(imageView, item.thumbUrl, null, params, null);
            }
        }

        if (item.extension != null) {
            imageView.setContentDescription(item.extension.getTalkBackDescription());
        }
    }

    private void loadOriginImage(ImageView imageView, EmotionGridView.EmotionGridItemModel item, ImageMagician IM, Map<String, String> params) {
        if (imageView == null || item == null) return;
        if (item.resId > 0) { // 加载本地表情
            imageView.setImageResource(item.resId);
        } else {
            imageView.setImageDrawable(null);
            int kind = MediaKindResolver.resolveKind(item.originUrl);
            // Only a resolved kind of 2 is passed through; every other kind becomes 0.
            IM.setImageDrawable(imageView, item.originUrl, null, kind == 2 ? 2 : 0, true, false, params, null);
        }
    }

    /**
     * 需要时减去decorView在屏幕上的横向偏移量
     */
    private int offsetAnchorX(int originAnchorX) {
        if (needsStatusBarOffsetFlag == null) {
            needsStatusBarOffsetFlag = DeviceUtil2.isTablet(context);
        }
        // Applies only when the flag is true and the window root is offset right on screen,
        // putting anchor x in the same frame as posX.
        if (needsStatusBarOffsetFlag && decorX > 0) {
            originAnchorX -= decorX;
        }
        return originAnchorX;
    }

    /**
     * 需要时减去decorView在屏幕上的横向偏移量
     */
    private float offsetTouchX(float originTouchX) {
        if (needsStatusBarOffsetFlag == null) {
            needsStatusBarOffsetFlag = DeviceUtil2.isTablet(context);
        }
        // Same rule as offsetAnchorX, so touch x and anchor-derived positions share one frame;
        // decorX is 0 after dismiss.
        if (needsStatusBarOffsetFlag && decorX > 0) {
            originTouchX -= decorX;
        }
        return originTouchX;
    }
}
