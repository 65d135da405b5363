package taurus;

/**
 * Control over the upload of a message's media while the message is still being sent.
 */
public interface UploadController {

    /**
     * Stops the upload; the message then fails to send.
     */
    void cancel();
}
