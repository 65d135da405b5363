package taurus;

/**
 * The audio side of a media source: what a ConfigurableMediaSource hands out as its audio input.
 * Its callers ask nothing of it yet.
 */
public interface AudioSource {
}
