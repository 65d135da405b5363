/*
 * Holds the state of one call behind the IAVSession accessor methods. Each getter returns its
 * field and each setter replaces it, with no validation. The copy method a(IAVSession) overwrites
 * this object's fields from another session in one step, and AVEventHandler uses it to merge an
 * incoming session into an existing one.
 */
package taurus;

import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession;

/**
 * IAVSession的实现，保存一次通话的状态数据
 *
 */
public class AVSessionImpl implements IAVSession {

    private String calleeName;
    private String callerName;
    private String callId;
    private boolean recording;
    private boolean muted;
    private boolean videoCall;
    private String peerId;
    private String localId;
    private String callerNumber;
    private String token;
    private String sessionToken;
    private String ticket;
    private AVCallState state;
    private AVCallBizType bizType;
    private SRTPCryptoType cryptoType;

    /**
     * Starts as the numeric value of AVError.ErrorCode.Err_NoErr. No setter changes it, so only
     * a(IAVSession) can.
     */
    private int errorCode;

    /**
     * The string fields start as "" and the state starts as IDLE. sessionKey, sessionToken and
     * bizType stay null, and the booleans stay false until set.
     */
    public AVSessionImpl() {
        callId = "";
        peerId = "";
        localId = "";
        callerNumber = "";
        callerName = "";
        calleeName = "";
        token = "";
        ticket = "";
        errorCode = AVError.ErrorCode.Err_NoErr.Value();
        state = AVCallState.IDLE;
        cryptoType = SRTPCryptoType.SRTP_CRYPTO_TYPE_NONE;
    }

    @Override
    public IAVSession a(IAVSession source) {
        if (source != null) {
            state = source.j();
            callId = source.e();
            peerId = source.a();
            localId = source.b();
            callerNumber = source.i();
            callerName = source.k();
            token = source.c();
            ticket = source.d();
            videoCall = source.f();
            muted = source.g();
            recording = source.h();
            errorCode = source.m();
            // sessionKey has no setter of its own, so this copy is the only place it changes.
            sessionKey = source.n();
            sessionToken = source.o();
            bizType = source.p();
            cryptoType = source.q();
        }
        return this;
    }

    @Override
    public String e() {
        return callId;
    }


    @Override
    public AVCallState j() {
        return state;
    }

    @Override
    public void a(AVCallState callState) {
        state = callState;
    }

    @Override
    public void e(String n) {
        callerName = n;
    }

    @Override
    public String k() {
        return callerName;
    }

    @Override
    public void f(String n) {
        calleeName = n;
    }

    @Override
    public String l() {
        return calleeName;
    }

    @Override
    public int m() {
        return errorCode;
    }

    @Override
    public String a() {
        return peerId;
    }

    @Override
    public void a(String id) {
        peerId = id;
    }

    @Override
    public boolean f() {
        return videoCall;
    }

    @Override
    public void a(boolean v) {
        videoCall = v;
    }


    @Override
    public boolean g() {
        return muted;
    }

    @Override
    public void b(boolean m) {
        muted = m;
    }

    @Override
    public boolean h() {
        return recording;
    }

    @Override
    public void c(boolean v) {
        recording = v;
    }

    @Override
    public String i() {
        return callerNumber;
    }

    @Override
    public void d(String n) {
        callerNumber = n;
    }

    @Override
    public void c(String id) {
        callId = id;
    }

    @Override
    public String c() {
        return token;
    }

    @Override
    public String d() {
        return ticket;
    }

    /**
     * Only ever assigned through a(IAVSession), and null until then.
     */
    private String sessionKey;

    @Override
    public String n() {
        return sessionKey;
    }

    @Override
    public void g(String token) {
        sessionToken = token;
    }

    @Override
    public String o() {
        return sessionToken;
    }

    @Override
    public String b() {
        return localId;
    }

    @Override
    public void b(String id) {
        localId = id;
    }

    @Override
    public AVCallBizType p() {
        return bizType;
    }

    @Override
    public void a(AVCallBizType b) {
        bizType = b;
    }

    @Override
    public SRTPCryptoType q() {
        return cryptoType;
    }

    @Override
    public void a(SRTPCryptoType c) {
        cryptoType = c;
    }

}
