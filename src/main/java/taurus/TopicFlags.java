package taurus;

/**
 * Mutable static switches; weexEnabled gates the weex reply bar in TopicInteractionPresenter.
 */
public class TopicFlags {
    public static boolean weexEnabled = true; // 是否使用 weex 的快捷回复
    public static boolean enabled = true;

}
