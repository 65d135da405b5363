/*
 * Shows an organization's channel session with its avatar, name and unread state, and opens that
 * organization's page when tapped. bind does anything only when the wrapper, its session model and
 * the org model are all present. Otherwise the views and the click listener stay as the previous
 * bind left them. A click logs an event and then takes one of two paths. An authed org opens the
 * channel detail page with its org_id; an unauthed one opens its auth page in a web view, with the
 * corp id filled in.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgSessionModel;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelSessionWrapperModel;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class ChannelOrgViewHolder extends BaseViewHolder<ChannelSessionWrapperModel> {
    AvatarImageView avatar;
    TextView nameView;
    TextView redDot;
    ImageView noticeView;
    /**
     * Used as the navigation origin, and cast to Activity when the auth page opens, so it must be
     * an Activity on that path.
     */
    final Context context;

    public ChannelOrgViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void findViews(View rootView) {
        avatar = (AvatarImageView) rootView.findViewById(ResourceIds.IdRes.tv_avatar);
        nameView = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_name);
        redDot = (TextView) rootView.findViewById(ResourceIds.IdRes.red_dot_text);
        noticeView = (ImageView) rootView.findViewById(ResourceIds.IdRes.session_notice);
    }

    @Override
    public void bind(final ChannelSessionWrapperModel wrapperModel) {
        if (wrapperModel != null && wrapperModel.channelOrgSessionModel != null && wrapperModel.channelOrgSessionModel.channelOrgModel != null) {
            final ChannelOrgSessionModel channelOrgSessionModel = wrapperModel.channelOrgSessionModel;
            final ChannelOrgModel orgModel = channelOrgSessionModel.channelOrgModel;
            avatar.setAvatar(orgModel.orgName, orgModel.orgIcon);
            nameView.setText(orgModel.orgName);
            // With notifications enabled, the unread count goes in the red dot. When they are
            // muted the dot is hidden, and the notice icon appears only if something is unread.
            if (channelOrgSessionModel.isNotificationEnabled) {
                noticeView.setVisibility(View.GONE);
                int unreadCount = channelOrgSessionModel.unreadCount;
                // 0 hides the dot, counts below 100 show as they are (42 shows "42"), and 100 or
                // more shows "99+".
                if (unreadCount == 0) {
                    redDot.setVisibility(View.GONE);
                } else if (unreadCount < 100) {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText(String.valueOf(unreadCount));
                } else {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText("99+");
                }
            } else {
                redDot.setVisibility(View.GONE);
                if (channelOrgSessionModel.unreadCount > 0) {
                    noticeView.setVisibility(View.VISIBLE);
                } else {
                    noticeView.setVisibility(View.GONE);
                }
            }

            // The listener is replaced on every full bind, so it always opens the org of the model
            // bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //log
                    UserTracker.getTracker().ctrlClicked("contact_servewindow_button_list_click");
                    openOrgPage(orgModel);
                }
            });
        }
    }

    private void openOrgPage(final ChannelOrgModel orgModel){
        // An authed org goes to the channel detail page, and the navigator's intent is rewritten
        // to carry org_id.
        if (orgModel.isAuthed) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this.context).to("https://qr.messenger.example/page/channeldetail", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("org_id", orgModel.orgId);
                    return intent;
                }
            });
        } else {
            this.openAuthPage(orgModel);
        }

    }

    private void openAuthPage(ChannelOrgModel model) {
        String corpId = model.corpId;
        String authPage = model.authPage;
        if (!TextUtils.isEmpty(authPage)) {
            // The literal placeholder is checked first, then its URL-encoded form. Only the first
            // form found is substituted, with every occurrence of it replaced.
            if (authPage.contains("$CORPID$")) {
                authPage = authPage.replace("$CORPID$", corpId);
            } else if (authPage.contains("%24CORPID%24")) {
                authPage = authPage.replace("%24CORPID%24", corpId);
            }

            // The web view page reads the address from the "url" key. When authPage is empty,
            // nothing opens.
            Bundle bundle = new Bundle();
            bundle.putString("url", authPage);
            MainModuleInterface.getInterfaceImpl().nav2WebViewPage((Activity)this.context, bundle);
        }
    }
}
