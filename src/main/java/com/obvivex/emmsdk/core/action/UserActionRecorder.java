package com.obvivex.emmsdk.core.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's recent actions while recording is on (the device policy may turn the upload of
 * user actions off); UserActionUploadTask sends them to the server.
 */
public class UserActionRecorder {

    private static final int MAX_ACTIONS = 500;

    private static final UserActionRecorder INSTANCE = new UserActionRecorder();

    private final List<UserAction> actions = new ArrayList<UserAction>();
    private boolean recording = true;

    public static UserActionRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void startRecording() {
        recording = true;
    }

    /** Stops recording and drops what was recorded. */
    public synchronized void stopRecording() {
        recording = false;
        actions.clear();
    }

    /** Adds an action while recording; the oldest goes when the list is full. */
    public synchronized void record(String action, String detail) {
        if (!recording) {
            return;
        }
        if (actions.size() >= MAX_ACTIONS) {
            actions.remove(0);
        }
        actions.add(new UserAction(action, detail, System.currentTimeMillis()));
    }

    /** A copy of the recorded actions, oldest first. */
    public synchronized List<UserAction> getActions() {
        return new ArrayList<UserAction>(actions);
    }

    public static class UserAction {
        public final String action;
        public final String detail;
        public final long time;

        public UserAction(String action, String detail, long time) {
            this.action = action;
            this.detail = detail;
            this.time = time;
        }
    }
}
