package taurus;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.List;

/**
 * One tab of the emotion panel: how its page is laid out, the icon and title of its tab, the
 * package it shows (null for the built-in groups) and its emotions.
 */
public class EmotionConfig {
    /** Layout of the page, such as 4 for a grid of pictures and 7 for the built-in emotions. */
    public int layoutType;
    public int spanCount;
    /** Count of action items the page starts with (such as the "add" cell). */
    public int count;
    /** 1 built-in emotions, 2 favourites, 3 an installed package. */
    public int groupType;
    public int iconResId;
    public String iconPath;
    /** Spoken description and title of the tab. */
    public String title;
    public Long packageId;
    public int columnCount;
    public int rowCount;
    public int packageType;
    /** 1 shows the emotions as a list of rows; other values show a vertical grid. */
    public int displayType;
    public List<EmotionGridView.EmotionGridItemModel> items;
}
