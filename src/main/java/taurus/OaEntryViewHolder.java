/*
 * Shows a channel item's OA entry as a row with an icon, a title and a small badge. findViews must
 * run before bind, because bind uses the view fields without checking them for null. When the
 * model or its oaEntry is missing, bind hides the inner layout and the badge. Otherwise it sets
 * the title, shows the default icon and then starts loading the resized remote icon. The badge is
 * then filled from the same entry's hint text.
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
 *oa的xml的holder
 */
public class OaEntryViewHolder extends BaseViewHolder<ChannelItemModel> {

    private ImageView icon;
    private TextView title;
    private TextView newBadge;
    private View innerLayout;
    private ChannelItemModel model;

    public OaEntryViewHolder(View itemView) {
        super(itemView);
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
        if (this.model == null || this.model.oaEntry == null) {
            innerLayout.setVisibility(View.GONE);
            newBadge.setVisibility(View.GONE);
        } else {
            innerLayout.setVisibility(View.VISIBLE);
            title.setText(this.model.oaEntry.name);
            String oriIconUrl = MediaUrlResolver2.resolve(this.model.oaEntry.icon);
            // Resized to a square of AvatarImageView.DEFAULT_SIZE on each side, and used only if
            // not empty.
            String iconUrl = ImageUrlResizer.getInstance().resize(oriIconUrl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(icon, null, null, 9, false, false, null);
            this.icon.setImageResource(taurus.ResourceIds.DrawableIds.oa_entry_icon_default);
            if (!TextUtils.isEmpty(iconUrl)) {
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(this.icon, iconUrl, null, 9, false, false, null);

            }
            //更新标志
            updateBadge();
        }
    }

    private void updateBadge() {
        // On the bind path oaEntry has already been checked, so the badge is always shown here.
        if (model.oaEntry != null) {
            newBadge.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(model.oaEntry.hintText)) {
                newBadge.setText("NEW");
            } else {
                // Hint text longer than four characters is cut to its first four, so "WEEKLY"
                // shows "WEEK". A null or empty hint shows "NEW".
                if (model.oaEntry.hintText.length() > 4) {
                    newBadge.setText(model.oaEntry.hintText.substring(0, 4));
                } else {
                    newBadge.setText(model.oaEntry.hintText);
                }
            }
        }

    }
}
