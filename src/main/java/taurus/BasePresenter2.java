package taurus;

/**
 * The side of an MVP contract that follows its page's lifecycle.
 */
public interface BasePresenter2 {

    void onStart();

    void onStop();

    void onDestroy();
}
