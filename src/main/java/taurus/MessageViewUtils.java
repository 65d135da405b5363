/*
 * Static helpers for a message row's header. layoutNameViews divides the available width between
 * the name and the extra text. showSenderName fills the extension view with the sender's position
 * path. clearBottomMargin zeroes a view's bottom margin in burn mode. In burn chats the name
 * layout stops early and the extension view is hidden.
 */
package taurus;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.List;

public class MessageViewUtils {

  public static void layoutNameViews(Activity activity, TextView personStatusView, TextView nameTextView, TextView extraTextView, Message message) {
      if (null != message.conversation() && ConversationFilter.isBurnChat(message.conversation())) {
        if (null != personStatusView) {
          personStatusView.setVisibility(View.GONE);
        }
        return;
      }

    long uid = message.senderId();
    // Stays at 170dp for senders isConcern returns true for; other senders get the item-width
    // calculation below.
    int maxWidth = DensityUtil.dpToPx(activity, 170);

    UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
    PersonStatusObject personStatus = ContactInterface.getInterfaceImpl().getPersonStatusObject(userProfile);

    if (!ContactInterface.getInterfaceImpl().isConcern(uid)) {
        int itemMaxWidth = activity.getResources().getDimensionPixelSize(AppResources9.DimenRes.chat_item_max_width);
        if (personStatus != null && personStatusView != null && (!ConversationUtils2.isGroupConversation(message.conversation()) || ImSwitchUtils.isSwitchEnabledOrDefault("co_conv_show_personal_status_enable", false, true))) {
            // Reserves room for the status label, but never more than the width of five wide
            // characters; a long status is treated as five characters wide.
            maxWidth = itemMaxWidth - Math.min((int) measureDingWidth(5, personStatusView.getPaint()), (int) personStatusView.getPaint().measureText(personStatus.status));
        } else {
            maxWidth = itemMaxWidth;
          }

        // Senders with userType 5 lose six more wide-character widths.
        if (null != userProfile && userProfile.userType == 5) {
            maxWidth -= (int) measureDingWidth(6, nameTextView.getPaint());
        }
    }

    // Default split: the name gets five wide characters' worth of the width and the extra text
    // gets the rest. For example, with a 100px measure and maxWidth 600, the weight is 1/6, so the
    // name gets 100px and the extra text 500px.
    float weight = measureDingWidth(5, nameTextView.getPaint()) / maxWidth;
    if (extraTextView != null && !TextUtils.isEmpty(extraTextView.getText())) {
        float extraTextWidth = extraTextView.getPaint().measureText(extraTextView.getText().toString());
        if (!TextUtils.isEmpty(nameTextView.getText()) && nameTextView.getPaint().measureText(nameTextView.getText().toString()) + extraTextWidth < (float) maxWidth) {
            // When both texts fit, the extra text keeps its full width. For example, name 200 +
            // extra 150 < 600 gives weight 450/600 = 0.75, so the extra text gets ceil(150) = 150
            // and the name floor(450) = 450.
            weight = ((float) maxWidth - extraTextWidth) / ((float) maxWidth);
        }
        extraTextView.setMaxWidth((int) Math.ceil(((float) maxWidth) * (1.0f - weight)));
    } else {
        // With no extra text the name may use the whole maxWidth.
        weight = 1.0f;
    }

    nameTextView.setMaxWidth((int) Math.floor(((float) maxWidth) * weight));
  }

  /**
   * Measures dingCount copies of one fixed wide CJK character as a width unit.
   */
  private static float measureDingWidth(int dingCount, Paint paint) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < dingCount; i++) {
          builder.append("钉");
      }
      return paint.measureText(builder.toString());
  }

  public static void showSenderName(TextView titleExtensionView, Message message) {
      //显示发送者昵称
      if (null != titleExtensionView) {
        // 恢复默认隐藏状态
        if (null != message.conversation()
          && ConversationFilter.isBurnChat(message.conversation())) {
          titleExtensionView.setVisibility(View.GONE);
          return;
        } else {
          titleExtensionView.setVisibility(View.VISIBLE);
        }

          // Tags the view with the sender id so the shown text can be matched to its sender.
          titleExtensionView.setTag(message.senderId());
          UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
          if (null != userRepository) {
              List<User> users = userRepository
                      .getUsers(Collections
                              .singletonList(String.valueOf(message.senderId())));
              if (!CollectionUtils4.isEmpty(users)) {
                  String position = ContactUtils.getPositionPath(users.get(0));
                  // A non-empty position is wrapped in parentheses, for example "(Sales)".
                  titleExtensionView.setText(TextUtils.isEmpty(position) ? position : StringUtils3.join("(", position, ")"));
              }
          }
      }
  }

  public static void clearBottomMargin(View view, boolean burnChatMode) {
    if (!burnChatMode || null == view) {
      return;
    }
    // Assumes the view's layout params are MarginLayoutParams; the cast fails otherwise.
    ViewGroup.MarginLayoutParams viewLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    viewLp.bottomMargin = 0;
  }
}
