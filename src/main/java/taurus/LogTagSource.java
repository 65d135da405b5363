package taurus;

/**
 * Names the log tag of the conversation picker: its simple name is the tag the picker's adapter
 * logs under.
 */
public final class LogTagSource {

    private LogTagSource() {
    }
}
