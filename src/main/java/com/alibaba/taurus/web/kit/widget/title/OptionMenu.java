/*
 * Holds the data for one title-bar option menu entry: display text, an icon type key, an image
 * URL, a base64 icon, an id and a title. It also holds a static table that maps icon type strings
 * to a pair of string resource ids, the icon-font glyph first and its label second. OptionMenuItem
 * reads these fields to decide what to draw.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import taurus.ResourceIds11;

/**
 * @description: tiny option menu
 */
public class OptionMenu {

    /**
     * Source retention means the annotation itself is dropped at compile time; its String members
     * are implicitly public static final constants used as keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
        String USER = "user";  // 用户
        String FILTER = "filter";  // 过滤
        String SEARCH = "search";  // 搜索
        String ADD = "add";  // 添加
        String SETTINGS = "settings";  // 设置
        String SCAN = "scan";  // 扫描
        String INFO = "info";  // 信息
        String HELP = "help";  // 帮助
        String LOCATE = "locate";  // 定位
        String MORE = "more";  // 更多
        /**
         * iconMap below has no entry for this key, so a menu with this icon type gets no local
         * icon from the table.
         */
        String SHARE = "share"; // 分享
        String MAIL = "mail"; // 邮件
    }

    /**
     * Built with double-brace initialisation, which creates an anonymous HashMap subclass. Keys
     * are the exact lowercase strings above and lookups are case sensitive. In each pair, first is
     * the string resource holding the icon-font glyph and second is the label resource. The map is
     * public and mutable.
     */
    public static final Map<String, Pair<Integer, Integer>> iconMap = new HashMap<String, Pair<Integer, Integer>>() {
        {
            put(IconType.USER,
                Pair.create(ResourceIds11.StringIds.taurus_icon_user_line,
                    ResourceIds11.StringIds.web_title_text_user));
            put(IconType.FILTER,
                Pair.create(ResourceIds11.StringIds.taurus_icon_filter_line,
                    ResourceIds11.StringIds.web_title_text_filter));
            put(IconType.SEARCH,
                Pair.create(ResourceIds11.StringIds.taurus_icon_search,
                    ResourceIds11.StringIds.web_title_text_search));
            put(IconType.ADD,
                Pair.create(ResourceIds11.StringIds.taurus_icon_add,
                    ResourceIds11.StringIds.web_title_text_add));
            put(IconType.SETTINGS,
                Pair.create(ResourceIds11.StringIds.taurus_icon_setting,
                    ResourceIds11.StringIds.web_title_text_settings));
            put(IconType.SCAN,
                Pair.create(ResourceIds11.StringIds.taurus_icon_scan,
                    ResourceIds11.StringIds.web_title_text_scan));
            put(IconType.INFO,
                Pair.create(ResourceIds11.StringIds.taurus_icon_info_circle,
                    ResourceIds11.StringIds.web_title_text_info));
            put(IconType.HELP,
                Pair.create(ResourceIds11.StringIds.taurus_icon_question_circle_line,
                    ResourceIds11.StringIds.web_title_text_help));
            put(IconType.LOCATE,
                Pair.create(ResourceIds11.StringIds.taurus_icon_location_line,
                    ResourceIds11.StringIds.web_title_text_locate));
            put(IconType.MORE,
                Pair.create(ResourceIds11.StringIds.taurus_icon_more_line,
                    ResourceIds11.StringIds.web_title_text_more));
            put(IconType.MAIL,
                Pair.create(ResourceIds11.StringIds.taurus_icon_dmail,
                    ResourceIds11.StringIds.web_title_text_mail));
        }
    };

    /**
     * To show a local icon, this must equal one of the iconMap keys.
     */
    private String iconType; // icon 的类型
    private String title;
    /**
     * When not empty, this wins over every icon field in OptionMenuItem.
     */
    private String text;  // 展示的文本
    /**
     * Used only when the text is empty and the icon type does not resolve through iconMap.
     */
    private String imageUrl;  // 展示的图标 url
    private String id;
    /**
     * Decoded to a bitmap and tinted in OptionMenuItem when the text, icon type and image URL all
     * yield nothing.
     */
    private String base64Icon; // base64格式的icon

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconType() {
        return iconType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getBase64Icon() {
        return base64Icon;
    }

    public void setBase64Icon(String base64Icon) {
        this.base64Icon = base64Icon;
    }
}
