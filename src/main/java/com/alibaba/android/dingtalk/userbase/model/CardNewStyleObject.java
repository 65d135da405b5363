package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * The look of a business name card: background colour, mask and image, the colours of its name,
 * title, contact and button blocks, the QR code colour and the organisation icon. Colours are
 * "#RRGGBB" / "#AARRGGBB" text, images are media ids; an unset value is null.
 */
public class CardNewStyleObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bgColor;
    public String bgMaskColor;
    public String bgMediaId;
    public String nameBlockColor;
    public String titleBlockColor;
    public String telBlockColor;
    public String btnBlockColor;
    public String qrColor;
    public String iconMediaId;

    /** The plain card: white background, dark name, grey title and contact lines, blue button. */
    public static CardNewStyleObject getDefaultObject() {
        CardNewStyleObject style = new CardNewStyleObject();
        style.bgColor = "#FFFFFF";
        style.nameBlockColor = "#191F25";
        style.titleBlockColor = "#5E6166";
        style.telBlockColor = "#5E6166";
        style.btnBlockColor = "#3296FA";
        style.qrColor = "#191F25";
        return style;
    }
}
