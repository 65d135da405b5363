/*
 * Shows a one-time long-press guidance popup beside an anchor view. Whether it has already been
 * shown is read lazily from an isolated key-value store under the "TaurusAIAgent" module and
 * cached in hasShowGuidance. showGuidanceView sets both the cache and the stored flag before it
 * builds the popup, so the popup appears at most once while that flag persists. If the anchor is
 * not attached yet, a listener waits for attachment and then posts the display to the view's
 * message queue.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.todo.kit.view.popup.TaurusNormalPopup;

/**
 * 智能助手引导管理器，负责控制长按引导弹窗的显示和隐藏
 */
public class AIGuidanceManager {

    private static AIGuidanceManager sInstance;

    /**
     * Tri-state: null until the first read from the store, then it mirrors the stored flag so
     * later checks skip the store.
     */
    private Boolean hasShowGuidance = null; // 是否已经显示过引导


    public static AIGuidanceManager getInstance() {
        if (sInstance == null) {
            synchronized (AIGuidanceManager.class) {
                if (sInstance == null) {
                    sInstance = new AIGuidanceManager();
                }
            }
        }
        return sInstance;
    }

    public boolean shouldShowGuidance() {
        if (hasShowGuidance == null) {
            hasShowGuidance = readGuidance();
        }
        return !hasShowGuidance;
    }

    public void showGuidance(final String targetAgentName, final View anchorView) {
        // showGuidance must run before showGuidanceView, because this call is what fills
        // hasShowGuidance, which showGuidanceView unboxes.
        if (!shouldShowGuidance()) {
            return;
        }

        // Posting runs the display on a later turn of the message loop, which gives the anchor a
        // chance to be laid out; showGuidanceView gives up while the width is still 0 or less.
        if (anchorView.isAttachedToWindow()) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    showGuidanceView(targetAgentName, anchorView);
                }
            });
        } else {
            // Each call before attachment adds its own listener; when several displays are posted,
            // only the first gets past the hasShowGuidance check.
            anchorView.addOnAttachStateChangeListener(new GuidanceAttachListener(targetAgentName));
        }
    }

    private void showGuidanceView(String targetAgentName, final View anchorView) {
        if (hasShowGuidance || !anchorView.isAttachedToWindow() || anchorView.getWidth() <= 0) {
            return;
        }

        // The flag is set before inflation, so a failure below still counts as shown and is never
        // retried.
        hasShowGuidance = true;
        saveGuidance(true);

        try {
            Context context = anchorView.getContext();
            // Inflated without a parent, so the XML root's layout params are not applied; the
            // popup sets WRAP_CONTENT sizing itself.
            View guidanceView = LayoutInflater.from(context).inflate(ResourceIds9.layout.layout_ai_guidance, null, false);
            TextView contentTv = (TextView) guidanceView.findViewById(ResourceIds9.id.navigator_guide_content);
            contentTv.setText(TaurusManager.getApplication().getString(ResourceIds9.string.taurus_ai_long_press_guidance, targetAgentName));

            ImageView closeIv = (ImageView) guidanceView.findViewById(ResourceIds9.id.navigator_guide_close);

            final TaurusNormalPopup guidePopWindow =
                    new TaurusNormalPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).setContentView(guidanceView)
                    .setCornerRadius(DensityUtil.dp2px(context, 20.0f))
                    .setFillColor(Color.parseColor("#0066FF"))
                    .setPadding(DensityUtil.dp2px(context, 16.0f))
                    .setOutsideDismiss(true)
                .setArrowSize(DensityUtil.dp2px(context, 18.0f), DensityUtil.dp2px(context, 10.0f))
                    .setArrowDirection(3)
                    .setArrowOffset(0)
                .setOffsetX(DensityUtil.dp2px(TaurusManager.getApplication(), 8.0f));
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guidePopWindow != null) {
                        guidePopWindow.dismiss();
                    }
                }
            });
            guidePopWindow.showAtAnchor(anchorView);
        } catch (Exception e) {
        }
    }

    /**
     * Reading and saving build the same store config; a different module name or isolation setting
     * in either would put the flag in a different store.
     */
    private boolean readGuidance() {
        return TaurusSdk.getService(StoreFactory.class).create(
                new CacheConfig2.Builder().setModuleName("TaurusAIAgent").setIsolation(true).build())
                .getBoolean("HAS_SHOW_AI_GUIDANCE", false);
    }

    private void saveGuidance(boolean value) {
        TaurusSdk.getService(StoreFactory.class).create(
                new CacheConfig2.Builder().setModuleName("TaurusAIAgent").setIsolation(true).build())
                .putBoolean2("HAS_SHOW_AI_GUIDANCE", value);
    }

    static class GuidanceAttachListener implements View.OnAttachStateChangeListener {

        private final String targetAgentName;

        public GuidanceAttachListener(String targetAgentName) {
            this.targetAgentName = targetAgentName;
        }

        @Override
        public void onViewAttachedToWindow(final View v) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    AIGuidanceManager.getInstance().showGuidanceView(targetAgentName, v);
                }
            });
            // Removing itself after the first attach stops later re-attachments from posting the
            // popup again.
            v.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    }
}
