/*
 * Adapts a SignTask to Cancelable: cancel() calls the task's onFinish(), and does nothing when the
 * task is null.
 */
package taurus;

public class CancelerAdapter implements Cancelable {

    private SignTask owner;

    public CancelerAdapter(SignTask owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        SignTask owner = this.owner;
        if (owner != null) {
            owner.onFinish();
        }
    }
}
