package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;

/**
 * A Pillar request whose operation is chosen by a builder method before it is executed; with none
 * chosen, executeRequest returns null, as H5AppRequest does.
 */
public class FlowRequest extends PillarRequest {
    protected ResponseSupplier responseHandler;

    public FlowRequest(Pillar pillar) {
        super(pillar);
    }

    @Override
    protected Response executeRequest() {
        return responseHandler != null ? responseHandler.fetch() : null;
    }

    /** Checks the state of the current user (uid, umid, token, tenant) with the key service. */
    public FlowRequest checkUserStatus() {
        responseHandler = () -> statusResponse(KeyManager2.checkUserStatus());
        return this;
    }

    /** Queries the state of the keys held on this device. */
    public FlowRequest queryKeyStatus() {
        responseHandler = () -> statusResponse(KeyManager2.queryKeyStatus());
        return this;
    }

    /** Activates the current user: the auth round trip with the key service. */
    public FlowRequest requestAuth() {
        responseHandler = KeyManager2::requestAuth;
        return this;
    }

    /** Negotiates the channel key of the current user. */
    public FlowRequest applyChannelKey() {
        responseHandler = KeyManager2::applyChannelKey;
        return this;
    }

    /** Applies for the group key of the conversation sessionId. */
    public FlowRequest applyGroupKey(String sessionId) {
        responseHandler = () -> KeyManager2.applyGroupKey(sessionId);
        return this;
    }

    /** A status code as a Response: failure carries the code's description, success an empty body. */
    private static Response statusResponse(int code) {
        if (code != 0) {
            return new Response(code, ResultCodes.describeResult(code).getBytes());
        }
        return new Response(code, "".getBytes());
    }
}
