package taurus;

import android.view.ViewGroup;

/**
 * Gives a received rich-text card its look: the card's own rounded background, drawn inside the
 * bubble and clipping the card view to it.
 */
public class RichTextStyler {

    public static void apply(ViewGroup cardContainer) {
        if (cardContainer == null) {
            return;
        }
        cardContainer.setBackgroundResource(ChatBubbleHelper.getCardBackground());
        cardContainer.setClipToPadding(true);
        cardContainer.setClipChildren(true);
    }
}
