package taurus;

/**
 * There are no default bodies, so implementers must handle all four calls.
 */
public interface LifecycleListener
{
  public abstract void onDestroy();
  
  public abstract void onStart();
  
  public abstract void onStop();

  /** The data the listener follows was updated. */
  public abstract void onUpdate();
}
