package taurus;

/**
 * Told by the input panel whether there is something to send (text or media), to enable its
 * send button.
 */
public interface InputCheckCallback {
    void refreshSendBtn(boolean enabled);
}
