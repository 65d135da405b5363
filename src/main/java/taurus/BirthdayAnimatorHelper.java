package taurus;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.performance.preload.BaseLifecycleObserverWrapper;
import com.alibaba.android.dingtalkim.plusonescene.animator.BirthdayAnimator;
import com.alibaba.wukong.im.Conversation;

import java.util.HashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Plays the chat scene animation (a plus-one keyword such as a birthday wish) over a chat page.
 * Each page has one animator, made on first use; a combined keyword card plays it once.
 */
public final class BirthdayAnimatorHelper {

    private static final Map<DingtalkBaseActivity, BirthdayAnimator> ANIMATORS = new HashMap<>();
    /** The combined cards that have played, by conversation, combine type and creation time. */
    private static final Set<String> PLAYED = new HashSet<>();

    private BirthdayAnimatorHelper() {
    }

    /** Plays the animation now, anchored at the view. */
    public static void showBirthdayAnimationNow(DingtalkBaseActivity activity, Conversation conversation, View anchor) {
        if (activity == null || anchor == null || conversation == null) {
            return;
        }
        BirthdayAnimator animator = ANIMATORS.get(activity);
        if (animator == null) {
            animator = new BirthdayAnimator(activity);
            ANIMATORS.put(activity, animator);
            // The animator holds the page's views, so it is dropped with the page.
            activity.getLifecycle().addObserver(new BaseLifecycleObserverWrapper() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    ANIMATORS.remove(activity);
                }
            });
        }
        animator.playAnimation(anchor);
    }

    /** Plays the animation for a combined keyword card, the first time that card is shown. */
    public static void showBirthdayAnimation(DingtalkBaseActivity activity, Conversation conversation, View anchor, CombineBox box) {
        if (box == null || conversation == null) {
            return;
        }
        String key = conversation.conversationId() + ":" + box.getCombineType() + ":" + box.getCreatedAt();
        synchronized (PLAYED) {
            if (!PLAYED.add(key)) {
                return;
            }
        }
        showBirthdayAnimationNow(activity, conversation, anchor);
    }
}
