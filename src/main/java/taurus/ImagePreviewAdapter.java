/*
 * PagerAdapter that shows one ImagePreviewSource per page and binds each page by source type.
 * Remote paths are downloaded through the ImageDownloader in ImageLoaderHolder, and
 * showLoadedImage applies the result on the main thread; local paths and resource ids are bound at
 * once. Each page has a SubsamplingScaleImageView for formats ImagePreviewUtil supports and a
 * ZoomImageView for the rest, and hides whichever it does not use. Both views carry the source as
 * their tag so that a late download result can be matched to its page. A tap closes the activity,
 * and a long press offers a save sheet that may notify the optional ImageHandler.
 */
package taurus;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.media.image.api.ImageHandler;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.taurus.media.image.preview.ZoomImageView;
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
	/**
	 * Optional; when set, it is told after an image from a remotely loaded page has been saved.
	 */
	private ImageHandler imageHandler;

	/**
	 * Static accessor used from the anonymous callbacks inside showLoadedImage.
	 */
	public static ImageHandler getImageHandler(ImagePreviewAdapter imagePreviewAdapter) {
		return imagePreviewAdapter.imageHandler;
	}

	private FragmentActivity activity;
    private List<ImagePreviewSource> sources;

    public ImagePreviewAdapter(FragmentActivity activity, List<ImagePreviewSource> sources) {
        this.activity = activity;
        this.sources = sources;
    }

	public void setImageHandler(ImageHandler imageHandler) {
		this.imageHandler = imageHandler;
	}

	/**
	 * Returns the index of object in sources, or -1 when it is absent, which PagerAdapter treats
	 * as POSITION_UNCHANGED. The save callback passes an ImagePreviewSource here to learn its page
	 * index. An exception from indexOf falls back to the default.
	 */
	@Override
	public int getItemPosition(Object object) {
		try {
			return sources.indexOf(object);
		} catch (Exception e) {
		}
		return super.getItemPosition(object);
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container; the returned itemView is the
        // key that isViewFromObject compares and that destroyItem removes.
        View itemView = LayoutInflater.from(container.getContext()).inflate(MediaResources.LayoutIds.fragment_gesture_image, null);

        container.addView(itemView);

		SubsamplingScaleImageView scaleImageView = itemView.findViewById(MediaResources.ViewIds.iv_image);
		ZoomImageView zoomImageView = itemView.findViewById(MediaResources.ViewIds.tiv_image);
		ProgressBar progressBar = itemView.findViewById(MediaResources.ViewIds.progressBar);

        ImagePreviewSource source = sources.get(position);

		// The tag lets showLoadedImage check, when a download finishes, which source this view is
		// showing.
		scaleImageView.setTag(source);
		zoomImageView.setTag(source);

		bindImage(scaleImageView, zoomImageView, source, progressBar);

		// A tap on either view closes the preview activity.
		scaleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		zoomImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		return itemView;
	}

	private void bindImage(final SubsamplingScaleImageView subsamplingScaleImageView, final ZoomImageView imageView, final ImagePreviewSource source, final ProgressBar progressBar) {
		// Hidden by default. Only the remote branch shows it, and it is hidden again when loading
		// ends or fails.
		progressBar.setVisibility(View.GONE);

		// Source types: 2 is a remote URL, 1 is a local file path, and any other value is a
		// resource id.
		if (source.getSourceType() == 2) {// remote

            progressBar.setVisibility(View.VISIBLE);

			// Weak references let the views be collected if the page goes away before the download
			// callback arrives; showLoadedImage then does nothing.
			final WeakReference<SubsamplingScaleImageView> scaleImageViewWeakRef = new WeakReference<>(subsamplingScaleImageView);
			final WeakReference<ZoomImageView> zoomImageViewWeakRef = new WeakReference<>(imageView);

			if (ImageLoaderHolder.getInstance() != null) {
				// Both outcomes go to showLoadedImage; the error path passes success=false and an
				// empty local path.
				ImageLoaderHolder.getInstance().getLoader().loadImage(source.getPath(), new ImageDownloader.LoadCallback() {
					@Override
					public void onSuccess(String path, String localPath) {
						showLoadedImage(true, scaleImageViewWeakRef, zoomImageViewWeakRef, localPath, path, progressBar);
					}

					@Override
					public void onError(String path, String localPath, String errorMsg) {
						TaurusLogger.error("Media", "ImagePreviewAdapter", "showImage failed:" + errorMsg);
                        showLoadedImage(false, scaleImageViewWeakRef, zoomImageViewWeakRef, "", path, progressBar);
					}
				});
			}

        } else if (source.getSourceType() == 1) {// local
			// Supported formats go to the tiling view, with the source orientation set before the
			// image. Other files are shown by ZoomImageView from the path.
			if (ImagePreviewUtil.isSupportedImage(source.getPath())) {
				imageView.setVisibility(View.GONE);
				ImageSource imageSource = ImageSource.fromUri(Uri.fromFile(new File(source.getPath())));
                applyOrientation(subsamplingScaleImageView, source.getOrientation());
				subsamplingScaleImageView.setImage(imageSource);
			} else {
				imageView.setImageUrl(source.getPath());
				subsamplingScaleImageView.setVisibility(View.GONE);
			}

			// Shared by both views. It returns false, leaving the press unconsumed, when the path
			// is empty or picture download is disabled; otherwise it shows a one-item save sheet
			// for the local file.
			View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (TextUtils.isEmpty(source.getPath())) {
						return false;
					}
					if (!CDocumentsInterfaceManager.isPicDownloadEnabled()) {// disable long press
						return false;
					}

					ArrayList<BaseActionItem> actionItems = new ArrayList<>();
					actionItems.add(ImageSaveHelper.createSaveItem(source.getPath()));
					ImageSaveHelper.showSaveSheet(activity, actionItems);

					return true;
				}
			};

			subsamplingScaleImageView.setOnLongClickListener(longClickListener);
			imageView.setOnLongClickListener(longClickListener);
        } else {// resource id
            // Resource ids are shown in the tiling view. No view is hidden and no long-press
            // listener is set.
            subsamplingScaleImageView.setImage(ImageSource.fromResource(source.getResId()));
        }
    }

    /**
     * Posts to the main handler, since the download callback may arrive on another thread. The
     * result is applied only if both views are still reachable, the hosting activity is not
     * finishing, and loadingUrl still equals the path of the source tagged on the tiling view;
     * otherwise it is dropped. The view's context must be an Activity for the cast to work.
     */
    private void showLoadedImage(final boolean success, final WeakReference<SubsamplingScaleImageView> imageViewWeakRef, final WeakReference<ZoomImageView> zoomImageViewWeakRef, final String localPath, final String loadingUrl, final ProgressBar progressBar) {
		ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
				SubsamplingScaleImageView subsamplingScaleImageView = imageViewWeakRef.get();
				ZoomImageView zoomImageView = zoomImageViewWeakRef.get();
				if (null == zoomImageView
                        || null == subsamplingScaleImageView
                        || ((Activity) subsamplingScaleImageView.getContext()).isFinishing()) {
                    return;
                }

				final ImagePreviewSource source = (ImagePreviewSource) subsamplingScaleImageView.getTag();
				if (!TextUtils.equals(loadingUrl, source.getPath())) {
					return;
				}

				if (success) {
					// Supported files use the tiling view and hide ZoomImageView; other files go
					// to ZoomImageView by their local path.
					if (ImagePreviewUtil.isSupportedImage(localPath)) {
						ImageSource imageSource = ImageSource.fromUri(Uri.fromFile(new File(localPath)));

						try {
							// With inJustDecodeBounds set, only outWidth and outHeight are read
							// and no pixels are decoded. Example: a 1000x3000 image on a 1080x1920
							// screen gives 3000/1000*1080 = 3240 > 1920, so minimum scale type 5
							// is set; a 1000x1000 image gives 1080 and keeps the default.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(localPath, options);
							// image taller than the screen when scaled to screen width
							if ((float) options.outHeight / options.outWidth * DensityUtil.getScreenWidth() > DensityUtil.getScreenHeight()) {
								subsamplingScaleImageView.setMinimumScaleType(5);
							}

						} catch (Exception e) {
							TaurusLogger.errorWithThrowable("Media", "ImagePreviewAdapter", "decodeFile:", e);
						}

						// The progress bar stays visible until the tiling view reports the image
						// loaded. A full-image or tile load error hides it, shows a failure toast
						// and deletes the downloaded file at localPath.
						subsamplingScaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
							@Override
							public void onReady() {

							}

							@Override
							public void onPreviewLoadError(Exception e) {
							}

							@Override
							public void onImageLoaded() {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onImageLoadError(Exception e) {
								TaurusLogger.errorWithThrowable("Media", "ImagePreviewAdapter", "onImageLoadError:", e);
								showLoadFailure();
							}

							@Override
							public void onPreviewReleased() {

							}

							@Override
							public void onTileLoadError(Exception e) {
								TaurusLogger.errorWithThrowable("Media", "ImagePreviewAdapter", "onTileLoadError:", e);
								showLoadFailure();
							}

							private void showLoadFailure() {
								progressBar.setVisibility(View.GONE);
								ToastUtil.showToast(activity, activity.getString(MediaResources.StringIds.media_img_load_fail));
								new File(localPath).delete();
							}
						});
						// Here the orientation is applied after setImage, using the source read
						// back from the view tag.
						subsamplingScaleImageView.setImage(imageSource);
						applyOrientation(subsamplingScaleImageView, source.getOrientation());

						zoomImageView.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.GONE);
						zoomImageView.setImageUrl(localPath);
						subsamplingScaleImageView.setVisibility(View.GONE);
					}

					// Uses the same guards as the local-file listener, but the save item is built
					// inline. Once permission is granted and the file is saved, the optional
					// ImageHandler receives the source and its index from getItemPosition.
					View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (TextUtils.isEmpty(localPath)) {
                                return false;
                            }
                            if (!CDocumentsInterfaceManager.isPicDownloadEnabled()) {// disable long press
                                return false;
                            }

							ArrayList<BaseActionItem> actionItems = new ArrayList<>();
							actionItems.add(NormalActionItem.create(TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone),
									TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone)).setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onClick(View v, String itemText, int tag) {
									PermissionRequester.with(TaurusManager.getApplication(),
											ImageSaveHelper.PERMISSIONS).onDenied(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(TaurusManager.getApplication(),
                                                    TaurusManager.getApplication().getString(MediaResources.StringIds.media_save_img_permission));
                                        }
                                    }).onGranted(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageSaveHelper.saveImageToGallery(localPath);
											if (ImagePreviewAdapter.getImageHandler(ImagePreviewAdapter.this) != null) {
												ImagePreviewAdapter.getImageHandler(ImagePreviewAdapter.this).handlerAfterSaveToPhone(source, ImagePreviewAdapter.this.getItemPosition(source));
											}
                                        }
                                    }).request();

								}
							}));

							ImageSaveHelper.showSaveSheet(activity, actionItems);

							return true;
						}
					};

					subsamplingScaleImageView.setOnLongClickListener(longClickListener);
					zoomImageView.setOnLongClickListener(longClickListener);
				} else {
					// On a failed download, only the progress bar is hidden and a toast is shown;
					// no long-press listener is set.
					progressBar.setVisibility(View.GONE);
					ToastUtil.showToast(activity, activity.getString(MediaResources.StringIds.media_img_load_fail));
				}
			}
		});
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// object is normally the View returned by instantiateItem; otherwise the child at position
		// is removed.
		if (object instanceof View) {
			container.removeView((View) object);
		} else {
			container.removeViewAt(position);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return sources == null ? 0 : sources.size();
	}
    
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/**
	 * Maps the source orientation onto the view: 0, 90 and 180 pass through, and any other value,
	 * such as 270 or 45, becomes 270.
	 */
	public void applyOrientation(SubsamplingScaleImageView subsamplingScaleImageView, int orientation) {
		if (orientation == 0) {
			subsamplingScaleImageView.setOrientation(0);
		} else if (orientation == 90) {
			subsamplingScaleImageView.setOrientation(90);
		} else if (orientation == 180) {
			subsamplingScaleImageView.setOrientation(180);
		} else {
			subsamplingScaleImageView.setOrientation(270);
		}
	}
}
