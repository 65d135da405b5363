/*
 * Marker interface that adds nothing beyond NavBarChatContext's members.
 */
package taurus;

public interface ChatPageContext extends NavBarChatContext {
}
