/*
 * Turns a map of items into ViewPager pages. setData flattens the map into two parallel lists in
 * BannerAdapter. Each page is built on demand by creating the item's InnerView class through
 * reflection and binding the item with display. Page changes and close clicks are passed to
 * OnBannerChangeListener, and a close hides the whole banner only when the listener asks for it.
 * The adapter reports every page as changed, so each setData or setCloseMethod call rebuilds the
 * visible pages from the current state, and a destroyed page's InnerView gets removeFromParent so
 * it can drop its bound item.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner at the top of a chat. Its data maps each item to the InnerView class that displays it;
 * the items are shown as swipeable pages, in the map's iteration order, above a bottom line.
 */
public class IMBanner extends LinearLayout {

    /** Close method 1: each page shows a close button. */
    public static final int CLOSE_METHOD_BUTTON = 1;

    public interface OnBannerChangeListener {
        /**
         * Called when the item at index is closed. Returning true hides the whole banner.
         */
        boolean onBannerClose(IMBanner banner, int index, Object data);

        /**
         * Receives the pager position of the page just selected.
         */
        void onBannerSelected(IMBanner banner, int index);
    }

    private final ViewPager mPager;
    private final View mBottomLine;
    private final BannerAdapter mAdapter = new BannerAdapter();
    /**
     * Raw map from item to InnerView class; page order follows the map's iteration order, which
     * for a HashMap is not the order the items were put in.
     */
    private HashMap mData;
    private int mCloseMethod;
    private Conversation mConversation;
    private OnBannerChangeListener mChangeListener;

    public IMBanner(Context context) {
        this(context, null);
    }

    public IMBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        // Height 0 with weight 1 gives the pager all the height left after the 1-pixel bottom
        // line.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mBottomLine = new View(context);
        addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mChangeListener != null) {
                    mChangeListener.onBannerSelected(IMBanner.this, position);
                }
            }
        });
    }

    public void setBottomLineColor(int colorRes) {
        // Takes a color resource id, not a color value; the id is resolved here.
        mBottomLine.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setCloseMethod(int closeMethod) {
        mCloseMethod = closeMethod;
        // Rebuilds the pages so the close buttons appear or vanish at once.
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public void setChangeListener(OnBannerChangeListener listener) {
        mChangeListener = listener;
    }

    public HashMap getData() {
        return mData;
    }

    /**
     * Shows the given items; each key is the item's data and each value the InnerView class that
     * displays it.
     */
    public void setData(HashMap data) {
        mData = data;
        mAdapter.setItems(data);
    }

    private void closeItem(int index, Object data) {
        // Without a listener, or when it returns false, nothing changes. Closing never edits
        // mData, so the item stays in the data either way.
        boolean hide = mChangeListener != null && mChangeListener.onBannerClose(this, index, data);
        if (hide) {
            setVisibility(View.GONE);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        private final List<Object> mItems = new ArrayList<>();
        private final List<Class> mViewClasses = new ArrayList<>();

        void setItems(Map data) {
            mItems.clear();
            mViewClasses.clear();
            if (data != null) {
                // Each key and value land at the same index in the two lists, so position i pairs
                // item i with its view class; a value that is not a Class fails the cast here.
                for (Object o : data.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    mItems.add(entry.getKey());
                    mViewClasses.add((Class) entry.getValue());
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt from the current data on every change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Object data = mItems.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            // This is null when the class is missing, is not an InnerView, or cannot be built with
            // a public one-argument Context constructor. The page then holds only its close
            // button, if it has one.
            InnerView inner = InnerView.create(mViewClasses.get(position), container.getContext());
            if (inner != null) {
                inner.display(data);
                page.addView(inner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Any close method other than CLOSE_METHOD_BUTTON, including the default 0, gives
            // pages without a close button.
            if (mCloseMethod == CLOSE_METHOD_BUTTON) {
                ImageView close = new ImageView(container.getContext());
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and data are captured when the page is built; every data change
                        // rebuilds the pages, so they match the item shown.
                        closeItem(position, data);
                    }
                });
                page.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.END | android.view.Gravity.TOP));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewGroup page = (ViewGroup) object;
            // When an InnerView is present it is child 0, because it is added before the close
            // button. If it was null, child 0 is the close button and this check skips it.
            if (page.getChildCount() > 0 && page.getChildAt(0) instanceof InnerView) {
                ((InnerView) page.getChildAt(0)).removeFromParent();
            }
            container.removeView(page);
        }
    }

    /**
     * One page of the banner: inflates its layout on creation and binds an item in display.
     * Subclasses hand mOnTouchListener to setOnTouchListener to make a tap perform their click.
     */
    public abstract static class InnerView extends FrameLayout {

        /** Told by a page when its timed item runs out or the user picks it. */
        public interface OnInnerViewListener {
            void onPlanExpired(Object data);

            void onPickClicked(Object data);
        }

        protected OnInnerViewListener mListener;

        /**
         * Returning true on down keeps the rest of the gesture coming to this listener; up is
         * consumed too, and any other action returns false.
         */
        protected final OnTouchListener mOnTouchListener = new OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // An up counts as a tap only when it lands within the touch slop of the
                        // down on both axes. With a slop of 8 px, a 5 px drift still clicks, but a
                        // 20 px swipe does not.
                        if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                            // A tap performs the page's click only while data is bound.
                            if (getClickData() != null) {
                                v.performClick();
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        };

        public InnerView(Context context) {
            this(context, null);
        }

        public InnerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InnerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // getLayout runs from this constructor, before the subclass's own fields are set, so
            // its result cannot depend on them. A result of 0 skips inflation for pages that build
            // their views in code.
            int layout = getLayout();
            if (layout != 0) {
                LayoutInflater.from(context).inflate(layout, this, true);
            }
        }

        static InnerView create(Class cls, Context context) {
            // The class must be a subclass of InnerView; anything else, or null, gives null.
            if (cls == null || !InnerView.class.isAssignableFrom(cls)) {
                return null;
            }
            try {
                // Any failure in the constructor lookup or in construction is swallowed and
                // reported as null.
                return (InnerView) cls.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                return null;
            }
        }

        public abstract int getLayout();

        public abstract void display(Object data);

        public abstract void removeFromParent();

        /**
         * The data a tap on this page stands for; null when nothing is bound.
         */
        protected Object getClickData() {
            return null;
        }
    }
}
