/*
 * Event2 whose thread mode is always 1.
 */
package taurus;

public class MainThreadMode implements Event2{
  @Override
  public int getThreadMode() {
    return 1;
  }
}
