/*
 * Builds and sends the intent that opens ImagePreviewActivity. The nested Builder collects the
 * sources, start position, watermark settings and an optional ImageHandler, and build() copies
 * them into a launcher whose start() writes them into extras. A handler object cannot travel in an
 * intent, so start() stores it in ImageHandlerRegistry and passes only its key.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.media.image.api.ImageHandler;
import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewLauncher {
	/**
	 * Fields left unset keep Java defaults: position 0, needWatermark false, and null for the
	 * others.
	 */
	public static class Builder {
			private Activity activity;
			private List<ImagePreviewSource> sources;
			private int position;
			private String transitionName;
			private View transitionView;
			private boolean needWatermark;
			private String watermarkModuleId;

			private ImageHandler imageHandler;

			public Builder(Activity activity) {
					this.activity = activity;
			}

			public Builder setSources(List<ImagePreviewSource> sources) {
					this.sources = sources;
					return this;
			}

			public Builder setPosition(int position) {
					this.position = position;
					return this;
			}

		public Builder setWatermark(boolean needWatermark, String businessModuleId) {
			this.needWatermark = needWatermark;
			this.watermarkModuleId = businessModuleId;
			return this;
		}

		public Builder setImageHandler(ImageHandler imageHandler) {
			this.imageHandler = imageHandler;
			return this;
		}

			public ImagePreviewLauncher build() {
					ImagePreviewLauncher previewLauncher = new ImagePreviewLauncher();
					previewLauncher.activity = this.activity;
					previewLauncher.sources = this.sources;
					previewLauncher.position = this.position;
					previewLauncher.transitionName = this.transitionName;
					previewLauncher.transitionView = this.transitionView;
					previewLauncher.needWatermark = this.needWatermark;
					previewLauncher.watermarkModuleId = this.watermarkModuleId;
					previewLauncher.imageHandler = this.imageHandler;


					return previewLauncher;
			}
	}

	/**
	 * Extra names under which start() stores each value.
	 */
	public static final String SOURCE_LIST_KEY = "sourceListKey";
	public static final String DEFAULT_POSITION_KEY = "defaultPositionKey";
	public static final String TRANSITION_KEY = "transitionKey";
	public static final String NEED_WATERMARK_KEY = "needWatermarkKey";
	public static final String WATERMARK_MODULE_ID_KEY = "watermarkModuleIdKey";
	public static final String IMAGE_HANDLER_KEY = "imageHandlerKey";

	private Activity activity;
	private List<ImagePreviewSource> sources;
	private int position;
	private String transitionName;
	private View transitionView;

	private ImageHandler imageHandler;
	private boolean needWatermark;
	private String watermarkModuleId;
	public void start() {
		Intent intent = new Intent(activity, ImagePreviewActivity.class);
		// Copies sources into an ArrayList so the list goes in as a Serializable extra; a null
		// list throws here.
		intent.putExtra(SOURCE_LIST_KEY, new ArrayList<ImagePreviewSource>(sources));
		intent.putExtra(DEFAULT_POSITION_KEY, position);
		intent.putExtra(NEED_WATERMARK_KEY, needWatermark);
		intent.putExtra(WATERMARK_MODULE_ID_KEY, watermarkModuleId);

		if (imageHandler != null) {
			// The key differs for each millisecond. Clearing the registry first means it holds
			// only the handler from the latest launch.
			String handlerKey = "imageHandler#" + System.currentTimeMillis();
			ImageHandlerRegistry.getInstance().clear();
			ImageHandlerRegistry.getInstance().register(handlerKey, imageHandler);
			intent.putExtra(IMAGE_HANDLER_KEY, handlerKey);
		}

		// A scene transition needs both a name and a view. Otherwise the activity starts with
		// overridePendingTransition(0, 0), which turns off the window animation.
		if (!TextUtils.isEmpty(this.transitionName) && this.transitionView != null) {
			intent.putExtra(TRANSITION_KEY, true);
			ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, transitionView, this.transitionName);
			ActivityCompat.startActivity(this.activity, intent, activityOptions.toBundle());
		} else {
			ActivityCompat.startActivity(this.activity, intent, null);
			this.activity.overridePendingTransition(0, 0);
		}
	}
}
