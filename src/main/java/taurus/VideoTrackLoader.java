package taurus;

import java.util.List;

public class VideoTrackLoader extends ValueListBase<ParsedConfig, ParsedConfig> {

    /**
     * Every call builds a new TextTransformAnimation over the same keyframe list.
     */
    @Override
    public BaseKeyframeAnimation getValue() {
        return createTrack();
    }

    public VideoTrackLoader(List<Keyframe2<ParsedConfig>> values) {
        super(values);
    }

    public TextTransformAnimation createTrack() {
        return new TextTransformAnimation(values);
    }
}
