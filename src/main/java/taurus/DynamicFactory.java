/*
 * Creates form dynamics and item handlers by reflection, each through a public constructor that
 * takes a single ActivityHost.
 */
package taurus;

import com.alibaba.taurus.user.kit.profile.form.IDynamic;

import java.lang.reflect.InvocationTargetException;

public class DynamicFactory {

  /**
   * getConstructor finds only public constructors. A missing constructor, or a failure while
   * constructing, prints the stack trace and returns null, so callers must check for null.
   */
  public static IDynamic createDynamic(ActivityHost activityHost, Class<? extends IDynamic> cls) {
    try {
      return cls.getConstructor(ActivityHost.class).newInstance(activityHost);
    } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
             InvocationTargetException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static ItemHandler createHandler(ActivityHost activityHost,
                                          Class<? extends ItemHandler> cls) {
    try {
      return cls.getConstructor(ActivityHost.class).newInstance(activityHost);
    } catch (NoSuchMethodException |
             IllegalAccessException |
             InstantiationException |
             InvocationTargetException e) {
      e.printStackTrace();
      return null;
    }
  }
}
