/*
 * Base for listeners bound to one command name, which is fixed at construction and handed KeyValue
 * commands.
 */
package taurus;

import com.alibaba.wukong.WKListener;

/**
 * Client command listener.
 *
 */
public abstract class CommandListener implements WKListener {
    private String name;

    public CommandListener(String name) {
        // A null name is rejected here, so getName never returns null.
        if (name == null) {
            throw new NullPointerException("command name is null");
        }

        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onCommand(KeyValue command);
}
