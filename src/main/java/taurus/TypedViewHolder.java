/*
 * RecyclerView holder base that binds items of one ViewTypeItem subclass T.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TypedViewHolder<T extends ViewTypeItem> extends RecyclerView.ViewHolder {

    public TypedViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T data);
}
