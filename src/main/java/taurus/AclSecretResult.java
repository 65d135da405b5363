package taurus;

/**
 * Result of a secret (ACL) crypto call: the native result code (0 is success), the output bytes and
 * the key or cipher header that goes with them.
 */
public class AclSecretResult {

    private int code;
    private byte[] data;
    private byte[] key;

    public AclSecretResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public AclSecretResult(int code, byte[] data, byte[] key) {
        this.code = code;
        this.data = data;
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
