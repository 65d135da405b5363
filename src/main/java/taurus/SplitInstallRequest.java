package taurus;

/** The modules one install asks for; made with {@link #newBuilder()} and its Builder. */
public class SplitInstallRequest {

    private final com.google.android.play.core.splitinstall.SplitInstallRequest request;

    private SplitInstallRequest(com.google.android.play.core.splitinstall.SplitInstallRequest request) {
        this.request = request;
    }

    /** The library's request. */
    com.google.android.play.core.splitinstall.SplitInstallRequest getRequest() {
        return request;
    }

    /** A new builder. */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final com.google.android.play.core.splitinstall.SplitInstallRequest.Builder builder =
                com.google.android.play.core.splitinstall.SplitInstallRequest.newBuilder();

        /** Adds a module to install. */
        public Builder addModule(String moduleName) {
            builder.addModule(moduleName);
            return this;
        }

        /** The request. */
        public SplitInstallRequest build() {
            return new SplitInstallRequest(builder.build());
        }
    }
}
