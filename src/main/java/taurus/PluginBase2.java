package taurus;

/**
 * 插件的抽象基类
 */
public abstract class PluginBase2 implements Plugin2 {
}
