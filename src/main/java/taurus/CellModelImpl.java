/*
 * Keeps each CellModel value in its own field. Each getter returns exactly what the matching
 * setter stored, with no checks, copies or change notices. Strings and the indicator start null,
 * the image resources start at 0, and both flags start false.
 */
package taurus;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

/**
 * The cell model as a plain holder of its values.
 */
public class CellModelImpl implements CellModel {

    private String title;
    private String subTitle;
    private String tips;
    private String content;
    /**
     * A resource and a url can both be set for the same side; nothing in this class picks between
     * them.
     */
    private int leftImageRes;
    private String leftImageUrl;
    private int rightImageRes;
    private String rightImageUrl;
    /**
     * The indicator is kept by reference, so later changes made to that object show through
     * getIndicator.
     */
    private UnreadIndicator indicator;
    private boolean checked;
    /**
     * visible starts false, like checked, so a new cell counts as hidden until setVisible(true) is
     * called.
     */
    private boolean visible;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getLeftImageRes() {
        return leftImageRes;
    }

    @Override
    public void setLeftImageRes(int leftImageRes) {
        this.leftImageRes = leftImageRes;
    }

    @Override
    public String getLeftImageUrl() {
        return leftImageUrl;
    }

    @Override
    public void setLeftImageUrl(String leftImageUrl) {
        this.leftImageUrl = leftImageUrl;
    }

    @Override
    public int getRightImageRes() {
        return rightImageRes;
    }

    @Override
    public void setRightImageRes(int rightImageRes) {
        this.rightImageRes = rightImageRes;
    }

    @Override
    public String getRightImageUrl() {
        return rightImageUrl;
    }

    @Override
    public void setRightImageUrl(String rightImageUrl) {
        this.rightImageUrl = rightImageUrl;
    }

    @Override
    public UnreadIndicator getIndicator() {
        return indicator;
    }

    @Override
    public void setIndicator(UnreadIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
