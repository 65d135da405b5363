/*
 * Supplies a shape's animated outline as a Path, trimmed by a linked simultaneous trim path, and
 * rebuilds it only after the animation or trim changes. Either change arrives through
 * onValueChanged, which marks the cached path stale and invalidates the drawable; getPath then
 * rebuilds lazily.
 */
package taurus;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class ShapeTrimmedPathContent implements PathSource, BaseKeyframeAnimation.AnimationListener {
	private final Path path = new Path();
	private final String name;
	private final LottieDrawable lottieDrawable;
	private final BaseKeyframeAnimation<?, Path> pathAnimation;

	private TrimPathContent trimPath;
	private boolean pathValid;

	public ShapeTrimmedPathContent(LottieDrawable lottieDrawable, BaseLayer layer,
			ShapePath shapePath) {
		this.name = shapePath.getName();
		this.lottieDrawable = lottieDrawable;
		this.pathAnimation = shapePath.getShapeData().createAnimation();
		layer.addAnimation(pathAnimation);
		pathAnimation.addListener(this);
	}

	@Override
	public void onValueChanged() {
		markDirty();
	}

	private void markDirty() {
		pathValid = false;
		lottieDrawable.invalidateSelf();
	}

	@Override
	public void link(List<ChainNode> front, List<ChainNode> back) {
		// Only Simultaneously trims from the front list are kept; if several match, the last wins,
		// though each keeps this as a listener.
		for (int i = 0; i < front.size(); ++i) {
			ChainNode chainNode = front.get(i);
			if (chainNode instanceof TrimPathContent) {
				TrimPathContent trimPath = (TrimPathContent) chainNode;
				if (trimPath.getType() == ShapeTrimPath.Type.Simultaneously) {
					this.trimPath = trimPath;
					this.trimPath.addListener(this);
				}
			}
		}
	}

	@Override
	public Path getPath() {
		if (pathValid) {
			return path;
		}

		path.reset();

		Path value = pathAnimation.getValue();
		path.set(value);
		// The fill type is set after copying, so it overrides whatever the animated path carried.
		path.setFillType(Path.FillType.EVEN_ODD);

		PathBuilder.applyTrimPath(path, trimPath);

		pathValid = true;
		return path;
	}

	@Override
	public String nodeName() {
		return name;
	}
}
