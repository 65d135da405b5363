/*
 * Turns a TrimPath model into three float animations for start, end and offset and hands each to
 * the layer with addAnimation. It then listens to all three. A change in any of them is passed on
 * to every listener added through addListener.
 */
package taurus;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final String name;
    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation<?, Float> start;
    private final BaseKeyframeAnimation<?, Float> end;
    private final BaseKeyframeAnimation<?, Float> offset;
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(BaseLayer layer, TrimPath trimPath) {
        this.name = trimPath.getName();
        this.type = trimPath.getType();
        this.start = trimPath.getStart().createAnimation();
        this.end = trimPath.getEnd().createAnimation();
        this.offset = trimPath.getOffset().createAnimation();

        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        // This object subscribes to each of its own animations, so a change in any one of start,
        // end or offset reaches onValueChanged.
        this.start.addListener(this);
        this.end.addListener(this);
        this.offset.addListener(this);
    }

    @Override
    public void onValueChanged() {
        // Forwards to listeners in the order they were added. A listener added during the loop is
        // still reached, because size is re-read on each pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> existingNodes, List<Content> existingModalNodes) {
        // Do nothing.
    }

    @Override
    public String getName() {
        return name;
    }

    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }
}
