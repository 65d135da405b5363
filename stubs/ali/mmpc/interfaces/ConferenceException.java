// Stand-in for the screen-projection (cast) SDK's checked exception: thrown when the client
// cannot be set up.
package ali.mmpc.interfaces;

public class ConferenceException extends Exception {

    public ConferenceException(String message) {
        super(message);
    }
}
