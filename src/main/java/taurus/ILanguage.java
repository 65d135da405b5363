package taurus;

/**
 * A display language as the to-do time texts read it.
 */
public interface ILanguage {

    /** 0 shows times in 24-hour form, 1 in 12-hour form with a morning/afternoon marker. */
    int getTimeFormat();
}
