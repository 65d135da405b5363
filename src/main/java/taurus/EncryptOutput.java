/*
 * Immutable encrypt result, built only through two factories. createFailure leaves meta and data
 * null with success false. createSuccess sets success true with the given meta and data.
 */
package taurus;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

public class EncryptOutput {
    /**
     * This field is a boxed Boolean, but both factories set it, so getSuccess never returns null.
     */
    private Boolean success;
    private EncryptMeta meta;
    private byte[] data;

    private EncryptOutput(Boolean success, EncryptMeta meta, byte[] data) {
        this.success = success;
        this.meta = meta;
        this.data = data;
    }

    public static EncryptOutput createFailure() {
        return new EncryptOutput(false, null, null);
    }

    public static EncryptOutput createSuccess(EncryptMeta meta, byte[] data) {
        return new EncryptOutput(true, meta, data);
    }

    public Boolean getSuccess() {
        return success;
    }

    public EncryptMeta getMeta() {
        return meta;
    }

    public byte[] getData() {
        return data;
    }
}
