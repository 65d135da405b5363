/*
 * A second empty lifecycle observer class with no members of its own.
 */
package taurus;

import com.alibaba.taurus.todo.kit.callback.LifecycleEventObserver;

public class ActivityResultHelper$2 implements LifecycleEventObserver {
}
