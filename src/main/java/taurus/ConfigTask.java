/*
 * Event with a name that reports thread mode 1 to its dispatcher.
 */
package taurus;

public class ConfigTask implements Event2 {
    private String name;

    public String getName() {
        return this.name;
    }

    @Override
    public int getThreadMode() {
        return 1;
    }
}
