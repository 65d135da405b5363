// Stand-in for the Play Core split-install request (not served by a registry).
package taurus;

import java.util.ArrayList;
import java.util.List;

/** The modules one install asks for; made with {@link #a()} and its Builder. */
public class SplitInstallRequest {

    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = moduleNames;
    }

    public List<String> getModuleNames() {
        return new ArrayList<String>(moduleNames);
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> moduleNames = new ArrayList<String>();

        /** Adds a module to install. */
        public Builder a(String moduleName) {
            if (moduleName != null && !moduleNames.contains(moduleName)) {
                moduleNames.add(moduleName);
            }
            return this;
        }

        /** The request. */
        public SplitInstallRequest a() {
            return new SplitInstallRequest(new ArrayList<String>(moduleNames));
        }
    }
}
