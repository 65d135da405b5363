/*
 * Marker type for presenters; PresenterFactory instantiates a class only if it implements it.
 */
package taurus;

public interface BasePresenter3<T extends MvpView> {
}
