/*
 * Holds the RGB and alpha values taken from an image for a theme; toModel copies both into a
 * CreateChatThemeModel and returns null for a null input.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.theme.idl.model.CreateChatThemeModel;

/**
 * 图片文件取色对象
 *
 */
public class ChatThemeColor {
    /**
     * rgb value
     */
    public int rgbValue;
    /**
     * alpha value
     */
    public int alphaValue;

    public static CreateChatThemeModel toModel(ChatThemeColor object) {
        if (object == null) {
            return null;
        }

        CreateChatThemeModel model = new CreateChatThemeModel();
        model.rgbValue = object.rgbValue;
        model.alphaValue = object.alphaValue;
        return model;
    }
}
