/*
 * Empty marker type handed to AbstractChatEntry.init and stored there as its listener.
 */
package taurus;

public interface EntryConfig {

}
