/*
 * Holds the callback type through which a refreshed list of message box items is delivered.
 */
package taurus;

import java.util.List;

public interface MessageBoxCallbacks {

    public interface RefreshCallback {
        void onRefresh(List<MessageBoxItem2> data);
    }
}
