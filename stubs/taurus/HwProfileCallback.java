// Stand-in for the Huawei HMS SDK's task-completion listener (obfuscated name, not served).
package taurus;

public interface HwProfileCallback<T> {

    void onComplete(HwTask<T> task);
}
