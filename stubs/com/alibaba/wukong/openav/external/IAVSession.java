// Stand-in for the AV call SDK's session interface (not served): the state of one call as the
// app's AVSessionImpl keeps it and AVEventHandler reads it. Only the members they use.
package com.alibaba.wukong.openav.external;

public interface IAVSession {

    /** Where a call stands. */
    enum AVCallState {
        IDLE,
        HANGUP
    }

    /** The business a call belongs to; none is named by the app, so a session's type stays unset. */
    enum AVCallBizType {
    }

    /** How the call's media is encrypted. */
    enum SRTPCryptoType {
        SRTP_CRYPTO_TYPE_NONE
    }

    /** Copies the state of source into this session and returns it. */
    IAVSession a(IAVSession source);

    /** Peer id. */
    String a();

    void a(String peerId);

    /** Local id. */
    String b();

    void b(String localId);

    /** Token. */
    String c();

    void c(String callId);

    /** Ticket. */
    String d();

    void d(String callerNumber);

    /** Call id. */
    String e();

    void e(String callerName);

    /** Whether it is a video call. */
    boolean f();

    void f(String calleeName);

    /** Whether the microphone is muted. */
    boolean g();

    void g(String sessionToken);

    /** Whether the call is recorded. */
    boolean h();

    /** Caller number. */
    String i();

    AVCallState j();

    /** Caller name. */
    String k();

    /** Callee name. */
    String l();

    /** Error code, an AVError.ErrorCode value. */
    int m();

    /** Session key. */
    String n();

    /** Session token. */
    String o();

    AVCallBizType p();

    SRTPCryptoType q();

    void a(AVCallState state);

    void a(boolean videoCall);

    void b(boolean muted);

    void c(boolean recording);

    void a(AVCallBizType bizType);

    void a(SRTPCryptoType cryptoType);
}
