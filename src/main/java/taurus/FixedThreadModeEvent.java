/*
 * Event carrying an integer type, whose getThreadMode always reports mode 2 regardless of that
 * type.
 */
package taurus;

/**
 * 指定线程模式的事件
 */
public class FixedThreadModeEvent implements Event2 {

    private int type;

    public FixedThreadModeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }

}
