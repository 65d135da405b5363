/*
 * Wraps a view's clicks in an RxJava Observable and throttles them, so rapid repeated taps reach
 * the listener once per 500 ms window.
 */
package taurus;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class ViewClicks {
	/**
	 * A null view or listener is ignored. Otherwise subscribing replaces any click listener
	 * already set on the view.
	 */
	public static void setDebouncedClickListener(View button, final View.OnClickListener listener) {
		if (button == null || listener == null) {
			return;
		}

		Observable.create(new ClickObservable(button))
		.throttleFirst(500L, TimeUnit.MILLISECONDS)
		.subscribe(new Consumer<View>() {
			@Override
			public void accept(View button) throws Exception {
				listener.onClick(button);
			}
		});
	}

	static class ClickObservable implements ObservableOnSubscribe<View> {
		private View view;
		ClickObservable(View view) {
			this.view = view;
		}

		@Override
		public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emitter.onNext(v);
				}
			});
		}
	}
}
