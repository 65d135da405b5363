/*
 * Callback that receives a SignCallback carrying a Boolean result through onResult.
 */
package taurus;

public interface BooleanResultListener {
    void onResult(SignCallback<Boolean> signCallback);
}
