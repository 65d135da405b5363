package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;

/**
 * Reads the default group announcement styles. The styles are served in the config as one JSON
 * object whose keys are the template ids ("101" the chat banner, "102" the announcement message) and
 * whose values are the style objects.
 */
public class AnnouncementTemplateParser {

    static final String CONFIG_KEY = "group_announcement_templates";

    private static final AnnouncementTemplateParser INSTANCE = new AnnouncementTemplateParser();

    private AnnouncementTemplateParser() {
    }

    public static AnnouncementTemplateParser getInstance() {
        return INSTANCE;
    }

    /** The style of the template id as the given class; null when the config has none. */
    public <T> T parseTemplate(String templateId, Class<T> clazz) {
        if (TextUtils.isEmpty(templateId) || clazz == null) {
            return null;
        }
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return null;
        }
        JSONObject templates = JsonUtils.parseObject(configService.getString(CONFIG_KEY, null));
        if (templates == null) {
            return null;
        }
        String style = templates.getString(templateId);
        return JsonUtils.parseObject(style, clazz);
    }
}
