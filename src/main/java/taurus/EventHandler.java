/*
 * Declares one callback that takes a ChatEvent to process.
 */
package taurus;

public interface EventHandler {
    void handle(ChatEvent chatEvent);
}
