/*
 * Chat host that also receives an onChatReady callback.
 */
package taurus;

public interface ChatHostListener extends ChatHost {
    void onChatReady();
}
