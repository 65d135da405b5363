package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.Response;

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
}
