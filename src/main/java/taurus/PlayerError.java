/*
 * Mutable error record handed to VideoPlayer2.ErrorListener; neither constructor sets details, and
 * the empty one leaves code at 0.
 */
package taurus;

public class PlayerError {
    public int code;
    public String message;
    public String details;

    public PlayerError(){

    }

    public PlayerError(int code, String message){
        this.code = code;
        this.message = message;
    }
}
