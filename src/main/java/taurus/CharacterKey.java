package taurus;

import com.airbnb.lottie.model.FontCharacter;

import java.util.List;

/**
 * A glyph of a font that the animation carries as shapes: the character, its advance width and
 * the shape groups that draw it, kept by the composition under the key that create() makes.
 */
public class CharacterKey {
    private final List<LayerContainerData> shapes;
    private final double width;

    public CharacterKey(List<LayerContainerData> shapes, double width) {
        this.shapes = shapes;
        this.width = width;
    }

    /** The key of a character of a font family and style, as the served library forms it. */
    public static int create(char character, String fontFamily, String style) {
        return FontCharacter.hashFor(character, fontFamily, style);
    }

    public List<LayerContainerData> getShapes() {
        return shapes;
    }

    public double getWidth() {
        return width;
    }
}
