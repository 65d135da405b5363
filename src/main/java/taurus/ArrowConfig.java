package taurus;

/**
 * 箭头控制信息
 */
public interface ArrowConfig {

    /**
     * 箭头的偏移量
     */
    float getArrowOffset();

    /**
     * 箭头的序号
     */
    int getArrowIndex();
}
