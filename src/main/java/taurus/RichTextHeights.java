/*
 * Estimates how tall a rich-text message will render and picks a layout type from that. The static
 * sizes are read from the application's screen and dimension resources when the class loads, so
 * AppContext2 must already hold the application. estimateHeight sums per-area heights from the
 * message's estimateAreas JSON. isTooTall compares that sum with the height limit, and
 * getLayoutType combines it with whether the message has images.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class RichTextHeights
{
  /**
   * Screen height less 150dp, in pixels.
   */
  public static final int maxHeight = ActivityUtils.getScreenHeight(AppContext2.getInstance().getApplication()) - ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 150.0F);
  public static final int maxItemWidth = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chat_item_max_width);
  public static final int lineHeight = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chatting_item_rich_text_line_height);
  public static final int padding = AppContext2.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.chatting_item_rich_text_padding);
  
  public static Map<String, String> getExtra(Message paramMessage)
  {
    // Null for a null message or one whose content is not rich text.
    MessageContent.RichTextMessageContent localRichTextMessageContent = getRichTextContent(paramMessage);
    if (localRichTextMessageContent != null) {
      return localRichTextMessageContent.getExtra();
    }
    return null;
  }
  
  public static MessageContent.RichTextMessageContent getRichTextContent(Message paramMessage)
  {
    if ((paramMessage == null) || (!(paramMessage.messageContent() instanceof MessageContent.RichTextMessageContent))) {
      return null;
    }
    return (MessageContent.RichTextMessageContent)paramMessage.messageContent();
  }
  
  /**
   * False for null or non-rich-text messages; true only when rich-text content lists no images.
   */
  public static boolean hasNoImages(Message paramMessage)
  {
    if ((paramMessage != null) && ((paramMessage.messageContent() instanceof MessageContent.RichTextMessageContent)))
    {
      MessageContent.RichTextMessageContent localRichTextMessageContent = (MessageContent.RichTextMessageContent)paramMessage.messageContent();
      if (localRichTextMessageContent != null) {
        return CollectionUtils.isEmpty(localRichTextMessageContent.getImages());
      }
    }
    return false;
  }
  
  public static boolean isTooTall(Message paramMessage)
  {
    // The limit is converted to dp, as are the line height, width and padding used in
    // estimateHeight.
    return estimateHeight(paramMessage) > ActivityUtils.px2dp(AppContext2.getInstance().getApplication(), maxHeight);
  }
  
  public static int estimateHeight(Message paramMessage)
  {
    // k and m are the line height and maximum item width, both in dp.
    int k = ActivityUtils.px2dp(AppContext2.getInstance().getApplication(), lineHeight);
    int m = ActivityUtils.px2dp(AppContext2.getInstance().getApplication(), maxItemWidth);
    Map<String, String> localMap = getExtra(paramMessage);
    int i = 0;
    // A message with no extra, or with an empty estimateAreas array, estimates 0.
    if (localMap != null) {
      try
      {
        JSONArray localJSONArray = JsonUtils.parseArray(localMap.get("estimateAreas"));
        if (!CollectionUtils.isEmpty(localJSONArray))
        {
          i = 0;
          for (int j = 0; j < localJSONArray.size(); j++)
          {
            JSONObject localJSONObject = localJSONArray.getJSONObject(j);
            if (localJSONObject != null) {
              if ("txt".equals(localJSONObject.getString("type")))
              {
                float f = localJSONObject.getIntValue("width");
                // text narrower than a line takes one line, otherwise one line per item width
                if ((f > 0.0F) && (f < m)) {
                  i += k;
                } else {
                  // Example with m 300 and k 20: width 450 adds (1.5 + 1) × 20 = 50, and width 0
                  // also lands here and adds 20.
                  i = (int)(i + (f / m + 1.0F) * k);
                }
              }
              else if ("img".equals(localJSONObject.getString("type")))
              {
                // Image areas add their given height directly, and areas of any other type add
                // nothing.
                i += localJSONObject.getIntValue("height");
              }
            }
          }
          // Padding is counted for top and bottom, and only when the array has entries.
          i += ActivityUtils.px2dp(AppContext2.getInstance().getApplication(), padding) * 2;
        }
      }
      catch (Exception localException)
      {
        // Whatever was summed before the error is kept and returned.
        TraceUtil.recordTrace("im", "RichTextUtils", StringUtils3.concat(new String[] { "MessageUtils getRichTextMsgEstimateHeight error = ", localException.getMessage() }));
      }
    }
    // The sum is capped at maxHeight.
    return i <= maxHeight ? i : maxHeight;
  }
  
  /**
   * Order matters: a too-tall message gets 3 even without images. hasNoImages is false for
   * non-rich-text messages, so those get 2 unless isTooTall holds.
   */
  public static int getLayoutType(Message paramMessage)
  {
    if (isTooTall(paramMessage)) {
      return 3;
    }
    if (hasNoImages(paramMessage)) {
      return 1;
    }
    return 2;
  }
}
