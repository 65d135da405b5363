/*
 * Animation that drives a crop frame and an image matrix together over 500 ms with an accelerating
 * interpolator. Each frame rebuilds the image matrix from endMatrix and resizes the CropRectView
 * frame according to its direction. Unless threshold exceeds 11, it then post-scales the matrix
 * about the pivot.
 */
package taurus;

import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.alibaba.taurus.media.image.crop.view.CropRectView;

public class ImageZoomAnimation extends Animation{

	private Matrix startMatrix;
	private ImageView imageView;
	private Matrix endMatrix;
	private float startScale;
	private float pivotX;
	private float pivotY;
	private float maxRectSize;
	private float threshold;
	private CropRectView cropRectView;


	public ImageZoomAnimation(Matrix startMatrix,Matrix endMatrix,float startScale,float pivotX ,float pivotY,
							  float maxRectSize,float threshold,CropRectView cropRectView,ImageView imageView){
		this.startMatrix = startMatrix;
		this.imageView = imageView;
		this.startScale = startScale;
		this.endMatrix = endMatrix;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.threshold = threshold;
		// maxRectSize is clamped to [100, screenWidth - 100]; on a 1080-pixel-wide screen, 50
		// becomes 100 and 1000 becomes 980.
		if(maxRectSize<=100){
			this.maxRectSize = 100;
		}else if(maxRectSize>DensityUtil.getScreenWidth()-100){
			this.maxRectSize = DensityUtil.getScreenWidth()-100;
		}else{
			this.maxRectSize = maxRectSize;
		}
		this.cropRectView = cropRectView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// startMatrix is overwritten with endMatrix on every frame, so the scale below does not
		// compound; the caller's Matrix object is changed.
		startMatrix.set(endMatrix);
		if(cropRectView.direction == 4 || cropRectView.direction == 5){
			// Grows the frame linearly from maxRectSize at time 0 to the screen width at time 1.
			float size = maxRectSize + ((DensityUtil.getScreenWidth()-maxRectSize)*interpolatedTime);
			cropRectView.setRectFrameScale(size,7);
		}
		if(cropRectView.direction == 2 || cropRectView.direction == 3){
			// Shrinks the frame linearly from maxRectSize to 0.
			float size = maxRectSize - ((maxRectSize)*interpolatedTime);
			cropRectView.setRectFrameScale(size,7);
		}
		if(threshold > 11){
			return;
		}

		// The scale runs from 1 to startScale; with startScale 2, the halfway point gives 1.5.
		startMatrix.postScale(1 + (startScale - 1) * interpolatedTime, 1 + (startScale - 1) * interpolatedTime,pivotX,pivotY);
		imageView.setImageMatrix(startMatrix);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());
	}
}
