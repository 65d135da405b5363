/*
 * Runs a named request method with string parameters and reports through the callback for the
 * given task.
 */
package taurus;

import java.util.Map;

public interface RequestExecutor {
    public void execute(String method, Map<String, String> params,
                        SignCallback callback, SignTask task);
}
