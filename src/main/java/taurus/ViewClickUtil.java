/*
 * Wraps a View's clicks in an RxJava Observable and passes only the first click in each 500 ms
 * window to the listener, dropping the rest.
 */
package taurus;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * View的点击防抖工具类
 */
public class ViewClickUtil {

    /**
     * Nothing happens if either argument is null. Subscribing installs a new click listener on the
     * view, replacing any existing one. For example, clicks at 0, 200 and 600 ms deliver the ones
     * at 0 and 600.
     */
    public static void setThrottledClickListener(View view, final View.OnClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        Observable.create(new ViewClickObservable(view))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<View>() {
                    @Override
                    public void accept(View clickedView) throws Exception {
                        listener.onClick(clickedView);
                    }
                });
    }

    static class ViewClickObservable implements ObservableOnSubscribe<View> {

        private View view;

        ViewClickObservable(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
            // The listener is set only when the Observable is subscribed, and each click is pushed
            // to the emitter, which applies the throttle.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emitter.onNext(v);
                }
            });

        }
    }
}
