package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain row holder of the base recycler adapters: it keeps the row view, and subclasses find
 * their child views in it.
 */
public class BaseViewHolder3 extends RecyclerView.ViewHolder {

    public BaseViewHolder3(View itemView) {
        super(itemView);
    }
}
