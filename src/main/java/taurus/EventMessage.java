/*
 * Event that carries an integer code and an optional text. getThreadMode always returns 2, which
 * matches the initial value of MODE_SECOND.
 */
package taurus;

/**
 * 通用的消息传递类
 */
public class EventMessage  implements Event2 {
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    private int code;
    private String text;

    private static int defaultCode =0;

    public EventMessage(int code) {
        this.code = code;
        // The one-argument form stores an empty string, so events built this way never return null
        // from getText.
        this.text = "";
    }

    public EventMessage(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
