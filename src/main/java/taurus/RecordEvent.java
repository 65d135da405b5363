/*
 * Event carrying a recording action string such as "ai.voiceToText.stopRecord", built by the touch
 * handler; getThreadMode returns the fixed value 2.
 */
package taurus;

public class RecordEvent implements Event2 {

    private String action;

    public RecordEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
