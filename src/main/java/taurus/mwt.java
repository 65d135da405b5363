package taurus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main-thread scheduler (rxandroid's AndroidSchedulers).
 */
public final class mwt {

    private mwt() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
