package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;
import com.melnorix.pillar.business.PillarNative;

/**
 * A Pillar request whose operation is chosen by a builder method before it is executed; with none
 * chosen, executeRequest returns null, as H5AppRequest does.
 */
public class FoundationRequest extends PillarRequest {
    protected ResponseSupplier responseHandler;

    public FoundationRequest(Pillar pillar) {
        super(pillar);
    }

    @Override
    protected Response executeRequest() {
        return responseHandler != null ? responseHandler.fetch() : null;
    }

    /** The hash of data under the algorithm algType (32: SM3). */
    public FoundationRequest calculateHash(int algType, byte[] data) {
        responseHandler = () -> PillarNative.calculateHash(algType, data);
        return this;
    }

    /** Verifies the mac of the first len bytes of the file at path. */
    public FoundationRequest macSegmentVerify(String path, int len, byte[] mac) {
        responseHandler = () -> PillarNative.macSegmentVerify(getRequestId(), path, len, mac);
        return this;
    }
}
