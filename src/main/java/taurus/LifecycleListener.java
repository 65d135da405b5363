package taurus;

/**
 * There are no default bodies, so implementers must handle all three calls.
 */
public interface LifecycleListener
{
  public abstract void onDestroy();
  
  public abstract void onStart();
  
  public abstract void onStop();
}
