/*
 * An immutable holder of four media settings, filled through a Builder whose setters each store
 * one value and return the same builder for chaining. build() copies the builder's current values
 * into a new config, so setter calls made afterwards on that builder do not change configs already
 * built.
 */
package taurus;

/**
 * Where the image pipeline fetches media from: the normal, CDN and backup URL prefixes, and the
 * business name its requests carry. Built once with {@link Builder}.
 */
public class ImageConfig {

    private final String urlPrefix;
    private final String cdnPrefix;
    private final String backupPrefix;
    private final String bizName;

    /**
     * Copies the builder's fields as they are now; any value never set stays null, and its getter
     * returns null.
     */
    private ImageConfig(Builder builder) {
        this.urlPrefix = builder.urlPrefix;
        this.cdnPrefix = builder.cdnPrefix;
        this.backupPrefix = builder.backupPrefix;
        this.bizName = builder.bizName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public String getCdnPrefix() {
        return cdnPrefix;
    }

    public String getBackupPrefix() {
        return backupPrefix;
    }

    public String getBizName() {
        return bizName;
    }

    public static class Builder {
        private String urlPrefix;
        private String cdnPrefix;
        private String backupPrefix;
        private String bizName;

        public Builder setUrlPrefix(String urlPrefix) {
            this.urlPrefix = urlPrefix;
            return this;
        }

        public Builder setCdnPrefix(String cdnPrefix) {
            this.cdnPrefix = cdnPrefix;
            return this;
        }

        public Builder setBackupPrefix(String backupPrefix) {
            this.backupPrefix = backupPrefix;
            return this;
        }

        public Builder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        /**
         * Can be called more than once, and each call gives a separate config.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
