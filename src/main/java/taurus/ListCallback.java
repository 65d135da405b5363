/*
 * Declares a callback that receives a status code and an untyped list of results.
 */
package taurus;

import java.util.List;

public interface ListCallback {
    void onResult(int status, List items);
}
