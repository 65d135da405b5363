package taurus;

/**
 * CoMap事件监听接口
 *
 */
public interface CoMapListener {
}
