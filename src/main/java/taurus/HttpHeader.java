package taurus;

/**
 * One name/value pair of a request, used for both its headers and its parameters.
 */
public interface HttpHeader {

    String getKey();

    String getValue();
}
