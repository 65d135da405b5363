/*
 * Keeps the Pillar instance and builds a new request object bound to it on every getter call. The
 * controller passed in is initialized once in the constructor and not stored.
 */
package taurus;

import com.melnorix.pillar.Pillar;
import com.melnorix.pillar.business.H5AppRequest;

public class ModuleFactory {
    private Pillar pillar;

    public ModuleFactory(Pillar pillar, PillarController pillarController) {
        this.pillar = pillar;
        pillarController.initialize();
    }

    public CipherRequest getKeyApi() {
        return new CipherRequest(pillar);
    }

    public FlowRequest getSessionApi() {
        return new FlowRequest(pillar);
    }

    public FoundationRequest getGroupApi() {
        return new FoundationRequest(pillar);
    }

    public H5AppRequest getH5AppRequest() {
        return new H5AppRequest(pillar);
    }
}
