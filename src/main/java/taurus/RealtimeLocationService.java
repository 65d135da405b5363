/*
 * Static bridge from client request objects to the remote RealtimeLocationIService. Each method
 * converts its request to the IDL model and passes the call to the service obtained from
 * ServiceFactory. Create and join wrap the caller's callback so that the returned
 * RealtimeLocationSession arrives as a LocationSession, while upload and leave use a Void
 * forwarding callback. A null request never reaches the service and is reported synchronously to
 * the callback with code "-1".
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.gis.idl.RealtimeLocationIService;
import com.alibaba.android.dingtalkim.chat.gis.idl.model.RealtimeLocationSession;
import com.laiwang.idl.client.ServiceFactory;

public class RealtimeLocationService {
    public static void createSession(SessionCreateRequest createModel,
                                     DataCallback2<LocationSession> callback) {
        // The error is raised on the calling thread before any remote call, and nothing is
        // reported if the callback is also null.
        if (createModel == null) {
            if (callback != null) {
                callback.onException("-1", " createModel is null.");
            }
            return;
        }
        // convertDo maps the raw service result; a null model becomes a null LocationSession,
        // which LocationShareManager's handlers log and ignore.
        ConvertingCallback convertingCallback = new ConvertingCallback(callback) {
            @Override
            public Object convertDo(Object data) {
                return convertSession((RealtimeLocationSession) data);
            }

            public LocationSession convertSession(
                    RealtimeLocationSession model) {
                return LocationSession.fromRemote(model);
            }
        };
        ServiceFactory.get(RealtimeLocationIService.class)
                .createRealtimeLocationSession(createModel.toModel(),
                convertingCallback);
    }

    public static void joinSession2(JoinSessionRequest userObject,
                                    DataCallback2<LocationSession> callback) {
        if (userObject == null) {
            if (callback != null) {
                callback.onException("-1", " userObject is null.");
            }
            return;
        }
        ConvertingCallback convertingCallback = new ConvertingCallback(callback) {
            @Override
            public Object convertDo(Object data) {
                return convertSession((RealtimeLocationSession) data);
            }

            public LocationSession convertSession(
                    RealtimeLocationSession model) {
                return LocationSession.fromRemote(model);
            }
        };
        ServiceFactory.get(RealtimeLocationIService.class).joinSession(
                userObject.toModel(), convertingCallback);
    }

    public static void uploadLocation(JoinSessionRequest userObject,
                                      DataCallback2<Void> callback) {
        if (userObject == null) {
            if (callback != null) {
                callback.onException("-1", " userObject is null.");
            }
            return;
        }
        // The empty anonymous subclass adds no behaviour of its own over ForwardingCallback.
        ForwardingCallback<Void> convertingCallback = new ForwardingCallback<Void>(
                callback) {
        };
        ServiceFactory.get(RealtimeLocationIService.class)
                .uploadCurrentLocation(userObject.toModel(), convertingCallback);
    }

    /**
     * Uses the same request shape as upload; only the remote method differs.
     */
    public static void leaveSession2(JoinSessionRequest userObject,
                                     DataCallback2<Void> callback) {
        if (userObject == null) {
            if (callback != null) {
                callback.onException("-1", " userObject is null.");
            }
            return;
        }
        ForwardingCallback<Void> convertingCallback = new ForwardingCallback<Void>(
                callback) {
        };
        ServiceFactory.get(RealtimeLocationIService.class).leaveSession(
                userObject.toModel(), convertingCallback);
    }
}
