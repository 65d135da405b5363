// Stand-in for the cipher library's decryptor type (not served by a registry): only the type the callers name.
package crypto.util.codec.cipher;

public interface Decryptor {

    byte[] decrypt(String content) throws Exception;
}
