/*
 * Turns a ListView into a picker wheel with an odd number of visible rows, where the middle row is
 * the selection. Attributes read at construction set the row count, looping and a selection band.
 * A global layout listener records the first measured row height, which measuring, drawing and
 * snapping all need. setAdapter wraps a BaseWheelAdapter in WheelAdapterWrapper, and positions are
 * mapped between list and real indexes through that wrapper. While the list scrolls, a scroll
 * listener recomputes currentPosition and recolours rows; when it goes idle, the listener nudges
 * it toward row alignment, and a handler delivers selection and scroll state after a 50 ms
 * debounce.
 */
package com.alibaba.taurus.uikit.widget.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import taurus.LoadingResources;
import taurus.WheelAdapterWrapper;

/**
 * 轮子滚轴
 *
 */
public class WheelView extends ListView {

    /**
     * 滚动状态变化回调
     */
    public interface ScrollStateListener {
        void onStateChanged(int state);
    }

    //item的高度
    private int itemHeight = 0;
    //显示数量
    private int wheelNum = 5;

    //是否循环
    private boolean loopEnable = false;

    //当前位置
    private int currentPosition = 0;

    //手动设置SelectView的背景图;
    private Drawable selectionBackground;

    /**
     * Created in setAdapter from the wheelNum and loopEnable in force at that moment.
     * setSelection, getSelectedItemPosition and the scroll listener dereference it, so an adapter
     * must be set first.
     */
    private WheelAdapterWrapper wrapperAdapter; //adapter的外观

    //handler监听选中点变化
    private Handler handler = new Handler() {
        // Message 256 comes from onScroll and runs the selection callback. Message 512 comes from
        // onScrollStateChanged and carries the state in obj. Each sender removes its pending
        // message first, so only the last one within 50 ms is delivered.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                dispatchItemSelected(true);
            }
            if (msg.what == 512 && scrollStateListener != null) {
                int scrollState = (int) msg.obj;
                scrollStateListener.onStateChanged(scrollState);
            }
        }
    };

    //0:IDLE
    //1:TOUCH_SCROLL
    //2:FLING
    private ScrollStateListener scrollStateListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, LoadingResources.styleable.WheelView, defStyleAttr, defStyleRes);
        loopEnable = a.getBoolean(LoadingResources.styleable.WheelView_loop_enable, false);
        selectionBackground = a.getDrawable(LoadingResources.styleable.WheelView_selection_background);
        wheelNum = a.getInt(LoadingResources.styleable.WheelView_wheel_num, 5);
        // An odd count gives a single middle row at index wheelNum / 2, for example row 2 of 5. An
        // even count makes construction fail.
        if (wheelNum % 2 == 0) {
            throw new RuntimeException("wheel num must be odd");
        }
        a.recycle();
        //去掉滚动条
        setVerticalScrollBarEnabled(false);
        //去掉缓存背景
        setScrollingCacheEnabled(false);
        setCacheColorHint(Color.TRANSPARENT);
        //去掉边缘渐变
        setFadingEdgeLength(0);
        //去掉越界残影背景
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        //去掉分割线
        setDividerHeight(0);
        //设置滚动监听，监听滚动结束后对选中UI进行中间定位
        setOnScrollListener(scrollListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }

        observeItemHeight();
    }

    /**
     * 要求View显示正常，onLayout执行完成
     */
    private void observeItemHeight() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass until some child has a positive height. That height is
                // then used for every row, the listener removes itself so it is not measured
                // again, and invalidate redraws so the selection band appears.
                if (getChildCount() > 0 && itemHeight == 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i).getHeight() > 0) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            itemHeight = getChildAt(i).getHeight();
                            invalidate();
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Once rows exist and itemHeight is known, the height becomes exactly wheelNum rows, for
        // example 5 rows of 40 px give 200 px. Before that, the ListView's own measurement stands.
        if (wrapperAdapter != null && wrapperAdapter.getCount() > 0 && itemHeight > 0) {
            setMeasuredDimension(widthMeasureSpec, wheelNum * itemHeight);
        }
        Log.d("WheelView", "onMeasure" + getMeasuredHeight() + getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band spans the middle row: with itemHeight 40 and wheelNum 5 it runs from 80 to 120.
        // Children are drawn after onDraw, so the rows appear over it.
        if (itemHeight > 0 && selectionBackground != null) {
            selectionBackground.setBounds(0, itemHeight * (wheelNum / 2), getWidth(), itemHeight * (wheelNum / 2 + 1));
            selectionBackground.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setSelection(int position) {
        if (!loopEnable) {
            // Subtracting wheelNum / 2 means that when super.setSelection puts this position at
            // the top, the requested item sits in the middle row.
            currentPosition = wrapperAdapter.getListPosition(position) - wheelNum / 2;
        } else {
            // In loop mode the index is reduced modulo the real count and placed at half the
            // wrapper's cycles. With 10 real items, a wrapper count of 1000 and position 13, mod
            // is 3 and the base is (100 / 2) * 10 = 500. With wheelNum 5, the top row becomes 500
            // + 3 - 2 = 501.
            int mod = position % wrapperAdapter.getRealAdapter().getCount();
            currentPosition = (((wrapperAdapter.getCount() / wrapperAdapter.getRealAdapter().getCount()) / 2) * wrapperAdapter.getRealAdapter().getCount()) + mod - wheelNum / 2;
        }
        dispatchItemSelected(false);
        super.setSelection(currentPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return wrapperAdapter.getRealPosition(currentPosition);
    }

    private void dispatchItemSelected(boolean postListener) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        // Only a list position that the wrapper maps to a real item is reported, with the real
        // index, the wrapper's id and the middle child view. The listener is invoked only when
        // postListener is true, which happens on the handler's call.
        if (wrapperAdapter.isRealPosition(currentPosition) && listener != null) {
            int selectPosition = wrapperAdapter.getRealPosition(currentPosition);
            long selectId = wrapperAdapter.getItemId(currentPosition);
            View child = getChildAt(wheelNum / 2);
            if (postListener) {
                listener.onItemSelected(WheelView.this, child, selectPosition, selectId);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof BaseWheelAdapter)) {
            throw new ClassCastException("adapter must be instanceof BaseWheelAdapter");
        }
        wrapperAdapter = new WheelAdapterWrapper((BaseWheelAdapter) adapter, wheelNum, loopEnable);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        if (wrapperAdapter == null) {
            return null;
        }
        // Returns the caller's adapter, not the wrapper that the ListView actually holds.
        return wrapperAdapter.getRealAdapter();
    }

    private void updateChildStates() {
        int firstVisible = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int viewPosition = i + firstVisible;
            // Rows are compared by list position, so with looping only the copy at currentPosition
            // counts as selected. It gets code 1 and every other visible row gets 2.
            boolean isSelected = viewPosition == currentPosition;
            // 1: 选中位置，2: 其他位置
            wrapperAdapter.updateItemView(viewPosition, isSelected ? 1 : 2, getChildAt(i));
        }
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                View child = getChildAt(0);
                if (child != null) {
                    float top = child.getY();
                    if (top == 0) {
                        //已经居中了
                        return;
                    } else if (itemHeight == 0) {
                        //item高度还未获取
                        return;
                    } else {
                        int delY;
                        // The first child's top is normally zero or negative. Past half a row,
                        // adding itemHeight makes the next row the target, so the list moves
                        // forward instead of back: with itemHeight 40, a top of -30 becomes 10.
                        if (Math.abs(top) >= itemHeight >> 1) {
                            top = top + itemHeight;
                        }
                        // The step is the whole offset when it is within 2 px, 2 px when it is
                        // within 12 px, and a sixth beyond that. A top of 10 gives 2 and a top of
                        // -18 gives -3, so one snap covers only part of a larger offset.
                        if (Math.abs(top) <= 2) {
                            delY = (int) top;
                        } else if (Math.abs(top) < 12) {
                            delY = top > 0 ? 2 : -2;
                        } else {
                            delY = (int) (top / 6);
                        }
                        smoothScrollBy(delY, 50);
                    }
                }
            }
            Message msg = Message.obtain();
            msg.obj = scrollState;
            msg.what = 512;
            handler.removeMessages(512);
            handler.sendMessageDelayed(msg, 50);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (visibleItemCount == 0) {
                return;
            }
            // The middle row depends on how far the first child has scrolled. With itemHeight 40,
            // wheelNum 5 and first visible 10, a top of -15 gives position 12 and a top of -25
            // gives 13.
            if (Math.abs(getChildAt(0).getY()) <= itemHeight >> 1) {
                currentPosition = firstVisibleItem + wheelNum / 2;
            } else {
                currentPosition = firstVisibleItem + wheelNum / 2 + 1;
            }
            updateChildStates();
            // The 50 ms delay restarts on every scroll event, so the selection callback fires only
            // after scrolling pauses.
            handler.removeMessages(256);
            handler.sendEmptyMessageDelayed(256, 50);
        }
    };

    /** Whether the wheel loops; it applies from the next setAdapter. */
    public void setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
    }

    /**
     * 设置滚动状态监听
     *
     * @param scrollStateListener
     */
    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

}
