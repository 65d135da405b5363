package com.alibaba.taurus.dingtalkadapter.encrypt;

/**
 * Results of the file encryption steps of chat messages.
 */
public class MessageEncryptHelper {

    private MessageEncryptHelper() {
    }

    /** One encrypted file: where the encrypted copy is, and the key it was encrypted with. */
    public static class EncryptResult {
        /** The encrypted copy, as the message's url. */
        public String url;
        /** The encrypted copy, as the message's encrypted url. */
        public String encryptedUrl;
        /** The full local path of the encrypted copy. */
        public String localPath;
        /** The key the file was encrypted with. */
        public byte[] cwk;

        public EncryptResult(String path, byte[] cwk) {
            this.url = path;
            this.encryptedUrl = path;
            this.localPath = path;
            this.cwk = cwk;
        }
    }
}
