/*
 * Shows or hides a banner in the chat screen that offers to pin the conversation to the top. It
 * appears only for conversations ConversationUtils2.isSelfConversation accepts, which are not yet
 * pinned, while the "pref_key_top_tip_closed" preference is unset. Both the banner click and the
 * close icon set that preference, so the banner does not come back on later calls. Clicking the
 * banner calls stayOnTop and hides the banner on success.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.ColorIds;
import taurus.ResourceIds.IdRes;

public class ChatTopGuideHelper {

    /**
     * Needs the activity's layout to contain filter_layout, icon_left, filter_key and img_close.
     * It returns early when the activity is invalid, the conversation is null or filter_layout is
     * missing; otherwise it either shows the banner or hides both views.
     */
    public static void showTopGuide(final Activity activity, final Conversation conversation) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (conversation == null) {
            Logger3.log("ChatTopGuideHelper", "show top , conversation is null");
            return;
        }
        final View filterLayout = activity.findViewById(IdRes.filter_layout);
        if (filterLayout == null) {
            Logger3.log("ChatTopGuideHelper", "filterLayout is null");
            return;
        }
        final View iconLeft = activity.findViewById(IdRes.icon_left);

        // All three checks must pass. The preference key read here is the same one both click
        // handlers write.
        if (ConversationUtils2.isSelfConversation(conversation) && isNotOnTop(conversation) && !PreferenceUtil.getBoolean("pref_key_top_tip_closed", false)) {
            UserTracker.getInstance().setExposureTagWithSpmD(filterLayout, "a2o5v.12290095", "Myspace_top", null);
            filterLayout.setVisibility(View.VISIBLE);
            iconLeft.setVisibility(View.VISIBLE);
            TextView filterKey = (TextView) activity.findViewById(IdRes.filter_key);
            View imgClose = activity.findViewById(IdRes.img_close);
            filterKey.setText(AltStringIds.dt_self_conv_set_top_tips);
            filterKey.setTextColor(ContextCompat.getColor(activity, ColorIds.ui_common_blue1_color));
            // The background colour depends on ChatBubbleHelper.isWhiteMode.
            filterLayout.setBackgroundColor(ContextCompat.getColor(activity, ChatBubbleHelper.isWhiteMode() ? ColorIds
                    .ui_common_fg_z1_color : ColorIds.ui_common_blue3_color));
            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written before the network check, so the banner stays
                    // dismissed for future calls even when offline or when pinning fails.
                    PreferenceUtil.putBoolean("pref_key_top_tip_closed", true);
                    UserTracker.getInstance().uploadClickPropsWithSpmD(v, "Myspace_top", null, "a2o5v.12290095");
                    if (!ActivityUtils.isNetworkAvailable((Context) activity)) {
                        ActivityUtils.showToast(AltStringIds.network_error);
                        return;
                    }
                    // On success a toast is shown and the banner hidden. On failure the banner
                    // stays visible, and an error toast is shown and logged.
                    conversation.stayOnTop(true, UserTracker.wrapCallback(new Callback<Long>(){
                        @Override
                        public void onSuccess(Long result) {
                            ActivityUtils.showToast(AltStringIds.dt_self_conv_set_top_success);
                            filterLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onProgress(Long data, int progress) {
                        }

                        @Override
                        public void onException(String code, String reason) {
                            ActivityUtils.showErrorToast(code, reason);
                            Logger3.log("ChatTopGuideHelper", StringUtils3.concat(new String[]{"stay on top error, code: ", code, ", reason:", reason}));
                        }
                    }, Callback.class, activity));
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserTracker.getInstance().uploadClickPropsWithSpmD(view, "Myspace_top_close", null, "a2o5v.12290095");
                    // Closing hides both the banner and the left icon without pinning the
                    // conversation.
                    PreferenceUtil.putBoolean("pref_key_top_tip_closed", true);
                    filterLayout.setVisibility(View.GONE);
                    iconLeft.setVisibility(View.GONE);
                }
            });
        } else {
            iconLeft.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * getTop() of zero means not pinned. A null conversation returns false, which keeps the banner
     * hidden.
     */
    private static boolean isNotOnTop(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.getTop() == 0L;
    }
}
