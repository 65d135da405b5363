/*
 * Entry points for AI agents: gesture handling, launching by name, long-press agent names and a
 * guidance popup.
 */
package taurus;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface AIAgentService {

    TouchHandler getGestureHandler();

    void launchAgent(Context context, String agentName);

    List<String> getLongPressAgentNames();

    void showGuidance(String guidanceText, View anchorView);

}
