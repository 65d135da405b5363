package taurus;

public interface Skinnable {
    /**
     * 渲染皮肤
     */
    void renderSkin();

    /**
     * 是否需要监听皮肤变更
     * @return true：监听，false：不监听
     */
    boolean isSupportSkin();
}
