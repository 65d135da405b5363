// Stand-in for the Honor push SDK's message (obfuscated name, not served): a pass-through
// message's id and data string.
package taurus;

public class HonorMessage {
    private final String mMessageId;
    private final String mData;

    public HonorMessage(String messageId, String data) {
        mMessageId = messageId;
        mData = data;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getData() {
        return mData;
    }
}
