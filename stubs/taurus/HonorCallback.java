// Stand-in for the Honor push SDK's result callback (obfuscated name, not served).
package taurus;

public interface HonorCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);
}
