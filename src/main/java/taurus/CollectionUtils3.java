/*
 * Null-safe emptiness test in which a null collection counts as empty.
 */
package taurus;

import java.util.Collection;

public class CollectionUtils3
{
  public static boolean isEmpty(Collection paramCollection)
  {
    return (paramCollection == null) || (paramCollection.isEmpty());
  }
}
