package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row holder that shows one item of type T: its views are looked up once, when the holder
 * is made (findViews, run from this constructor), and bind fills them for each item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    /**
     * Looks up the row's views. Runs inside this constructor, before the subclass's own
     * constructor body; holders that look their views up in their constructor leave it as is.
     */
    public void findViews(View rootView) {
    }

    /** Shows the item in the row. */
    public abstract void bind(T item);
}
