package taurus;

import android.view.View;

import java.util.concurrent.TimeUnit;

public class ViewClicks {
	public static void setDebouncedClickListener(View button, final View.OnClickListener listener) {
		// A null button or listener is ignored, and the view's existing click handling stays in
		// place.
		if (button == null || listener == null) {
			return;
		}

		mwg.a(new ClickObservable(button))
		.b(500L, TimeUnit.MILLISECONDS)
		.c(new mxh<View>() {
			@Override
			public void accept(View button) throws Exception {
				listener.onClick(button);
			}
		});
	}

	static class ClickObservable implements mwi<View> {
		private View view;
		ClickObservable(View view) {
			this.view = view;
		}

		@Override
		public void subscribe(final mwh<View> emitter) throws Exception {
			// Replaces any click listener already set on the view.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emitter.onNext(v);
				}
			});
		}
	}
}
