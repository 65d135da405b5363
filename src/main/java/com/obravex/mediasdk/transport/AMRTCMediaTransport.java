package com.obravex.mediasdk.transport;

/**
 * The signalling channel of a media connection: it connects to the signalling server, registers,
 * sends the connection's messages and reports what arrives to the app and media callbacks.
 */
public interface AMRTCMediaTransport {

    void connect();

    void disconnect();

    /** Sends the message once the channel is registered; quiet leaves the send out of the log. */
    void sendMsg(String jsonStr, String messageType, boolean quiet);

    AMRTCMediaTransportState getCurrentTransportState();

    void setMediaTransportAppCallback(AMRTCMediaTransportAppCallback appCallback);

    void setMediaTransportMediaCallback(AMRTCMediaTransportMediaCallback mediaCallback);

    /** Whether the app (rather than the media connection) made this channel. */
    boolean isCreateByApp();

    void setCreateByApp(boolean createByApp);

    /** The media session id the server gave at register; null before that. */
    String getSessionId();

    /** Where the transport takes the token it registers with. */
    void setTokenProvider(AMRTCMediaTransportTokenProvider tokenProvider);
}
