package taurus;

/**
 * A voice translator driven by a tick: each tick posted to its handler moves the translation on.
 */
public interface VoiceTranslator {

    void onTick();
}
