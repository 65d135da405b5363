package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of an alphabetically indexed list, for its header rows and its item rows alike.
 */
public abstract class AlphabeticIndexHolder extends RecyclerView.ViewHolder {

    public AlphabeticIndexHolder(View itemView) {
        super(itemView);
    }
}
