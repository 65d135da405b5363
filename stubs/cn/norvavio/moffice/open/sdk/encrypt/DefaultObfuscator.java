// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.encrypt;

/**
 * The engine's request-body encoding. This plain stand-in for the engine hands the body on as it
 * is (null stays null).
 */
public class DefaultObfuscator {
    public byte[] encryptBody(byte[] body) {
        return body;
    }
}
