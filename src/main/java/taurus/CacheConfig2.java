/*
 * Cache settings that fastjson maps to and from the JSON keys named in each JSONField annotation.
 * The defaults are the "default" module, no isolation, no encryption, not visible, 20 MiB internal
 * and 40 MiB external size. Instances come from the public constructors or from Builder, whose
 * build step copies every builder field into a new config.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

public class CacheConfig2 {

    @JSONField(name = "isolation")
    public boolean isolation = false;
    @JSONField(name = "encrypted")
    public boolean encrypted = false;
    @JSONField(name = "visible")
    public boolean visible  = false;
    @JSONField(name = "moduleName")
    public String moduleName = "default";

    @JSONField(name = "maxInternalSize")
    public long maxInternalSize = 20 * 1024 * 1024;
    @JSONField(name = "maxExternalSize")
    public long maxExternalSize = 40 * 1024 * 1024;

    public CacheConfig2() {
    }

    public CacheConfig2(String module) {
        moduleName = module;
    }

    private CacheConfig2(Builder builder) {
        this.isolation = builder.isolation;
        this.encrypted = builder.encrypted;
        this.visible   = builder.visible;
        this.moduleName = builder.moduleName;
        this.maxExternalSize = builder.maxExternalSize;
        this.maxInternalSize = builder.maxInternalSize;
    }

    /**
     * visible and both size limits keep their field defaults with this constructor.
     */
    public CacheConfig2(boolean isolation, boolean encrypted, String moduleName) {
        this.isolation = isolation;
        this.encrypted = encrypted;
        this.moduleName = moduleName;
    }

    public static class Builder {
        private boolean isolation = false;
        private boolean encrypted = false;
        private boolean visible   = false;
        private String  moduleName = "default";
        private long maxInternalSize = 20 * 1024 * 1024;
        private long maxExternalSize = 40 * 1024 * 1024;

        public Builder setIsolation(boolean isolation) {
            this.isolation = isolation;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public CacheConfig2 build() {
            // Keeps the external limit at least as large as the internal one: internal 40 MiB with
            // external 20 MiB would become 40 MiB for both.
            if (maxInternalSize > maxExternalSize) {
                maxExternalSize = maxInternalSize;
            }
            return new CacheConfig2(this);
        }
    }
}
