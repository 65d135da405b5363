/*
 * Decides whether a message's sender avatar is hidden. Only a message in a conversation of type 1,
 * whose content is an interactive card with the extension hide_avatar exactly "1", gives true.
 * Anything else, a null message included, gives false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class HideAvatarChecker
{
  public static boolean isAvatarHidden(Message paramMessage)
  {
    boolean bool1 = false;
    if (paramMessage == null) {
      return false;
    }
    if ((isGroupConversation(paramMessage)) && ((paramMessage.messageContent() instanceof MessageContent.InteractiveCardContent)))
    {
      Map<String, String> localMap = ((MessageContent.InteractiveCardContent)paramMessage.messageContent()).extension();
      // TextUtils.equals tolerates a missing key, and values such as "true" or "0" leave the
      // avatar shown.
      if ((localMap != null) && (TextUtils.equals("1", localMap.get("hide_avatar")))) {
        bool1 = true;
      }
    }
    return bool1;
  }
  
  private static boolean isGroupConversation(Message paramMessage)
  {
    return (paramMessage != null) && (paramMessage.conversation() != null) && (paramMessage.conversation().type() == 1);
  }
}
