/*
 * Contract for a guide animation that can be started and stopped.
 */
package taurus;

/**
 * 引导
 */
public interface GuideView {

    void show();

    void hide();
}
