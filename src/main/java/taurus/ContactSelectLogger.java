/*
 * Sends contact-select events through TaurusLogger's error channel, tagged "ContactSelect".
 */
package taurus;

public class ContactSelectLogger {

    public static void logEvent(String methodName, String eventName) {
        TaurusLogger.error("ContactSelect", methodName, eventName);
    }

}
