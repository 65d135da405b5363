package taurus;

/**
 * 具有显示逻辑和界面内容的视图层
 */
public interface MvpView {
}
