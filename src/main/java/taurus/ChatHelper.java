package taurus;

/**
 * The helper a chat screen keeps for its conversation; the chat screens set it.
 */
public class ChatHelper {
}
