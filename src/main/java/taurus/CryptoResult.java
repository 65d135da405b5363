/*
 * Bundles the output of a secret operation: a data array, a key array and an int status code, all
 * public and mutable.
 */
package taurus;

public class CryptoResult {

    public byte[] data;
    public byte[] key;
    public int code;

    public CryptoResult(byte[] data, byte[] key, int code) {
        this.data = data;
        this.key = key;
        this.code = code;
    }
}
