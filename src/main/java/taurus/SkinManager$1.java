package taurus;

import java.util.List;

class SkinManager$1 implements Runnable {
    SkinManager skinManager;

    @Override
    public void run() {
        // Iterates a copy so renderers may register or unregister inside renderSkin; only those
        // with isSupportSkin true are rendered.
        List<Skinnable> list = this.skinManager.renderers.snapshot();
        for (Skinnable skinnable : list) {
            if (skinnable.isSupportSkin()) {
                skinnable.renderSkin();
            }
        }
    }
}
