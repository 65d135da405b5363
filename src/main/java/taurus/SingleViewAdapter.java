/*
 * Shows one fixed FrameLayout as the only row of a RecyclerView; nothing is bound because the
 * content already lives in the container.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SingleViewAdapter extends RecyclerView.Adapter {

    private FrameLayout container;

    public SingleViewAdapter(FrameLayout content) {
        super();
        this.container = content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same container, so the container must have no parent when
        // RecyclerView attaches it.
        return new ContainerViewHolder(container);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ContainerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }

}
