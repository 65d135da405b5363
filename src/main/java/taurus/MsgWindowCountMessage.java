package taurus;

/**
 * The unread count of the message window, posted by ImActivator when the "messageWindow" box
 * reports its count.
 */
public class MsgWindowCountMessage implements Event2 {

    private int mCount;

    public MsgWindowCountMessage(int count) {
        mCount = count;
    }

    public int getmCount() {
        return mCount;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
