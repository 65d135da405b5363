/*
 * Supplies the layouts for an interactive-card row built with the right flag false: the markdown
 * row layout and the card content layout. InteractiveCardHolder does all of the binding.
 */
package taurus;

public class FromInteractiveCardHolder extends InteractiveCardHolder {
    public FromInteractiveCardHolder() {
        super(false);
    }

    @Override
    protected int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_markdown_from;
    }

    @Override
    protected int getContentLayoutId() {
        return AppResources9.LayoutIds.im_chatting_item_from_interactive_card;
    }
}
