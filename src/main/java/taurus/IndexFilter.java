package taurus;

/**
 * Predicate that decides whether a given index is accepted.
 */
public interface IndexFilter {
	boolean matchesIndex(int currentIndex);
}
