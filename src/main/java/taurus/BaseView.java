package taurus;

/**
 * The side of an MVP contract that shows state. T names the type the contract pairs it with; the
 * partner is handed in through setPresenter as a BasePresenter2.
 */
public interface BaseView<T> {

    void setPresenter(BasePresenter2 presenter);

    /** False once the page behind this side is gone, so late results are dropped. */
    boolean isActive();

    void showLoading();

    void dismissLoading();

    void showError(String code, String reason);
}
