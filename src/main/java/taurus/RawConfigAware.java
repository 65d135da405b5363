package taurus;

/**
 * A part that is handed its RawConfig and gives it back: the same contract as RawConfigHolder,
 * so whatever sets or reads configs through RawConfigHolder reaches these parts too.
 */
public interface RawConfigAware extends RawConfigHolder {
}
