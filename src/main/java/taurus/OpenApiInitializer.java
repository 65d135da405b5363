/*
 * Declares one no-argument, no-result initialization hook for implementers.
 */
package taurus;

public interface OpenApiInitializer {
    /**
     * 初始化
     */
    public void initialize();
}
