/*
 * Pairs a Payload2 with an int status code, as returned by the decrypt paths of DingSecretManager.
 */
package taurus;

public class SecretOutcome {

    public Payload2 payload;
    public int code;


    public SecretOutcome(Payload2 payload, int code) {
        this.payload = payload;
        this.code = code;
    }

    public static class Payload2 {

        private byte[] key;
        private byte[] data;


        /**
         * This constructor leaves data null. Only key has a getter, so data set by the
         * two-argument constructor cannot be read from outside.
         */
        public Payload2(byte[] key) {
            this.key = key;
        }


        public Payload2(byte[] key, byte[] data) {
            this.key = key;
            this.data = data;
        }

        public byte[] getKey() {
            return key;
        }
    }

}
