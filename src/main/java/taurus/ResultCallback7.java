/*
 * Generic callback that delivers either a typed result or an int status with a message.
 */
package taurus;

public interface ResultCallback7<T> {
  
  void onResult(T result);
  
  void onError(int status, String msg);
  
}
