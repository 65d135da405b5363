package taurus;

import com.dingtalk.quic.longlink.QuicConnectionStatusOpen;

/**
 * What the native QUIC long link calls back: its state changes, the answers to written requests
 * and the pushes that must be acknowledged with writeAck.
 */
public abstract class LongLinkDelegate {

    public abstract void onStatusChanged(QuicConnectionStatusOpen status);

    public abstract void onResponse(long messageId, byte[] msgBase64);

    public abstract void onPush(String messageId, byte[] msgBase64, long appData);
}
