/*
 * RecyclerView view holder that caches child views by id and offers chainable setters for text,
 * text color, background, visibility and click listeners. Every setter goes through findView,
 * which searches the item view once per id and keeps the result in a SparseArray, so later binds
 * of a recycled holder skip findViewById. Each setter returns the holder so several calls can be
 * chained in one expression.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Child-view cache keyed by view id, filled on demand by findView.
     */
    private final SparseArray<View> views;
    private final LinkedHashSet<Integer> longClickIds;
    private final LinkedHashSet<Integer> clickIds;
    private final HashSet<Integer> pendingIds;

    @Deprecated
    public View view;

    private BaseQuickAdapter adapter;

    public BaseViewHolder2(View view) {
        super(view);
        this.views = new SparseArray();
        this.clickIds = new LinkedHashSet();
        this.longClickIds = new LinkedHashSet();
        this.pendingIds = new HashSet();
        this.view = view;
    }


    public BaseViewHolder2 setText3(int viewId, CharSequence value) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView textView = (TextView)this.findView(viewId);
        textView.setText(value);
        return this;
    }

    public BaseViewHolder2 setBackground(int viewId, int imageResId) {
        View view = this.findView(viewId);
        view.setBackgroundResource(imageResId);
        return this;
    }

    public BaseViewHolder2 setTextColor3(int viewId, int textColor) {
        TextView textView = (TextView)this.findView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder2 setVisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        // Hidden views use GONE here, so they stop taking layout space; setInvisible below uses
        // INVISIBLE and keeps the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder2 setInvisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }


    public BaseViewHolder2 setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = this.findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder2 setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        // A null cached entry reads as a miss, so an id absent from the item view is searched
        // again on every call.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        // Unchecked cast to the caller's expected type; a mismatch shows up as ClassCastException
        // where the result is used.
        return (T) view;
    }
}
