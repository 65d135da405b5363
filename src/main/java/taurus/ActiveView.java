/*
 * View that reports whether it is attached; the proxy in MvpPresenter forwards calls only while it
 * is.
 */
package taurus;

public interface ActiveView extends MvpView {
    boolean isAttached();
}
