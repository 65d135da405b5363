/*
 * Maps a character to a key from the user repository, or to the character itself when no
 * repository is available.
 */
package taurus;

public class CharConverter {
    public static String convertChar(char c) {
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository != null) {
            return userRepository.getKeyForChar(c);
        }
        return String.valueOf(c);
    }
}
