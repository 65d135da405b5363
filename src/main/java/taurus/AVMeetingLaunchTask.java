/*
 * Starts one meeting module in the main process. It prefers the first module when that module
 * reports itself available, and falls back to the second; when neither is available nothing
 * starts.
 */
package taurus;

import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface;
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface;

public class AVMeetingLaunchTask extends AlphaTask {

    public AVMeetingLaunchTask() {
        super("AVMeeting");
    }

    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // Only one branch runs, so the fallback module is never started alongside the first.
        if (MeetingModuleInterface.isModuleAvailable()) {
            TaurusLogger.error(AVMeetingLaunchTask.class.getName(), "AVMeeting", "use av meeting");
            MeetingModuleInterface.startActivator();
        } else if (DTMeetingModuleInterface.isAvailable()) {
            TaurusLogger.error(AVMeetingLaunchTask.class.getName(), "AVMeeting", "use dtmeeting");
            DTMeetingModuleInterface.getModule().start();
        }
    }
}
