/*
 * Reads the "voice_translate_open" local extra of a message: "1" means on and "0" means off.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;

public class VoiceTranslateUtils {

    public static boolean isVoiceTranslateOn(Message message) {
        if (message == null) {
            return false;
        }
        Map<String, String> map = message.localExtras();
        if (map != null) {
            return "1".equals(map.get("voice_translate_open"));
        }
        return false;
    }

    /**
     * A missing key, map or message makes both checks false, so not being on does not mean being
     * off.
     */
    public static boolean isVoiceTranslateOff(Message message) {
        if (message == null) {
            return false;
        }
        Map<String, String> map = message.localExtras();
        if (map != null) {
            return "0".equals(map.get("voice_translate_open"));
        }
        return false;
    }
}
