package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;
import java.util.List;

/**
 * A reminder the server pushes to show as a float or a popup: a coloured title line, a summary,
 * text and buttons.
 */
public class CommonRemindModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    /** Colour of the title line, "#RRGGBB" or "RRGGBB"; empty for the default. */
    public String color;
    public String summary;
    public String content;
    public List<AlertButtonModel> buttons;
}
