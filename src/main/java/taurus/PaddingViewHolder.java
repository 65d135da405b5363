/*
 * An empty placeholder row: it looks up no views and ignores its model, so the inflated padding
 * layout is shown as it is.
 */
package taurus;

import android.view.View;

/**
 * 占位的holder
 */
public class PaddingViewHolder extends BaseViewHolder<ChannelItemModel> {
    public PaddingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews(View view) {

    }

    @Override
    public void bind(ChannelItemModel model) {

    }
}
