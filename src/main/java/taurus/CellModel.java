package taurus;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

/**
 * What a cell of the UI dictionary shows: its texts, its left and right images (a resource or a
 * url), its unread mark, its checked state and whether it is visible.
 */
public interface CellModel {

    String getTitle();

    void setTitle(String title);

    String getSubTitle();

    void setSubTitle(String subTitle);

    String getTips();

    void setTips(String tips);

    String getContent();

    void setContent(String content);

    int getLeftImageRes();

    void setLeftImageRes(int leftImageRes);

    String getLeftImageUrl();

    void setLeftImageUrl(String leftImageUrl);

    int getRightImageRes();

    void setRightImageRes(int rightImageRes);

    String getRightImageUrl();

    void setRightImageUrl(String rightImageUrl);

    UnreadIndicator getIndicator();

    void setIndicator(UnreadIndicator indicator);

    boolean isChecked();

    void setChecked(boolean checked);

    boolean isVisible();

    void setVisible(boolean visible);
}
