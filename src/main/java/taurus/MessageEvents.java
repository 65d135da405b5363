/*
 * Declares a message listener and the plain event it receives: an id, an int parameter, a string
 * parameter and an arbitrary data object.
 */
package taurus;

public interface MessageEvents {
  public interface MessageEventListener {
    public void onMessage(MessageEvent event);
  }

  public static class MessageEvent {
    /**
     * message id
     */
    public int what;
    /**
     * extra info 1
     */
    public int param1;
    /**
     * extra info 2
     */
    public String param2;
    /**
     * extra data
     */
    public Object data;

    @Override
    public String toString() {
      return "MessageEvent [data=" + data + ", what=" + what + ", param1=" + param1 + ", param2=" + param2 + "]";
    }
  }
}
