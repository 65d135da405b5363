package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain row holder of the base recycler adapters: it keeps the row view, and subclasses find
 * their child views in it.
 */
public class BaseViewHolder3 extends RecyclerView.ViewHolder {

    public BaseViewHolder3(View itemView) {
        super(itemView);
    }

    /** Inflates the row layout against parent, without attaching it. */
    public BaseViewHolder3(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
