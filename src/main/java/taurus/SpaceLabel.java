package taurus;

/**
 * 空间标签
 */
public final class SpaceLabel {
    
    /**
     * 标签对应的key值
     */
    public String key;
    
    /**
     * 标签显示的文案
     */
    public String value;
}
