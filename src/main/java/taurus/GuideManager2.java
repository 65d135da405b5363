/*
 * Keeps one guide animation per menu item id and records in PreferenceStore which guides were
 * completed. showGuide starts a GuideAnimator unless the item's guide was completed or one already
 * exists for its id. dismissGuide marks a pending guide complete and stops it, and dismissAll
 * stops every guide and forgets them.
 */
package taurus;

import android.view.View;

import com.alibaba.doraemon.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 互动引导
 */
public final class GuideManager2 {

    private Map<Integer, GuideView> guides = new HashMap<Integer, GuideView>();

    private static final class InstanceHolder {
        /**
         * The holder class yields one instance, created lazily on the first getInstance call.
         */
        static final GuideManager2 instance = new GuideManager2();
    }

    public static GuideManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 显示引导动画
     * @param item 需要引导的按钮
     * @param toPercView 动画中上移、结束时隐藏的View
     * @param perc 动画中自下向上出现的View
     */
    public void showGuide(MenuItem2 item, final View toPercView, View perc) {
        if (item == null || toPercView == null || perc == null) {
            return;
        }

        if (isGuideShown(item)) {
            return;
        }

        // 如果有guide在展示，并且item对应的为当前展示的，先忽略，避免对同一个引导执行多次
        if (guides.containsKey(item.id)) {
            return;
        }

        // 否则，设置动画，直接展示
        GuideView guide = new GuideAnimator(toPercView, perc); // 展示转换动画
        guides.put(item.id, guide);
        guide.show();
    }

    private String guideKey(MenuItem2 item) {
        return CommonUtils.getAppendString("guide_", item.id, "_v1");
    }

    /**
     * 判断是否引导过
     */
    public boolean isGuideShown(MenuItem2 item) {
        return PreferenceStore.getBoolean(guideKey(item), false);
    }

    public void dismissGuide(MenuItem2 item) {
        if (!(item instanceof GuidedMenuItem)) {
            return;
        }
        GuidedMenuItem gui = (GuidedMenuItem) item;

        if (!(gui.guidePending)) {
            return;
        }
        gui.guidePending = false;

        // Persisting the flag makes isGuideShown true, so showGuide skips this item from then on.
        PreferenceStore.put(guideKey(item), true);

        hideGuide(item);
    }

    /**
     * 释放指定菜单项引导
     */
    public void hideGuide(MenuItem2 item) {
        if (item == null) {
            return;
        }
        // A missing entry gives null, which stopGuide ignores.
        GuideView guide = guides.get(item.id);
        stopGuide(guide);
    }

    /**
     * 释放单个引导
     */
    private void stopGuide(GuideView guide) {
        if (guide == null) {
            return;
        }

        guide.hide();
    }

    /**
     * 释放所有引导
     */
    public void dismissAll() {
        for (GuideView guide : guides.values()) {
            stopGuide(guide);
        }
        guides.clear();
    }
}
