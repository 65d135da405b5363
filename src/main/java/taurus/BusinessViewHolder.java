/*
 * Shows a channel item's business entry as a row with an icon, a title and a small badge.
 * findViews must run before bind, because bind uses the view fields without checking them for
 * null. When the model or its businessEntry is missing, bind hides the inner layout and the badge.
 * Otherwise it sets the title, shows the default icon and then starts loading the resized remote
 * icon. The badge text comes from the model's oaEntry, not from businessEntry.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * 业务的holder
 */
public class BusinessViewHolder extends BaseViewHolder<ChannelItemModel> {

    private ImageView icon;
    private TextView title;
    private TextView newBadge;
    private View innerLayout;
    private ChannelItemModel model;

    public BusinessViewHolder(View view) {
        super(view);
    }

    @Override
    public void findViews(View view) {
        if (view != null) {
            icon = (ImageView) view.findViewById(taurus.ResourceIds.IdRes.oa_entry_icon);
            title = (TextView) view.findViewById(taurus.ResourceIds.IdRes.oa_entry_title);
            newBadge = (TextView) view.findViewById(ResourceIds.IdRes.oa_entry_new);
            innerLayout = view.findViewById(taurus.ResourceIds.IdRes.oa_entry_inner_layout);
        }
    }

    @Override
    public void bind(ChannelItemModel model) {
        this.model = model;
        // Hiding both views matters for recycled rows, since a previous bind may have made them
        // visible.
        if (this.model == null || this.model.businessEntry == null) {
            innerLayout.setVisibility(View.GONE);
            newBadge.setVisibility(View.GONE);
        } else {
            innerLayout.setVisibility(View.VISIBLE);
            title.setText(this.model.businessEntry.name);
            String oriIconUrl = MediaUrlResolver2.resolve(this.model.businessEntry.icon);
            // Resized to a square of AvatarImageView.DEFAULT_SIZE on each side.
            String iconUrl = ImageUrlResizer.getInstance().resize(oriIconUrl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(icon, null, null, 9, false, false, null);
            // The default drawable stays in place when the resolved url is empty, so there is no
            // remote load.
            this.icon.setImageResource(taurus.ResourceIds.DrawableIds.oa_entry_icon_default);
            if (!TextUtils.isEmpty(iconUrl)) {
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(this.icon, iconUrl, null, 9, false, false, null);

            }
            //更新角标
            updateBadge();
        }
    }

    /**
     * Only model.oaEntry is consulted here. When it is null the badge keeps whatever visibility
     * and text the previous bind left.
     */
    private void updateBadge() {
        if (model.oaEntry != null) {
            newBadge.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.oaEntry.hintText)) {
                newBadge.setText("NEW");
            } else {
                // Hint text longer than four characters is cut to its first four, so "LIMITED"
                // shows "LIMI". A null or empty hint shows "NEW".
                if (model.oaEntry.hintText.length() > 4) {
                    newBadge.setText(model.oaEntry.hintText.substring(0, 4));
                } else {
                    newBadge.setText(model.oaEntry.hintText);
                }
            }
        }
    }
}
