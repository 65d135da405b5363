// Stand-in for the AV call SDK's service interface (not served): the listener types that the
// call engine's event handler (taurus.AVEventHandler) tells, the received-message record and the
// phone state of a call-info event. Only the members the app uses.
package com.alibaba.wukong.openav.external;

public interface IAVService {

    /** A message received over the call's channel: its code and text. */
    class a_2 {
        public final int code;
        public final String content;

        public a_2(int code, String content) {
            this.code = code;
            this.content = content;
        }
    }

    /** Handles a received message; true claims it, so later handlers don't see it. */
    interface b {
        boolean a(a_2 received);
    }

    /** Channel messages and call info. */
    interface c {
        void a(int arg1, int arg2);

        void a(String text);

        void a(String peerId, int value);

        void b(String peerId, int value);

        void c(String peerId, int value);

        void d(String peerId, int value);

        void a(String callInfo, AVPhoneState state);
    }

    /** The course of a call. */
    interface d {
        /** Media started for the call. */
        void b(String callId);

        /** The call was set up. */
        void a(String callId);

        /** The call was answered. */
        void a(String callId, IAVSession.AVCallState state, boolean muted, boolean notRecording);

        /** The peer muted or unmuted. */
        void a(boolean muted);

        /** The call is ready to start. */
        void c(String callId);

        /** The peer's phone rings. */
        void a(String callId, String callerNumber, boolean flag);

        /** The call was hung up, with the reason. */
        void a(String callId, int reason, String callerName, String calleeName);
    }

    /** Audio warnings. */
    interface e {
        void a(int errCode);

        void a(int code, String detail);

        void b(int code, String detail);

        void c(int code, String detail);
    }

    /** An incoming call. */
    interface f {
        void a(boolean muted, String peerId);
    }

    /** Call statistics as the engine reports them. */
    interface i {
        void a(int type, String data);
    }

    /** The phone state that a call-info event carries, by its numeric value. */
    enum AVPhoneState {
        IDLE,
        RINGING,
        OFFHOOK;

        /** The state with the given value (its position); IDLE for an unknown value. */
        public static AVPhoneState ofIntValue(int value) {
            AVPhoneState[] states = values();
            return value >= 0 && value < states.length ? states[value] : IDLE;
        }
    }
}
