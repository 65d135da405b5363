package taurus;

/**
 * An enum whose constants each stand for a fixed int value (sent and stored as that number).
 */
public interface ValueEnum {

    int getValue();
}
