package taurus;

/**
 * Decodes an image scaled down to fit the screen, never up (as ScreenFitDecoder).
 */
public class ScaleImageDecoder extends ScreenFitDecoder {
}
