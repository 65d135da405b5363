/*
 * Callback that receives a typed result, plus notifications made of a category and a message.
 */
package taurus;

public interface ResultCallback8<T> {

  void onResult(T result);

  void onNotify(String category, String message);
}
