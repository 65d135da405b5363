/*
 * Binds a channel-list title row: findViews looks up the title text view, and bind writes the
 * model's businessTitle title into it.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

/**
 * The title row of the channel list's app section: shows the model's section title.
 */
public class ChannelTitleAppViewHolder extends BaseViewHolder<ChannelItemModel> {
    private TextView titleView;

    public ChannelTitleAppViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews(View view) {
        if (view != null) {
            titleView = (TextView) view.findViewById(ResourceIds.IdRes.title);
        }
    }

    @Override
    public void bind(ChannelItemModel model) {
        // A null model or a null businessTitle clears the text, so a reused row never keeps an
        // earlier title. With no title view, nothing is set.
        if (model != null && model.businessTitle != null && titleView != null) {
            titleView.setText(model.businessTitle.title);
        } else if (titleView != null) {
            titleView.setText("");
        }
    }
}
