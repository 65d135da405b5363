package taurus;

/**
 * Turns a server error code and its reason into the text shown to the user.
 */
public interface ErrorConverter {

    String convert(String errorCode, String errorMsg);
}
