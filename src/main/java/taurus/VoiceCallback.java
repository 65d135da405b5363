/*
 * Result callback for VoiceToTextManager: onSuccess receives a value paired with its task id, and
 * onError receives a string code and message.
 */
package taurus;

public interface VoiceCallback<T> {

    void onSuccess(ResultWrapper<T> value);

    void onError(String errorCode, String errorMessage);

}
