package taurus;

/**
 * The chat page's handle on its text input, which BanWordsView locks while sending is banned.
 */
public interface ChatInputHelper {
    void setInputEnabled(boolean enabled);
}
