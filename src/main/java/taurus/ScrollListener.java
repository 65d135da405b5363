/*
 * Callback receiving a scrollY offset and a scrollModel value.
 */
package taurus;

public interface ScrollListener {

  void onScroll(int scrollY, int scrollModel);
}
