/*
 * One finish method per lifecycle message kind; CrashBandage routes message codes to them.
 */
package taurus;

import android.os.Message;

public interface ActivityMessageFinisher {

    void finishLaunchActivity(Message msg);

    void finishResumeActivity(Message msg);

    void finishPauseActivity(Message msg);

    void finishStopActivity(Message msg);
}
