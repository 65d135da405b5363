/*
 * Builds a Path for an animated rounded rectangle in a Lottie drawable, centered on the animated
 * position, sized by the animated size and rounded by the animated corner radius. The path is
 * cached between getPath calls. It is rebuilt only after one of the three animations, or a linked
 * trim path, notifies this object through onValueChanged. link should run before drawing so that a
 * simultaneous trim path among the earlier contents is applied to the finished outline.
 */
package taurus;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class RoundedRectContent implements FillContent2, PathSource, BaseKeyframeAnimation.AnimationListener {
    private final Path path = new Path();
    private final RectF arcRect = new RectF();
    private final String name;
    private final LottieDrawable drawable;
    private final BaseKeyframeAnimation<?, PointF> positionAnimation;
    private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    private final BaseKeyframeAnimation<?, Float> cornerRadiusAnimation;
    /**
     * When true, path already matches the current animation values and getPath returns it as is;
     * invalidate sets it to false to force a rebuild.
     */
    private boolean pathDirty;
    /**
     * Set by link; it stays null if no simultaneous trim path precedes this shape.
     */
    private TrimPathContent trimPath;

    public RoundedRectContent(LottieDrawable drawable, BaseLayer layer, RectangleShape2 shape) {
        this.name = shape.getName();
        this.drawable = drawable;
        this.positionAnimation = shape.getPosition().createAnimation();
        this.sizeAnimation = shape.getSize().createAnimation();
        this.cornerRadiusAnimation = shape.getCornerRadius().createAnimation();
        layer.addAnimation(this.positionAnimation);
        layer.addAnimation(this.sizeAnimation);
        layer.addAnimation(this.cornerRadiusAnimation);
        // Registering as listener routes every value change of these animations to onValueChanged.
        this.positionAnimation.addListener(this);
        this.sizeAnimation.addListener(this);
        this.cornerRadiusAnimation.addListener(this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public String nodeName() {
        return this.name;
    }

    @Override
    public void onValueChanged() {
        this.invalidate();
    }

    private void invalidate() {
        // Clearing the flag makes the next getPath rebuild the path, and the drawable is then
        // asked to redraw.
        this.pathDirty = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public void link(List<ChainNode> contentsBefore, List<ChainNode> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); ++i) {
            ChainNode chainNode = contentsBefore.get(i);
            // Only trim paths of type Simultaneously are adopted. If several precede this shape,
            // the last one wins, and it is listened to so that trim changes also rebuild the path.
            if (chainNode instanceof TrimPathContent) {
                TrimPathContent trimPathContent = (TrimPathContent) chainNode;
                if (trimPathContent.getType() == ShapeTrimPath.Type.Simultaneously) {
                    this.trimPath = trimPathContent;
                    this.trimPath.addListener(this);
                }
            }
        }

    }

    @Override
    public Path getPath() {
        if (this.pathDirty) {
            return this.path;
        } else {
            this.path.reset();

            PointF size = this.sizeAnimation.getValue();
            // Position is the center, so w and h are half extents.
            float w = size.x / 2.0F;
            float h = size.y / 2.0F;
            float radius = this.cornerRadiusAnimation == null ? 0.0F : this.cornerRadiusAnimation.getValue();
            // The radius is clamped to the smaller half extent so opposite corners cannot overlap;
            // e.g. a size of 100x40 with radius 30 gives w 50, h 20 and radius 20, which makes a
            // pill shape.
            float maxRadius = Math.min(w, h);
            if (radius > maxRadius) {
                radius = maxRadius;
            }

            PointF position = this.positionAnimation.getValue();
            // Tracing starts on the right edge below the top-right corner and runs clockwise on
            // screen: down, the bottom-right arc from 0 to 90 degrees, left, the bottom-left arc,
            // up, the top-left arc, right, then the top-right arc. Each arc rectangle is a square
            // of side 2*radius in its corner.
            this.path.moveTo(position.x + w, position.y - h + radius);
            this.path.lineTo(position.x + w, position.y + h - radius);
            // With radius 0 the arcs are skipped and the line endpoints fall on the corners, which
            // gives square corners.
            if (radius > 0.0F) {
                this.arcRect.set(position.x + w - 2.0F * radius, position.y + h - 2.0F * radius, position.x + w, position.y + h);
                this.path.arcTo(this.arcRect, 0.0F, 90.0F, false);
            }

            this.path.lineTo(position.x - w + radius, position.y + h);
            if (radius > 0.0F) {
                this.arcRect.set(position.x - w, position.y + h - 2.0F * radius, position.x - w + 2.0F * radius, position.y + h);
                this.path.arcTo(this.arcRect, 90.0F, 90.0F, false);
            }

            this.path.lineTo(position.x - w, position.y - h + radius);
            if (radius > 0.0F) {
                this.arcRect.set(position.x - w, position.y - h, position.x - w + 2.0F * radius, position.y - h + 2.0F * radius);
                this.path.arcTo(this.arcRect, 180.0F, 90.0F, false);
            }

            this.path.lineTo(position.x + w - radius, position.y - h);
            if (radius > 0.0F) {
                this.arcRect.set(position.x + w - 2.0F * radius, position.y - h, position.x + w, position.y - h + 2.0F * radius);
                this.path.arcTo(this.arcRect, 270.0F, 90.0F, false);
            }

            this.path.close();
            // Trimming is applied to the closed outline before it is cached.
            PathBuilder.applyTrimPath(this.path, this.trimPath);
            this.pathDirty = true;
            return this.path;
        }
    }
}
