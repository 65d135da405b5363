package taurus;

import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * Fills a summary template from a message's extension: each "${key}" in the template becomes the
 * extension's value for that key. Keys the extension does not hold stay as they are.
 */
public class MessageExtraPropertiesUtils {

    private MessageExtraPropertiesUtils() {
    }

    public static String formatWithExtras(String template, Message message) {
        if (template == null || message == null) {
            return template;
        }
        Map<String, String> extras = message.extension();
        if (extras == null || extras.isEmpty()) {
            return template;
        }
        String result = template;
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result = result.replace("${" + entry.getKey() + "}", entry.getValue());
            }
        }
        return result;
    }
}
