/*
 * Receives the numbered events that AVCore posts through postMessage and, on the Handler's looper
 * thread, hands each one to the listeners and callbacks kept in this object's fields. Each message
 * first passes through up to two optional MessageFilter hooks, and either one can consume it. The
 * `what` code then picks a case, which reads arg1, arg2 and obj in its own way. Several cases look
 * up or update the IAVSession held by core before they notify anyone, and the call-end and
 * unhandled-receive paths call back into core once listeners have run.
 */
package taurus;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.internal.channel.RequestCallback;
import com.alibaba.wukong.openav.internal.channel.model.PostDataModel;
import com.alibaba.wukong.openav.internal.engine.AVCore;
import com.taobao.conf.TBConfController;

import java.util.Iterator;
import java.util.Queue;

/**
 * 事件中心。主要整理AVCore产生的消息，返回给对应的保存的listener
 *
 */
public class AVEventHandler extends Handler {

    /**
     * Engine that sessions are looked up in and that is called back after hang-up and after
     * unhandled receive events.
     */
    protected AVCore core;
    protected TBConfController confController;
    protected CallReadyListener readyListener;

    /**
     * Listener queues are walked in iteration order on every dispatch. Null entries are skipped,
     * and a null queue means nobody is notified for that event.
     */
    private Queue<IAVService.d> callListeners;
    private Queue<IAVService.c> messageListeners;
    /**
     * Single listener, not a queue. Case 15 logs a warning and stops when it is null.
     */
    private IAVService.f comingCallListener;
    private Queue<IAVService.b> receiveHandlers;
    private Queue<IAVService.e> audioListeners;
    private Queue<IAVService.i> statsListeners;

    // Handler.Callback would shadow a plain import here
    private com.alibaba.wukong.Callback<String> registerCallback;
    private ResultCallbacks.StringCallback sessionCallback;

    /**
     * Consulted before secondaryFilter. When either returns true, the message is treated as
     * consumed and no case runs.
     */
    private MessageFilter primaryFilter;
    private MessageFilter secondaryFilter;

    /**
     * Wraps the four values in a pooled Message and enqueues it, so handling happens later on this
     * Handler's thread rather than inside the caller. Always returns 0, whether or not the enqueue
     * succeeded.
     */
    public int postMessage(int what, int arg1, int arg2, Object obj) {
        Message msg;
        msg = obtainMessage(what, arg1, arg2, obj);
        sendMessage(msg);
        return 0;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (primaryFilter != null && primaryFilter.filter(msg)) {
            return;
        }
        if (secondaryFilter != null && secondaryFilter.filter(msg)) {
            return;
        }
        Queue queue;
        // Shared across cases. Case 11 uses it to record that a handler consumed the event, and
        // case 3 uses it for the arg2 > 0 test.
        boolean flag = false;
        switch (msg.what) {
            // Unknown codes are dropped without logging or any listener call.
            default:
                return;

            case 10: {
                int arg1 = msg.arg1;
                int arg2 = msg.arg2;
                queue = messageListeners;
                if (queue != null) {
                    for (Iterator iterator = queue.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.a(arg1, arg2);
                    }

                }
                break;
            }

            case 11: {
                if (receiveHandlers != null) {
                    int code = msg.arg1;
                    Object obj = msg.obj;
                    Object received = null;
                    // An obj that is already an IAVService.a_2 is passed on as is. Any other obj
                    // is wrapped together with arg1 via its toString().
                    if (obj instanceof IAVService.a_2) {
                        received = (IAVService.a_2) msg.obj;
                    } else {
                        received = new IAVService.a_2(code, msg.obj.toString());
                    }
                    Queue handlers = receiveHandlers;
                    Iterator iterator = handlers.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        IAVService.b handler = (IAVService.b) iterator.next();
                        if (handler != null) {
                            flag = handler.a(((IAVService.a_2) (received)));
                            // The first handler that returns true stops the walk, so later
                            // handlers never see the event.
                            if (flag)
                                break;
                        }
                    } while (true);
                }
                // core.c() runs when no handler returned true, and also when receiveHandlers is
                // null, because flag then stays false.
                if (!flag)
                    core.c();
                break;
            }

            case 1: {
                IAVSession source = (IAVSession) msg.obj;
                if (source == null) {
                    return;
                }
                // The posted session only carries lookup data. The session that core.b returns is
                // the one updated and reported, and the event is dropped silently when there is
                // none.
                IAVSession session = core.b(source.a());
                if (session == null) {
                    return;
                }
                session.c(source.e());
                // For these exact Build.MODEL strings only, the microphone is muted and then
                // unmuted straight away before listeners run. Matching is exact and
                // case-sensitive.
                if (Build.MODEL.equals("MI 2S") || Build.MODEL.equals("MI 2SC") || Build.MODEL.equals("MI 2A") || Build.MODEL.equals("M351")) {
                    VoipLog.debug("AVEventCenter", "xiaomi mute");
                    confController.setMicMute(true);
                    confController.setMicMute(false);
                }
                VoipLog.debug("--onMediaStart callback");
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.b(session.e());
                    }

                }
                break;
            }

            case 15: {
                VoipLog.debug("--onCallComing callback");
                IAVSession source = (IAVSession) msg.obj;
                // When core.c returns a session, the posted source is merged into it. Otherwise
                // the source itself is reported.
                IAVSession session = core.c(source.a());
                if (session != null)
                    session.a(source);
                else
                    session = source;
                // sessionCallback and readyListener fire before the comingCallListener check, so
                // they still run when that listener is null.
                if (sessionCallback != null)
                    sessionCallback.onResult(session.a());
                if (readyListener != null)
                    readyListener.onCallReady();
                if (comingCallListener == null) {
                    VoipLog.warn("--mComingCallListener is null");
                    return;
                }
                comingCallListener.a(session.g(), session.a());
                break;
            }

            case 16: {
                IAVSession source = (IAVSession) msg.obj;
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.a(source.e());
                    }

                }
                break;
            }

            case 6: {
                VoipLog.debug("--onAnswer callback.");
                IAVSession source = (IAVSession) msg.obj;
                // Listeners get the negation of source.h() as the last argument, and the session
                // is read straight from msg.obj without any core lookup.
                boolean notRecording = !source.h();
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.a(source.e(), source.j(), source.g(), notRecording);
                    }

                }
                break;
            }

            case 7: {
                // Here obj is a String key rather than a session, and it is resolved through
                // core.b.
                String peerId = (String) msg.obj;
                IAVSession session = core.b(peerId);
                if (session == null) {
                    return;
                }
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.a(session.g());
                    }

                }
                break;
            }

            case 5: {
                VoipLog.debug("--onStartCallReady callback.");
                IAVSession source = (IAVSession) msg.obj;
                // Only the looked-up session is updated, but listeners are given the posted
                // source's e(), even when the lookup fails.
                IAVSession session = core.c(source.a());
                if (session != null)
                    session.c(source.e());
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null && source != null)
                            listener.c(source.e());
                    }

                }
                break;
            }

            case 3: {
                VoipLog.debug("--onReceiveRing callback.");
                // Any positive arg2 sets the flag. For example, arg2 = 1 gives true, while 0 or −3
                // gives false.
                if (msg.arg2 > 0)
                    flag = true;
                IAVSession source = (IAVSession) msg.obj;
                IAVSession session = core.b(source.a());
                if (session == null) {
                    VoipLog.error("--AVSession is Null.");
                    return;
                }
                session.d(source.i());
                String callId = source.e();
                // When the source's e() is non-empty and differs from the session's, the session
                // is flagged with a(true). An empty e() from the source never triggers this.
                if (!TextUtils.isEmpty(callId) && !callId.equals(session.e()))
                    session.a(true);
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.a(session.e(), session.i(), flag);
                    }

                }
                break;
            }

            case 2: {
                VoipLog.debug("--onHangup callback");
                IAVSession source = (IAVSession) msg.obj;
                IAVSession session = core.b(source.a());
                if (session == null) {
                    VoipLog.error("--AVSession is null.");
                    return;
                }
                // The session is marked HANGUP and its k()/l() values are copied before listeners
                // run, so listeners read the updated values. arg1 is passed through as the reason.
                session.a(IAVSession.AVCallState.HANGUP);
                session.e(source.k());
                session.f(source.l());
                int reason = msg.arg1;
                Queue listeners = callListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.d listener = (IAVService.d) iterator.next();
                        if (listener != null)
                            listener.a(session.e(), reason, session.k(), session.l());
                    }

                }
                // core.d and core.c run only after every call listener has returned.
                core.d(session.a());
                core.c();
                break;
            }

            case 9: {
                Queue listeners = messageListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.a((String) msg.obj, msg.arg2);
                    }

                }
                break;
            }

            case 8: {
                Queue listeners = messageListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.b((String) msg.obj, msg.arg2);
                    }

                }
                break;
            }

            case 107: {
                if (messageListeners != null) {
                    // Only obj is forwarded. arg1 and arg2 are ignored for this code.
                    String text = (String) msg.obj;
                    Iterator iterator = messageListeners.iterator();

                    while (iterator.hasNext()) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.a(text);
                    }
                }
                break;
            }

            case 20: {
                Queue listeners = messageListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.c((String) msg.obj, msg.arg2);
                    }

                }
                break;
            }

            case 21: {
                Queue listeners = messageListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.d((String) msg.obj, msg.arg2);
                    }

                }
                break;
            }

            case 22: {
                VoipLog.debug("--onRecNoMicWarning callback");
                if (audioListeners != null) {
                    int errCode = msg.arg1;
                    VoipLog.debug((new StringBuilder()).append("--onRecNoMicWarning errCode = ").append(errCode).toString());
                    Iterator iterator = audioListeners.iterator();
                    while (iterator.hasNext()) {
                        IAVService.e listener = (IAVService.e) iterator.next();
                        if (listener != null)
                            listener.a(errCode);
                    }
                }
                break;
            }

            case 23: {
                VoipLog.debug("--onDataRecvTimeout");
                if (audioListeners != null) {
                    int code = msg.arg1;
                    // A null obj becomes an empty detail string, so listeners never get null here.
                    // The same rule holds in cases 24 and 25.
                    String detail = "";
                    if (msg.obj != null)
                        detail = msg.obj.toString();
                    Queue listeners = audioListeners;
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        IAVService.e listener = (IAVService.e) iterator.next();
                        if (listener != null)
                            listener.a(code, detail);
                    }

                }
                break;
            }

            case 24: {
                VoipLog.debug("--onAbnormWarning");
                if (audioListeners != null) {
                    int code = msg.arg1;
                    String detail = "";
                    if (msg.obj != null)
                        detail = msg.obj.toString();
                    Queue listeners = audioListeners;
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        IAVService.e listener = (IAVService.e) iterator.next();
                        // Cases 23, 24 and 25 share their argument shape and differ only in which
                        // audio-listener method is called (a, b or c).
                        if (listener != null)
                            listener.b(code, detail);
                    }

                }
                break;
            }

            case 25: {
                VoipLog.debug("--onAbnormWarning");
                if (audioListeners != null) {
                    int code = msg.arg1;
                    String detail = "";
                    if (msg.obj != null)
                        detail = msg.obj.toString();
                    Queue listeners = audioListeners;
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        IAVService.e listener = (IAVService.e) iterator.next();
                        if (listener != null)
                            listener.c(code, detail);
                    }

                }
                break;
            }

            case 13: {
                if (registerCallback == null)
                    return;
                // arg1 is sent as decimal text. For example, arg1 = 42 gives "42".
                registerCallback.onSuccess(String.valueOf(msg.arg1));
                break;
            }

            case 14: {
                if (registerCallback == null)
                    return;
                registerCallback.onException(String.valueOf(msg.arg1), "registerUser failed");
                break;
            }

            case 26: {
                VoipLog.debug("--onStatsEvent");
                // Any other obj type is ignored, and then neither the stats listeners nor the
                // upload happen.
                if (msg.obj != null && (msg.obj instanceof AVCore.a_2)) {
                    AVCore.a_2 stateinfo = (AVCore.a_2) msg.obj;
                    Queue listeners = statsListeners;
                    if (listeners != null) {
                        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                            IAVService.i listener = (IAVService.i) iterator.next();
                            if (listener != null)
                                listener.a(stateinfo.a, stateinfo.b);
                        }

                    }
                    // Listeners are notified first. The same two values are then uploaded as a
                    // PostDataModel, and success or failure of the upload is only logged.
                    PostDataModel model = new PostDataModel();
                    model.type = stateinfo.a;
                    model.data = stateinfo.b;
                    VlogUploader.getInstance().postData(model, new RequestCallback() {

                        @Override
                        public void onLoadSuccess(Object result) {
                            // Casts the result to String, so the uploader is expected to deliver a
                            // String here.
                            onPostSuccess((String) result);
                        }

                        public void onPostSuccess(String result) {
                            VoipLog.debug("--onStatsEvent success");
                        }

                        @Override
                        public void onException(String code, String message, Throwable cause) {
                            VoipLog.debug("--onStatsEvent fail");
                        }
                    });
                }
                break;
            }

            case 27: {
                VoipLog.debug("--onCallInfo");
                // The event is forwarded only when obj is a non-empty String and core.a returns
                // non-null for it.
                if (!(msg.obj instanceof String))
                    return;
                String callInfo = (String) msg.obj;
                if (TextUtils.isEmpty(callInfo))
                    return;
                if (core.a(callInfo) == null)
                    return;
                Queue listeners = messageListeners;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        IAVService.c listener = (IAVService.c) iterator.next();
                        if (listener != null)
                            listener.a(callInfo, com.alibaba.wukong.openav.external.IAVService.AVPhoneState.ofIntValue(msg.arg2));
                    }

                }
                break;
            }
        }
    }

    /**
     * Hook installed as primaryFilter or secondaryFilter. Returning true stops handleMessage
     * before any listener is called.
     */
    public static interface MessageFilter {

        public abstract boolean filter(Message message);
    }
}
