/*
 * Static read-only feature checks. One asks the IM interface implementation; the other two read
 * boolean Gaea config keys, which give false when unset.
 */
package taurus;

import android.support.v4.util.LongSparseArray;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalkim.base.IMInterface;

public class FeatureSwitches
{
  private static final LongSparseArray<Boolean> cardCache = new LongSparseArray();
  
  /**
   * The answer comes from the current IMInterface implementation, so it can differ between calls
   * if that implementation changes.
   */
  public static boolean isDingCardV2()
  {
    return IMInterface.getInterfaceImpl().dingCardV2();
  }
  
  /**
   * Round-rect avatars also take the rect variants of the inactive mask.
   */
  public static boolean isRectInactiveMaskEnabled()
  {
    return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.USE_ROUND_RECT_AVATAR_ANDROID, false);
  }
  
  public static boolean isVideoConfChatGroupEnabled()
  {
    return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.VIDEO_CONF_CHAT_GROUP_ENABLE, false);
  }
}
