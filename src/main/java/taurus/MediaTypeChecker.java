/*
 * Tells whether a file extension names an image or a video, gated by remote config switches. Each
 * public check first reads its switches, then passes a fixed extension list to matchesAnyPattern.
 * That method compares the lowercased input with each entry as a whole-string, case-insensitive
 * regex.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;

import java.util.Locale;
import java.util.regex.Pattern;

public class MediaTypeChecker
{
  private static final String[] imageExtensions = { "bmp", "png", "jpg", "jpeg", "webp", "ico", "tiff", "tif", "tga" };
  private static final String[] imageExtensionsWithGif = { "bmp", "png", "jpg", "jpeg", "webp", "ico", "tiff", "tif", "tga", "gif" };
  private static final String[] videoExtensions = { "3gp", "asf", "avi", "dat", "dv", "flv", "f4v", "m2t", "m3u8", "m4v", "mj2", "mjpeg", "mkv", "mov", "mp4", "mpe", "mpg", "mpeg", "mts", "qt", "rm", "rmvb", "ts", "vob", "wmv", "webm" };
  
  /**
   * A "*" in an entry becomes ".*", and other regex characters are left as they are. An entry must
   * match the whole input, so "PNG" matches png but "photo.png" matches no entry in these lists.
   * Empty input, or a null or empty list, gives false.
   */
  private static boolean matchesAnyPattern(String paramString, String[] paramArrayOfString)
  {
    boolean bool = true;
    if ((TextUtils.isEmpty(paramString)) || (paramArrayOfString == null) || (paramArrayOfString.length == 0)) {
      return false;
    }
    paramString = paramString.toLowerCase(Locale.getDefault());
    int i = 0;
    while (i < paramArrayOfString.length)
    {
      if ((!TextUtils.isEmpty(paramArrayOfString[i])) && (Pattern.compile(paramArrayOfString[i].replaceAll("\\*", "\\.\\*"), Pattern.CASE_INSENSITIVE).matcher(paramString).matches())) {
        return bool;
      }
      i += 1;
    }
    return false;
  }
  
  public static boolean isImageFile(String paramString)
  {
    Object localObject = ContactInterface.getInterfaceImpl();
    // Images are never recognised unless the space_bubble_image_enable switch is on.
    if (!((ContactInterface)localObject).getConfigSwitch("space_bubble_image_enable", false)) {
      return false;
    }
    localObject = imageExtensions;
    // gif joins the list when this config holds, and the config defaults to true.
    if (ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.SPACE_BUBBLE_GIF_ENABLE, true)) {
      localObject = imageExtensionsWithGif;
    }
    return matchesAnyPattern(paramString, (String[])localObject);
  }
  
  public static boolean isVideoFile(String paramString)
  {
    ContactInterface localContactInterface = ContactInterface.getInterfaceImpl();
    // Both switches must be on, and each defaults to off.
    if ((!localContactInterface.getConfigSwitch("cspace_video_preview_online_enable", false)) || (!localContactInterface.getConfigSwitch("space_bubble_video_enable", false))) {
      return false;
    }
    return matchesAnyPattern(paramString, videoExtensions);
  }
}
