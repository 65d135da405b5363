package taurus;

/**
 * Draws a composed scene into a GL target: prepared for a size, rendered each frame, released at
 * the end.
 */
public interface Compositor {

    CompositorContext getCompositorContext();

    void prepare(int width, int height);

    /** target names a texture or framebuffer; framebuffer is the GL kind (GL_TEXTURE_2D or GL_FRAMEBUFFER). */
    void render(int target, int framebuffer);

    void release();
}
