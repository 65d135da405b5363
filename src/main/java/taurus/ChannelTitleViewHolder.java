/*
 * Shows the title of a channel session wrapper's title model. A null wrapper or a null title model
 * leaves the text from the previous bind in place.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelSessionWrapperModel;

public class ChannelTitleViewHolder extends BaseViewHolder<ChannelSessionWrapperModel> {
    private TextView titleView;

    public ChannelTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews(View rootView) {
        titleView = (TextView) rootView.findViewById(ResourceIds.IdRes.title);
    }


    @Override
    public void bind(ChannelSessionWrapperModel wrapperModel) {
        if (wrapperModel == null) {
            return;
        }
        // Section rows carry a title model, while organization rows carry other fields, so a null
        // here is the normal case for those rows.
        final ChannelSessionTitleModel sessionTitleModel = wrapperModel.channelSessionTitleModel;
        if (null != sessionTitleModel) {
            titleView.setText(sessionTitleModel.title);
        }
    }
}
