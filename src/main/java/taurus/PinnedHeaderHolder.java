package taurus;

/**
 * A conversation list header whose row is pinned: while its view is the list's first child only
 * the bottom header of ConversationListHeaderManager shows.
 */
public abstract class PinnedHeaderHolder extends SessionHeaderHolder {
}
