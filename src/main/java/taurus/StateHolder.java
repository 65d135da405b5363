package taurus;

/**
 * 通知异步传值
 * 
 */
public class StateHolder {
    // 值
    public Object value;
    // 是否启用
    public boolean enabled = false;
}
