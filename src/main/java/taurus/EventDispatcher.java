/*
 * Declares two operations: attaching a typed ValueCallback2 to an event value, and resolving a
 * KeyPath selector with a priority hint, a list of KeyPaths and an id.
 */
package taurus;

import java.util.List;

public interface EventDispatcher {

    <T> void addValueCallback(T event, ValueCallback2<T> condition);

    void resolveKeyPath(KeyPath selector, int priorityHint, List<KeyPath> ids, KeyPath id);
}
