/*
 * Shows a horizontal row of avatars backed by an inner adapter; adds go to the end and scroll
 * there, and the measured width is at most itemWidth times the item count, within maxWidth. A tap
 * on an item removes it on the main thread and reports it to the OnItemRemovedListener. Removing
 * the last item from outside takes two prepareRemovingLaseOne calls: the first marks the rightmost
 * child with a view tag and half alpha, and the second removes it. Every add, remove, clear and
 * touch scroll clears the mark first.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.R;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources;
import taurus.MainThreadHandler;

/**
 * Class {@code AvatorHorizontalListView} is a list view which will adjust its width
 * according to the contents. All the contents will be displayed horizontally.
 */
public class AvatorHorizontalListView<T> extends HorizontalListView {

    /**
     * Supplies the name and media id passed to each AvatarImageView; without one, getView leaves
     * the avatar untouched.
     */
    public static interface AvatarDataGenerator<T> {
        String getAvatarName(T item);
        String getAvatarMediaId(T item);
    }

    /**
     * Owns the item list. Every mutator except clearItems ignores null or empty input and notifies
     * only when the list actually changes; clearItems always notifies.
     */
    class AvatarAdapter<T> extends BaseAdapter {
        private List<T> items;

        private AvatarAdapter() {
            this.items = new ArrayList<T>();
        }

        public void addItem(T item) {
            if (item != null) {
                this.items.add(item);
                this.notifyDataSetChanged();
            }
        }

        public void addItems(List<T> items) {
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
                this.notifyDataSetChanged();
            }
        }

        public void removeItem(T item) {
            // List.remove drops only the first equal element, so a duplicate stays in the list.
            if (item != null && this.items.remove(item)) {
                this.notifyDataSetChanged();
            }
        }

        public void removeItems(List<T> items) {
            if (items != null && !items.isEmpty()
                    && this.items.removeAll(items)) {
                this.notifyDataSetChanged();
            }
        }

        public void clearItems() {
            this.items.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public T getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (position >= 0 && position < this.items.size()) {
                return this.items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every item shares id 0, so ids cannot tell items apart.
            return 0;
        }

        /**
         * Reuses convertView when given, else inflates a new view with no parent. A null item or a
         * layout without the avatar child leaves the view as inflated or recycled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.tv_avatar, null);
            }
            if (position >= 0 && position < this.items.size()) {
                T item = this.items.get(position);
                if (item != null) {
                    AvatarImageView avatorView = (AvatarImageView) itemView.findViewById(AppResources.id.tv_avatar);
                    if (avatorView != null) {
                        avatorView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
                        if (avatarDataGenerator != null) {
                            avatorView.setAvatar(avatarDataGenerator.getAvatarName(item),
                                                 avatarDataGenerator.getAvatarMediaId(item));
                        }
                    }
                }
            }
            return itemView;
        }
    }

    public static interface OnItemRemovedListener<T> {
        void onItemRemoved(T item);
    }

    private AvatarAdapter adapter = null;

    private AvatarDataGenerator avatarDataGenerator;

    /**
     * Limits in pixels, read from the m_width and m_height attributes; 0 turns the limit off in
     * onMeasure.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    /**
     * Width of one avatar in pixels, used for scrolling to the end and for shrinking the measured
     * width; at 0, scrollToLast scrolls to x 0 and no shrinking happens.
     */
    private int itemWidth = 0;

    private OnItemRemovedListener itemRemovedListener = null;

    public AvatorHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both dimensions default to 0 when the attribute is absent, and the typed array is
        // recycled right after reading.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                AppResources.styleable.AvatorHorizontalListView);
        this.maxWidth = a.getDimensionPixelSize(AppResources.styleable.AvatorHorizontalListView_m_width, 0);
        this.maxHeight = a.getDimensionPixelSize(AppResources.styleable.AvatorHorizontalListView_m_height, 0);
        a.recycle();

        this.adapter = new AvatarAdapter();
        this.setAdapter(this.adapter);

        // Calls super because this class's own setter does nothing. A touch scroll cancels a
        // pending mark on the rightmost child.
        super.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(OnScrollStateChangedListener.ScrollState state) {
                if (OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL == state) {
                    unmarkRightmostForRemoval();
                }
            }
        });

        // Removal is posted to the main thread handler instead of running inside the click
        // callback. The item is looked up by position when the task runs, so it is whatever sits
        // at that position then. Taps do nothing unless a removal listener is set.
        super.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final android.widget.AdapterView<?> adapterView, View view,
                                    final int position, long id) {
                if (position >= 0 && position < adapter.getCount() && itemRemovedListener != null) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            final T tt = AvatorHorizontalListView.this.get(position);
                            AvatorHorizontalListView.this.remove(tt);
                            itemRemovedListener.onItemRemoved(tt);
                        }
                    });
                }
            }
        });
    }

    /**
     * Null is ignored; otherwise any pending removal mark is cleared before the list changes, and
     * the view scrolls to the end.
     */
    public void add(T item) {
        if (item != null) {
            this.unmarkRightmostForRemoval();
            this.adapter.addItem(item);
            this.scrollToLast();
        }
    }

    public void add(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.unmarkRightmostForRemoval();
            this.adapter.addItems(items);
            this.scrollToLast();
        }
    }

    private void scrollToLast() {
        // Scrolls to item count times item width; with 5 items of 48 px that is x = 240.
        scrollTo(adapter.getCount() * itemWidth, 0);
    }

    /**
     * Like add, clears the pending mark before changing the list; null or empty input leaves even
     * the mark untouched.
     */
    public void remove(T item) {
        if (item != null) {
            this.unmarkRightmostForRemoval();
            this.adapter.removeItem(item);
        }
    }

    public void remove(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.unmarkRightmostForRemoval();
            this.adapter.removeItems(items);
        }
    }

    public void clear() {
        this.unmarkRightmostForRemoval();
        this.adapter.clearItems();
    }

    /**
     * If the rightmost item has already prepared for removing, remove it normally; Otherwise, mark the
     * item to be removed, and waiting for the user confirmation.
     */
    public void prepareRemovingLaseOne() {
        // A tag of 1 on the rightmost child means the previous call marked it; any other tag, or
        // none, marks it now. The mark lives on the child view, not on the item.
        View itemView = this.getRightmostChild();
        if (itemView != null) {
            int tag = 0;
            Object tagObject = itemView.getTag(R.string.add_favorites_success);
            if (tagObject != null) {
                tag = (int) tagObject;
            }
            if (1 == tag) {
                this.unmarkRightmostForRemoval();

                /*
                 * Remove the rightmost item.
                 */
                if (adapter.getCount() > 0) {
                    // Removal goes by the adapter's last position rather than by the marked child
                    // view.
                    T item = this.get(adapter.getCount() - 1);
                    if (item != null) {
                        this.remove(item);
                        if (itemRemovedListener != null) {
                            itemRemovedListener.onItemRemoved(item);
                        }
                    }
                }
            } else {
                this.markRightmostForRemoval();
            }
        }
    }

    /**
     * Scrolls to the end before taking the rightmost child, then tags it 1 and holds it at half
     * alpha with a zero-length animation kept after it ends.
     */
    private void markRightmostForRemoval() {
        this.scrollToLast();
        View itemView = this.getRightmostChild();
        if (itemView != null) {
            itemView.setTag(R.string.add_favorites_success, 1);
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            itemView.startAnimation(anim);
        }
    }

    /**
     * Resets the tag to 0, and restores full alpha only when the child has an animation attached,
     * which a prior mark leaves behind.
     */
    private void unmarkRightmostForRemoval() {
        View itemView = this.getRightmostChild();
        if (itemView != null) {
            itemView.setTag(R.string.add_favorites_success, 0);
            if (itemView.getAnimation() != null) {
                AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                itemView.startAnimation(anim);
            }
        }
    }

    public T get(int index) {
        return (T) this.adapter.getItem(index);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * If the width mode is UNSPECIFIED, the size boundaries are not applied.
         */
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // desiredWidth shrinks to fit the items only when itemWidth is set: maxWidth 300,
        // itemWidth 48 and 3 items give min(144, 300) = 144. The width spec is replaced, keeping
        // its mode, only when maxWidth is positive and below the offered size. So an offer of 400
        // becomes 144, while an offer of 250 is kept. Height is capped at maxHeight the same way.
        int desiredWidth = this.maxWidth;
        if (this.itemWidth > 0) {
            desiredWidth = Math.min(this.itemWidth * this.adapter.getCount(), this.maxWidth);
        }
        if (MeasureSpec.UNSPECIFIED != widthMode) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (this.maxWidth > 0 && this.maxWidth < originalWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, widthMode);
            }

            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (this.maxHeight > 0 && this.maxHeight < originalHeight) {
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, heightMode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemRemovedListener(OnItemRemovedListener itemRemovedListener) {
        this.itemRemovedListener = itemRemovedListener;
    }

    /**
     * The constructor installs its own listener through super.setOnItemClickListener, so callers
     * cannot replace it through this method.
     */
    @Override
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        // Do NOTHING. Please use setOnItemRemovedListener().
    }

    /**
     * Likewise keeps the constructor's scroll listener, which clears the removal mark.
     */
    @Override
    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        // Do NOTHING. Please use setOnItemRemovedListener().
    }

    /**
     * Read at bind time in getView, so views already shown change only when the adapter next binds
     * them.
     */
    public void setAvatarDataGenerator(AvatarDataGenerator avatarDataGenerator) {
        this.avatarDataGenerator = avatarDataGenerator;
    }
}
