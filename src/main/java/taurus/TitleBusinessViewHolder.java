package taurus;

import android.view.View;
import android.widget.TextView;

/**
 * 标题空间的holder
 */
public class TitleBusinessViewHolder extends BaseViewHolder<ChannelItemModel> {
    private TextView titleView;
    private TextView actionView;

    public TitleBusinessViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews(View view) {
        if (view != null) {
            titleView = (TextView)view.findViewById(ResourceIds.IdRes.title);
            actionView = (TextView)view.findViewById(ResourceIds.IdRes.act_tv);
        }
    }

    @Override
    public void bind(ChannelItemModel model) {
        // A null model or a missing businessTitle clears both texts, so a recycled
        // holder does not keep its previous title and action text.
        if (null != model && model.businessTitle != null) {
            titleView.setText(model.businessTitle.title);
            actionView.setText(model.businessTitle.actionText);
        } else {
            titleView.setText("");
            actionView.setText("");
        }
    }
}
