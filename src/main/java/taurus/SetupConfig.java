package taurus;

/**
 * How the stage environment is set up: the renderer kind (1 is OpenGL ES) and whether debug
 * output is on.
 */
public class SetupConfig {
    public int renderer;
    public boolean debug;

    public void setDefaults() {
        renderer = 1;
        debug = false;
    }
}
