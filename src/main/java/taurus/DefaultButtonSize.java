package taurus;

/**
 * The normal button size: the measures ButtonSizes gives for size 0 (full width, 44dp high).
 */
public class DefaultButtonSize implements ButtonSize {

    private final ButtonSize size = ButtonSizes.create(0);

    @Override
    public int getHorizontalPadding() {
        return size.getHorizontalPadding();
    }

    @Override
    public int getTextSize() {
        return size.getTextSize();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public int getIconSize() {
        return size.getIconSize();
    }

    @Override
    public boolean isAutoWidth() {
        return size.isAutoWidth();
    }
}
