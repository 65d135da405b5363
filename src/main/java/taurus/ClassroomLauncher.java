package taurus;

import android.content.Context;
import android.util.Log;

/**
 * Starts a live classroom. The classroom module registers its own implementation under this
 * class; without one, the request is only logged.
 */
public class ClassroomLauncher extends ServiceImpl {

    private static final String TAG = "ClassroomLauncher";

    public ClassroomLauncher() {
    }

    public ClassroomLauncher(boolean hasImpl) {
        super(hasImpl);
    }

    public static ClassroomLauncher getInstance() {
        return ServiceLocator.getInstance().getService(ClassroomLauncher.class);
    }

    /** Creates and opens a classroom with the params (title, conversation, callees, blackboard). */
    public void launch(Context context, CreateClassroomParams params) {
        Log.w(TAG, "no classroom module, launch not handled: " + params);
    }
}
