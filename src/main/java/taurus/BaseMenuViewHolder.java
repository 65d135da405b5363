/*
 * Base class for menu item holders; the adapter binds each item with its enabled flag.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseMenuViewHolder extends RecyclerView.ViewHolder {
    public BaseMenuViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(MenuItem2 item, boolean isVisible);
}
