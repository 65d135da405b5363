package taurus;

/**
 * A screen that takes part in the chat's events (the chat screens implement it).
 */
public interface ChatEventListener {
}
