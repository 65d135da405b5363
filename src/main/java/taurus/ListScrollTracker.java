package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 列表滚动状态跟踪器
 * 封装了复杂的滚动检测逻辑，提供简洁的回调接口
 */
public class ListScrollTracker implements AbsListView.OnScrollListener {

    /**
     * Minimum change of the first child's top, in pixels, that counts as a scroll step; the value
     * comes scaled from ViewConfiguration.
     */
    private final int touchSlop;
    private final ScrollListener callback;

    /**
     * Set only by a finger drag and cleared only on idle. A fling in between keeps it true.
     */
    private boolean scrolling;
    private int lastTop;
    private int lastFirstVisibleItem;

    public ListScrollTracker(Activity activity, ScrollListener callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 检测手指触发的滚动（拖拽）
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
        }

        // 滚动停止
        if (scrollState == SCROLL_STATE_IDLE) {
            scrolling = false;
            if (callback != null) {
                callback.onScrollIdle(lastFirstVisibleItem, lastTop);
            }
        }
    }

    /**
     * 此方法方法根据 Listview 当前显示状态来判断当前用户是否正在向上或者向下滚动
     * 通过拿到 listview 第一个可见 item 的 view  ，来判断 item view 的 top 值
     * <p>
     * 因为我们只关心向上滚还是向下滚，所以只需要知道上一次的top值和当前top值得差即可
     * 为了防止抖动的干扰，所以需要设定个阈值
     *
     * @param view                   当前listview
     * @param firstVisibleItem       第一个可见的listview item
     * @param visibleItemCount       当前可见 item
     * @param totalItemCount         总共有多少元素
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //容错保护
        if (totalItemCount <= 0) {
            // An empty list fires no callbacks and keeps the last recorded item and top.
            return;
        }

        //没有切换到新item，检测拉动距离
        if (lastFirstVisibleItem == firstVisibleItem) {
            //获取第一个item view
            final int top = getFirstChildTop(view);
            //是否向上拉动列表
            boolean scrollingUp = top < lastTop;
            //拉伸到最上面了
            boolean stretchedToTop = top <= 0 && lastTop != top;
            //最小拉动距离
            boolean exceedsTouchSlop = Math.abs(top - lastTop) >= touchSlop;

            // Fires when the move reaches the slop, or when top lands at 0 or below after any
            // change, so small moves at the list head still report. With slop 8, 100→95 is
            // ignored, while 3→-1 is reported.
            if (stretchedToTop || exceedsTouchSlop) {
                if (callback != null) {
                    callback.onScrolledBy(firstVisibleItem, scrollingUp, top);
                }
            }

            // Stored even for ignored moves, so the slop is compared per event and not summed.
            // Many 5-pixel steps with slop 8 never fire.
            lastTop = top;

        } else {
            //切换了新 view，记录并回调
            lastTop = getFirstChildTop(view);
            if (callback != null) {
                callback.onFirstItemChanged(lastFirstVisibleItem, firstVisibleItem, lastTop);
            }
        }

        lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * 获取第一个子 View 的 top 值
     */
    private int getFirstChildTop(AbsListView view) {
        // A missing view or an empty list gives 0, the same value as a child exactly at the top
        // edge.
        if (view == null || view.getChildCount() == 0) {
            return 0;
        }
        View firstChild = view.getChildAt(0);
        return firstChild == null ? 0 : firstChild.getTop();
    }

    /**
     * 滚动回调接口
     */
    public interface ScrollListener {
        /**
         * 滚动停止
         *
         * @param firstVisibleItem 第一个可见 item 位置
         * @param top              第一个可见 item 的 top 值
         */
        void onScrollIdle(int firstVisibleItem, int top);

        /**
         * 滚动了一段距离
         *
         * @param firstVisibleItem 当前第一个可见 item 位置
         * @param scrollingUp      是否向上滚动
         * @param top              第一个可见 item 的 top 值
         */
        void onScrolledBy(int firstVisibleItem, boolean scrollingUp, int top);

        /**
         * 第一个可见 item 发生变化
         *
         * @param oldIndex 旧的 item 位置
         * @param newIndex 新的 item 位置
         * @param top      新 item 的 top 值
         */
        void onFirstItemChanged(int oldIndex, int newIndex, int top);
    }
}
