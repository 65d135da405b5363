package taurus;

/**
 * Turns the data string of a scene context into the object its user works with.
 */
public interface SceneContextParser<T> {
    T parse(String contextData);
}
