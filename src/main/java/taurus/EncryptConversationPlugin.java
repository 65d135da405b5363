package taurus;

/**
 * The open-encryption conversation plugin; conversation params pass through as ConversationPlugin
 * leaves them.
 */
public class EncryptConversationPlugin extends ConversationPlugin {
}
