/*
 * Single-method callback that receives a text result as a string.
 */
package taurus;

public interface TextResultListener {

  void onResult(String text);

}
