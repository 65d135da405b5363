/*
 * Shows and hides up to two header views above a conversation ListView in response to scrolling.
 * The list's scroll callbacks are forwarded to a ListScrollTracker. Its idle, scrolled-by and
 * first-item-changed events decide whether to hide both headers, to show the bottom one and slide
 * the top one away, or to slide the top one back in. The header views come from two
 * SessionLayoutView holders built in the constructor, and the second holder is dropped when the
 * gray gate is closed. An optional HeaderViewProvider supplies the pinned view used to test
 * whether the bottom header is covered.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;

public class ConversationListHeaderManager implements AbsListView.OnScrollListener {

    /**
     * Number of non-null header holders, 0 to 2; list positions up to this index are treated as
     * header range by shouldHideHeaders.
     */
    private int headerCount;
    private View topHeader;
    private View bottomHeader;
    private HeaderViewProvider headerProvider;
    /**
     * True while the top-header hide animation runs, so a second hide cannot start until
     * onAnimationEnd clears it.
     */
    private boolean animating = false;
    /**
     * Scratch rect reused by isBottomHeaderCovered, overwritten on each getGlobalVisibleRect call
     * so scroll checks allocate nothing.
     */
    private final Rect tmpRect = new Rect();
    private ListScrollTracker scrollTracker;

    private final Activity activity;
    private final ViewGroup container;
    private SessionLayoutPreloadManager preloadManager;
    private SessionLayoutView firstHeaderHolder;
    private SessionLayoutView secondHeaderHolder;

    private final ListView listView;


    public ConversationListHeaderManager(Activity activity, ListView listView, ViewGroup container, SessionLayoutPreloadManager preloadManager, SessionLayoutView firstHeaderHolder, SessionLayoutView secondHeaderHolder) {
        this.activity = activity;
        this.listView = listView;
        this.container = container;
        this.firstHeaderHolder = firstHeaderHolder;
        this.secondHeaderHolder = secondHeaderHolder;
        this.preloadManager = preloadManager;

        // With the gate closed the second holder is discarded before initHeaders, so no bottom
        // header is created, counted or added, and onDestroy skips it.
        if (!ImGrayConfig.isGateOpen()) {
            this.secondHeaderHolder = null;
        }

        // The tracker must exist before any list callback is forwarded, since onScroll and
        // onScrollStateChanged dereference it.
        initHeaders();
        setupScrollTracker(activity);
    }

    public void setHeaderProvider(HeaderViewProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    // ==================== 滑动检测 ====================

    private void setupScrollTracker(Activity activity) {
        scrollTracker = new ListScrollTracker(activity, new ListScrollTracker.ScrollListener() {
            @Override
            public void onScrollIdle(int firstVisibleItem, int top) {
                if (shouldHideHeaders(firstVisibleItem, top)) {
                    hideAllHeaders();
                }
            }

            @Override
            public void onScrolledBy(int firstVisibleItem, boolean scrollingUp, int top) {
                if (shouldHideHeaders(firstVisibleItem, top)) {
                    hideAllHeaders();
                }
            }

            @Override
            public void onFirstItemChanged(int oldIndex, int newIndex, int top) {
                // A larger index means the list moved further into its content: show the bottom
                // header and slide the top one away. A smaller or equal index goes through
                // updateHeaderOnScroll, which may bring the top header back.
                if (newIndex > oldIndex) {
                    updateHeaderVisibility();
                } else {
                    updateHeaderOnScroll(newIndex, top);
                }
            }
        });
    }

    /**
     * Example with two headers: index 0 with top 0 or -1 hides at once; index 2 hides only if the
     * bottom header is not covered; index 3 never hides here.
     */
    private boolean shouldHideHeaders(int firstVisibleItem, int top) {
        if (isAtTop(firstVisibleItem, top)) {
            return true;
        }
        if (firstVisibleItem <= headerCount) {
            return !isBottomHeaderCovered();
        }
        return false;
    }

    // ==================== 头部显示控制 ====================

    private void updateHeaderVisibility() {
        // When the first visible row's tag is a PinnedHeaderHolder, only the bottom header is
        // shown and the top one is removed without animation.
        if (isFirstItemPinned()) {
            showBottomHeaderOnly();
            return;
        }

        if (bottomHeader != null) {
            // Visibility is changed only when either view is not already visible, avoiding a
            // redundant invalidate on every item change.
            boolean needShow = bottomHeader.getVisibility() != View.VISIBLE
                    || container.getVisibility() != View.VISIBLE;
            if (needShow) {
                bottomHeader.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                container.invalidate();
            }
        }
        animateHideTopHeader();
    }

    private boolean isFirstItemPinned() {
        View firstChild = listView.getChildAt(0);
        return firstChild != null && firstChild.getTag() instanceof PinnedHeaderHolder;
    }

    /**
     * The bottom header counts as covered when its global bottom lies below the pinned view's
     * bottom. A missing provider, a missing or invisible pinned view, or a pinned bottom at or
     * above 0 also count as covered.
     */
    private boolean isBottomHeaderCovered() {
        if (headerProvider == null) {
            return true;
        }

        View pinnedView = headerProvider.getPinnedView();
        if (pinnedView == null || pinnedView.getVisibility() != View.VISIBLE) {
            return true;
        }

        pinnedView.getGlobalVisibleRect(tmpRect);
        int pinnedBottom = tmpRect.bottom;

        if (pinnedBottom <= 0) {
            return true;
        }

        // Without a bottom header tmpRect still holds the pinned rect, so the comparison is false
        // and the header counts as uncovered.
        if (bottomHeader != null) {
            bottomHeader.getGlobalVisibleRect(tmpRect);
        }

        return tmpRect.bottom > pinnedBottom;
    }

    private void showBottomHeaderOnly() {
        if (bottomHeader != null) {
            bottomHeader.setVisibility(View.VISIBLE);
        }
        if (topHeader != null) {
            topHeader.setVisibility(View.GONE);
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        container.invalidate();
    }

    /**
     * Slides the container up by the top header's height over 300 ms, then hides the header and
     * resets translation in the end listener. Example: a 120 px header animates translationY from
     * 0 to -120.
     */
    private void animateHideTopHeader() {
        if (animating || topHeader == null || topHeader.getVisibility() != View.VISIBLE) {
            return;
        }

        final int height = getViewHeight(topHeader);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, -height);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (topHeader != null) {
                    topHeader.setVisibility(View.GONE);
                }
                container.setTranslationY(0);
                animating = false;
            }
        });
        animator.start();
        animating = true;
    }

    private void updateHeaderOnScroll(int firstVisibleItem, int top) {
        if (shouldHideHeaders(firstVisibleItem, top)) {
            hideAllHeaders();
            return;
        }

        // The top header returns only during a touch-driven scroll, because the tracker sets the
        // flag on touch scroll and clears it on idle, and only if it is currently hidden.
        if (!scrollTracker.isScrolling() || topHeader == null
                || topHeader.getVisibility() == View.VISIBLE) {
            return;
        }

        // Made visible before measuring, then the container slides from -height to 0 to reveal it.
        topHeader.setVisibility(View.VISIBLE);
        int height = getViewHeight(topHeader);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", -height, 0);
        animator.setDuration(300);
        animator.start();
    }

    // ==================== 工具方法 ====================

    private int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        // A view never laid out has measured height 0; measure(0, 0) uses UNSPECIFIED specs, so
        // the view reports its wanted height.
        int height = view.getMeasuredHeight();
        if (height == 0) {
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    private boolean isAtTop(int firstVisibleItem, int top) {
        return firstVisibleItem == 0 && (top == 0 || top == -1);
    }

    // ==================== 公共接口 ====================

    public int getHeaderHeight() {
        // Returns the bottom header's height, measuring it if needed, or 0 when there is no bottom
        // header.
        return getViewHeight(bottomHeader);
    }

    public void hideTopHeader() {
        animateHideTopHeader();
    }

    /** Back to the state at the list head: all headers hidden. */
    public void reset() {
        hideAllHeaders();
    }

    /**
     * Hides both headers and the container without animation; a running hide animation still
     * resets translation when it ends.
     */
    private void hideAllHeaders() {
        if (topHeader != null) {
            topHeader.setVisibility(View.GONE);
        }
        if (bottomHeader != null) {
            bottomHeader.setVisibility(View.GONE);
        }
        container.setVisibility(View.GONE);
        container.invalidate();
    }

    /**
     * Only holders that are also SessionTabDelegate receive configuration changes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (firstHeaderHolder instanceof SessionTabDelegate) {
            ((SessionTabDelegate) firstHeaderHolder).onConfigurationChanged(newConfig);
        }
        if (secondHeaderHolder instanceof SessionTabDelegate) {
            ((SessionTabDelegate) secondHeaderHolder).onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        if (firstHeaderHolder != null) {
            firstHeaderHolder.onHide();
        }
        if (secondHeaderHolder != null) {
            secondHeaderHolder.onHide();
        }
    }
    // ==================== 初始化 ====================

    private void initHeaders() {
        initTopHeader();
        initBottomHeader();
    }

    private void initTopHeader() {
        if (firstHeaderHolder != null) {
            // Counted before initView, so headerCount reflects the holders even if getView returns
            // null.
            headerCount++;
            firstHeaderHolder.initView(activity, container, preloadManager);
            topHeader = firstHeaderHolder.getView();
            if (topHeader != null) {
                topHeader.setVisibility(View.GONE);
            }
            firstHeaderHolder.onShow();
        }
    }

    private void initBottomHeader() {
        if (secondHeaderHolder != null) {
            headerCount++;
            secondHeaderHolder.initView(activity, container, preloadManager);
            bottomHeader = secondHeaderHolder.getView();
            if (bottomHeader != null) {
                bottomHeader.setVisibility(View.GONE);
                // Only the bottom header is added to the container here; like the top one it
                // starts hidden.
                container.addView(bottomHeader);
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both list callbacks go to the tracker, which turns them into the three ScrollListener
        // events handled in setupScrollTracker.
        scrollTracker.onScrollStateChanged(view, scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollTracker.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    /**
     * Supplies the pinned view that isBottomHeaderCovered measures against; without a provider the
     * bottom header always counts as covered.
     */
    public interface HeaderViewProvider {

        View getPinnedView();
    }


}
