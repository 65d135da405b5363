/*
 * Fixed arrow settings: the offset comes from DimenSizes.dimen4, and the index is 0, which
 * setArrowVisibility treats as the left up arrow.
 */
package taurus;

/**
 * 默认的箭头配置
 */
public class DefaultArrowConfig implements ArrowConfig {

    private static final int ARROW_OFFSET = DimenSizes.dimen4;
    @Override
    public float getArrowOffset() {
        return ARROW_OFFSET;
    }

    @Override
    public int getArrowIndex() {
        return 0;
    }
}
