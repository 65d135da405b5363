/*
 * A process-wide singleton that runs a step-by-step onboarding guide. Callers register steps, each
 * with an order and an anchor view; showGuide then sorts them and shows the first as a spotlight
 * on the anchor plus a tip popup. Each popup's next button hides the current overlays and advances
 * stepIndex. The last step's button finishes the guide instead: it stores a completion flag in the
 * "guide" SharedPreferences under guideKey and clears all state. Steps hold their views through
 * weak references, so a step whose anchor has been collected shows nothing.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.GuideBuilder;
import com.taobao.taopai.business.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;

public class GuideManager3 {

    /**
     * The preference key for the completion flag. addStep checks it and setGuideFinished writes
     * it; reset restores the default value.
     */
    private String guideKey = "default_guide";
    private SharedPreferences preferences;

    /**
     * Index of the step currently shown. Only the next button advances it, and only reset sets it
     * back to 0.
     */
    private int stepIndex = 0;
    private BaseTipPopup tipPopup;
    /**
     * The spotlight built by showSpotlight. It is kept so that onStepNext and finishGuide can call
     * b() on it and reset can call a().
     */
    private jni guideComponent;
    /**
     * The registered steps, unique by order and sorted only when showGuide runs.
     */
    private LinkedList<GuideStep> steps = new LinkedList<>();

    public static GuideManager3 getInstance() {
        return SingletonHolder.instance;
    }

    private GuideManager3() {

    }

    /**
     * Opens the private "guide" preferences from the given context on first use, then writes the
     * flag under the current guideKey asynchronously with apply().
     */
    public void setGuideFinished(Context context, boolean finished) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(guideKey, finished);
        editor.apply();
    }

    /**
     * Unset keys read as false, so a guide counts as shown only after setGuideFinished(true) has
     * been called for its key.
     */
    public boolean isGuideShown(String key) {
        if (preferences == null)
            preferences = TaurusManager.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Ignored once the current guide is marked finished. A step with an existing order replaces
     * the old one in place; otherwise it is appended. For example, adding order 2 twice leaves one
     * step with the second anchor and texts.
     */
    public void addStep(int order, View anchorView, String title, String content, String buttonText) {
        if (isGuideShown(guideKey))
            return;
        boolean replaceSame = false;
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).order == order) {
                replaceSame = true;
                steps.set(i, new GuideStep(order, anchorView, title, content, buttonText));
            }
        }
        if (!replaceSame) {
            steps.add(new GuideStep(order, anchorView, title, content, buttonText));
        }
    }

    /**
     * Checks the given key rather than guideKey, then sorts the steps by ascending order and shows
     * index 0. stepIndex is left unchanged, and onStepNext advances from its current value.
     */
    public void showGuide(Context context, String key) {
        if (context != null && !isGuideShown(key)) {
            Collections.sort(steps, (o1, o2) -> o1.order - o2.order);
            showStep(context, 0);
        }
    }


    /**
     * An out-of-range index ends quietly. The popup content is the step's stored next view if it
     * has one. Otherwise a view is inflated whose button finishes the guide on the last step and
     * advances it on the others.
     */
    public void showStep(Context context, int index) {
        if (index >= steps.size()) {
            return;
        }
        GuideStep step = steps.get(index);
        View nextView;

        if (step.nextViewRef != null)
            nextView = step.nextViewRef.get();
        else if (index == steps.size() - 1)
            nextView = inflateLastStepView(context, step.title, step.content, step.buttonText);
        else
            nextView = inflateStepView(context, step.title, step.content, step.buttonText);

        if (step.anchorViewRef != null) {
            View anchor = step.anchorViewRef.get();
            showSpotlight(context, anchor);
            showTipPopup(context, anchor, nextView);
        }
    }

    private void showSpotlight(Context context, View anchor) {
        if (anchor == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.a(anchor).a(150).b(20).c(30).b(false).a(false);
        guideComponent = builder.a();
        try {
            // The cast requires an Activity context. An OutOfMemoryError raised here is logged,
            // and the step goes on with only the popup.
            guideComponent.a((Activity) context);
        } catch (OutOfMemoryError e) {
            TaurusLogger.error("ContactSelect", "GuideMan", "OutOfMemoryError");
        }
    }

    private void showTipPopup(Context context, View anchor, View nextView) {
        if (anchor != null && nextView != null) {
            int screenWidth = ScreenUtils.getScreenWidth(context);

            // The popup is three fifths of the screen width (1080 px gives 648 px), and its height
            // wraps the content.
            tipPopup = new BaseTipPopup(context, screenWidth * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .content(nextView)
                    .cornerRadius(20)
                    .outsideDismiss(true)
                    .color(Color.WHITE)
                    .arrowSize(DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 10))
                    .elevation(3)
                    .gravity(1)
                    .edgeMargin(DensityUtil.dp2px(context, 8))
                    .bottomOffset(DensityUtil.dp2px(context, 8))
                    .focusable(false);

            tipPopup.show(anchor);
        }
    }

    private View inflateStepView(Context context, String title, String content, String next) {
        View nextView = LayoutInflater.from(context).inflate(
                AppResources3.layout.view_contact_select_guide_next, null);
        TextView titleTv = nextView.findViewById(AppResources3.id.tv_title);
        TextView contentTv = nextView.findViewById(AppResources3.id.tv_content);

        TextView nextTv = nextView.findViewById(AppResources3.id.tv_next);
        titleTv.setText(title);
        contentTv.setText(content);
        nextTv.setText(next);
        nextTv.setOnClickListener(v -> onStepNext(context, v));
        return nextView;
    }

    /**
     * Hides both overlays of the current step, then shows the next one; once past the last index,
     * showStep does nothing.
     */
    private void onStepNext(Context context, View v) {
        if (tipPopup != null) {
            tipPopup.hide();
        }
        if (guideComponent != null) {
            guideComponent.b();
        }
        stepIndex++;
        showStep(context, stepIndex);
    }

    private View inflateLastStepView(Context context, String title, String content, String next) {
        View nextView = LayoutInflater.from(context).inflate(
                AppResources3.layout.view_contact_select_guide_next, null);
        TextView titleTv = nextView.findViewById(AppResources3.id.tv_title);
        TextView contentTv = nextView.findViewById(AppResources3.id.tv_content);

        TextView nextTv = nextView.findViewById(AppResources3.id.tv_next);
        titleTv.setText(title);
        contentTv.setText(content);

        // The finish button spans the full popup width, unlike the next button on the earlier
        // steps.
        nextTv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        nextTv.setText(next);
        nextTv.setOnClickListener(v -> onFinishClick(context, v));
        return nextView;
    }

    private void onFinishClick(Context context, View v) {
        finishGuide(context);
    }

    /**
     * The flag is written before reset because reset restores guideKey to its default, and the
     * flag must go under the key that is current now.
     */
    public void finishGuide(Context context) {
        if (tipPopup != null) {
            tipPopup.hide();
        }
        if (guideComponent != null) {
            guideComponent.b();
        }
        setGuideFinished(context, true);
        reset();
    }


    /**
     * Clears the steps and overlay references so the next guide starts from index 0; the stored
     * preference flag is left as it is.
     */
    public void reset() {
        stepIndex = 0;
        guideKey = "default_guide";
        steps.clear();
        if (guideComponent != null) {
            guideComponent.a();
        }
        guideComponent = null;
        tipPopup = null;
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives one lazily
     * created instance.
     */
    static class SingletonHolder {
        private static final GuideManager3 instance = new GuideManager3();
    }

    /**
     * Weak references let the anchor and content views be collected even while the step list still
     * holds them.
     */
    class GuideStep {
        public int order;
        public WeakReference<View> anchorViewRef;
        public WeakReference<View> nextViewRef;

        private String title;
        private String content;
        private String buttonText;

        public GuideStep(int order, View anchorView, String title, String content, String buttonText) {
            this.order = order;
            this.anchorViewRef = new WeakReference<>(anchorView);
            this.title = title;
            this.content = content;
            this.buttonText = buttonText;
        }
    }
}
