package taurus;

/**
 * The two sides of a view-presenter pair: the view shows and reports state, the presenter it is
 * handed holds the logic.
 */
public interface MvpContract {

    /** Logic side; each contract adds the calls its view makes. */
    interface Presenter {
    }

    /** Display side, driven by its presenter. */
    interface View<P extends Presenter> {

        void setPresenter(P presenter);

        boolean isActive();

        void showLoading();

        void dismissLoading();

        void showError(String title, String error);

        void refresh();

        void reset();

        void setViewEnabled(boolean enabled);

        /** Whether the view may go back to its normal state. */
        boolean canBack2Normal();

        android.view.View getView();
    }
}
