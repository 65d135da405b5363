/*
 * Shows a channel the user owns with its logo, name and an ad widget slot, and opens the channel's
 * preview page when tapped. During bind, the ad widget is registered only if the row's org is the
 * current org. At click time the current org is checked again, and the widget is hidden if the two
 * still match. The tracker event is logged and the preview url opens in a web view. A null wrapper
 * or channel model leaves the previous views and listener unchanged.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelModel;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelSessionWrapperModel;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class OwnChannelViewHolder extends BaseViewHolder<ChannelSessionWrapperModel> {
    private AvatarImageView avatar;
    private TextView nameView;
    private AdsView adsView;
    /**
     * Cast to Activity when the preview opens, so it must be an Activity.
     */
    private final Context context;

    public OwnChannelViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void findViews(View rootView) {
        avatar = (AvatarImageView) rootView.findViewById(ResourceIds.IdRes.tv_avatar);
        nameView = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_name);
        adsView = (AdsView) rootView.findViewById(ResourceIds.IdRes.adsview_entrance);
    }

    @Override
    public void bind(final ChannelSessionWrapperModel wrapperModel) {
        if (wrapperModel != null && wrapperModel.channelModel != null) {
            final ChannelModel channelModel = wrapperModel.channelModel;
            this.avatar.setAvatar(channelModel.orgName, channelModel.logoMediaId);
            this.nameView.setText(channelModel.orgName);
            final long orgId = channelModel.orgId;
            // The ad slot is tied to the current org, so rows for other orgs leave adsView
            // unregistered.
            if (orgId == OrgContext.getInstance().getCurrentOrgId()) {
                AdsInterface.getInterfaceImpl().register(AdsErrorCodes.adsCode0018, adsView);
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared again at click time, because the current org can change between
                    // bind and click.
                    if (orgId == OrgContext.getInstance().getCurrentOrgId()) {
                        AdsInterface.getInterfaceImpl().setWidgetHiden(AdsErrorCodes.adsCode0018, true);
                    }

                    //log
                    UserTracker.getTracker().ctrlClicked("contact_servewindow_button_list_click");
                    openPreviewPage(channelModel);
                }
            });

        }
    }

    private void openPreviewPage(ChannelModel model){
        if (model != null) {
            Bundle bundle = new Bundle();
            // previewUrl is passed on as it is, without any check for null or empty.
            bundle.putString("url", model.previewUrl);
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage((Activity)this.context, bundle);
        }

    }
}
