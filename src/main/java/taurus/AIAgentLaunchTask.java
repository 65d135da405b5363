/*
 * Starts the AI agent activator with no arguments, only in the main process, whose name contains
 * no colon.
 */
package taurus;

import com.alibaba.taurus.ai.agent.kit.AIAgentActivator;

public class AIAgentLaunchTask extends AlphaTask {

    public AIAgentLaunchTask() {
        super("AIAgent");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new AIAgentActivator().start(null);
    }
}
