package taurus;

/**
 * Fetches a resource (such as a DinamicX template) by URL and gives its bytes, or null when it
 * cannot.
 */
public interface ResourceDownloader {

    byte[] download(String url);
}
