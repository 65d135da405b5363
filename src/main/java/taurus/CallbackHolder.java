/*
 * Declares a nested callback with one no-argument action method.
 */
package taurus;

public interface CallbackHolder {

    interface Callback {
        void onAction();
    }

}
