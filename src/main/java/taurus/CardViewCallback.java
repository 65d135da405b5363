package taurus;

/**
 * What a card view asks of the chat row that shows it.
 */
public interface CardViewCallback {

    String getCardTitle();

    String getCardSubtitle();

    /** The card's content was scrolled; the values are fractions of the visible and total content. */
    void onScroll(float scrollPercentage, float percentageInTotal);
}
