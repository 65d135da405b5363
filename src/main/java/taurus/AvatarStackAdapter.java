/*
 * Supplies avatar cells for a RecyclerView that shows at most five items from a list.
 * onCreateViewHolder inflates a small avatar frame and fills it with the view a subclass builds in
 * createChildView. getChildView later takes that view back out of a holder so a subclass can bind
 * data into it.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class AvatarStackAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;

    public AvatarStackAdapter(List<T> items) {
        this.items = items;
    }

    protected List<T> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(UiResource.layout._ui_private_util_image_avatar_item_small_layout, parent, false);
        // The child is appended after anything the inflated frame already holds, so getChildAt(0)
        // in getChildView returns it only while that layout starts empty.
        frameLayout.addView(createChildView(frameLayout), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new AvatarViewHolder(frameLayout);
    }

    public abstract View createChildView(ViewGroup parent);

    // 最多显示5个
    @Override
    public int getItemCount() {
        int size = items.size();
        // Eight items give a count of 5 and three items give 3; RecyclerView never asks for
        // positions past the fifth.
        return size > 5 ? 5 : size;
    }


    public View getChildView(RecyclerView.ViewHolder viewHolder) {
        FrameLayout frameLayout = (FrameLayout) viewHolder.itemView;
        return frameLayout.getChildAt(0);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        public AvatarViewHolder(View itemView) {
            super(itemView);
        }
    }

}
