package taurus;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Hands out the movement method that message texts use, so the link spans set on them react to
 * taps. Every form returns the same shared instance.
 */
public class LinkMovementProvider {

    public static MovementMethod create() {
        return LinkMovementMethod.getInstance();
    }

    public static MovementMethod getInstance() {
        return create();
    }

    public static MovementMethod getMovementMethod() {
        return create();
    }

    public static MovementMethod get() {
        return create();
    }
}
