// Stand-in for the taopai GL device factory (outside renderer): hands out a device handle with the chosen config chooser.
package com.taobao.taopai.opengl;

public class GraphicsDeviceFactory {
    /** The 2D (RGBA8888, no depth) configuration chooser. */
    public static final class ConfigChooser {
        public final int redSize = 8;
        public final int greenSize = 8;
        public final int blueSize = 8;
        public final int alphaSize = 8;
    }

    /** A graphics device made by the factory. */
    public static final class Device {
        public final ConfigChooser configChooser;

        Device(ConfigChooser configChooser) {
            this.configChooser = configChooser;
        }
    }

    private static final ConfigChooser DEFAULT_2D = new ConfigChooser();

    private ConfigChooser configChooser = DEFAULT_2D;

    public static ConfigChooser getDefault2DConfigChooser() {
        return DEFAULT_2D;
    }

    public GraphicsDeviceFactory setConfigChooser(ConfigChooser chooser) {
        this.configChooser = chooser;
        return this;
    }

    public Device newInstance() {
        return new Device(configChooser);
    }
}
