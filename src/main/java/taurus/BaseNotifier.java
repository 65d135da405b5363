/*
 * Abstract base holding one optional callback listener and a shared, mutable static version
 * number.
 */
package taurus;

public abstract class BaseNotifier {

    public static int version = 1;
    private Callback2 listener;

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public void setListener(Callback2 listener) {
        this.listener=listener;
    }

    public interface Callback2 {

    }
}
